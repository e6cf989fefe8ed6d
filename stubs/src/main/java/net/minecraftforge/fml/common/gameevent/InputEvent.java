// Stand-in for Forge's net.minecraftforge.fml.common.gameevent.InputEvent: Forge posts it after each keyboard
// event and handlers read the event from LWJGL's Keyboard, which has none here, so the stand-in never posts it.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class InputEvent extends Event {
    public static class KeyInputEvent extends InputEvent {
    }
}
