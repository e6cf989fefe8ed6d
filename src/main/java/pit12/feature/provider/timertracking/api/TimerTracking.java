/*
 * Interface for timer tracking: consumers set a demand built from the PIN, VENOM and JUMP_BOOST
 * bit flags, can be combined with OR, then visit timers or ask for countdown text.
 */
package pit12.feature.provider.timertracking.api;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;

public interface TimerTracking {

    int PIN = 1;
    int VENOM = 1 << 1;
    int JUMP_BOOST = 1 << 2;

    void setDemand(Object consumer, int demand);

    long revision();

    interface Visitor {
        void accept(TimerKind kind, EntityPlayer player, long until, int group);
    }

    void visit(int selection, Visitor visitor);

    String countdowns(UUID player, int types);
}
