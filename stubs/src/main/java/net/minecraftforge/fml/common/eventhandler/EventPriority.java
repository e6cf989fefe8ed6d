// Stand-in for Forge's net.minecraftforge.fml.common.eventhandler.EventPriority, highest first.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
