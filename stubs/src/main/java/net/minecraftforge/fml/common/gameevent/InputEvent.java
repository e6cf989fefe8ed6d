// Stand-in for Forge's net.minecraftforge.fml.common.gameevent.InputEvent: posted after each keyboard event;
// handlers read the event from LWJGL's Keyboard.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class InputEvent extends Event {
    public static class KeyInputEvent extends InputEvent {
    }
}
