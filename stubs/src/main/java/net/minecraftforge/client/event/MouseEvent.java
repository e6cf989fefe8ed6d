// Stand-in for Forge's net.minecraftforge.client.event.MouseEvent: one mouse event, posted from runTick's
// mouse loop before the game acts on it (canceling keeps it from the game).
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
public class MouseEvent extends Event {
    public final int button;
    public final boolean buttonstate;
    public final int dwheel;

    public MouseEvent(int button, boolean buttonstate, int dwheel) {
        this.button = button;
        this.buttonstate = buttonstate;
        this.dwheel = dwheel;
    }
}
