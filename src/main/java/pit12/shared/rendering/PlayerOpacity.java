package pit12.shared.rendering;

import net.minecraft.entity.player.EntityPlayer;

/**
 * How opaque a player is drawn, 1.0F fully opaque and 0.0F hidden. The Minecraft mixin implements it and
 * its Binding; it answers 1.0F while nothing is bound.
 */
public interface PlayerOpacity {
    float pit12$playerOpacity(EntityPlayer player);

    interface Binding {
        /** Binds the callback the opacity is asked of; null unbinds it. */
        void pit12$bindPlayerOpacity(PlayerOpacity opacity);
    }
}
