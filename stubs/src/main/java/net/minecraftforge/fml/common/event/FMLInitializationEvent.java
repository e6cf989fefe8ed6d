// Stand-in for FML's net.minecraftforge.fml.common.event.FMLInitializationEvent: the mod's init.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
