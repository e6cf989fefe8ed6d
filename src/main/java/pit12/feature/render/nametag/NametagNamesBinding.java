/*
 * Binds a player-to-name function and an enhanced flag to an implementing object, and exposes both
 * through getters.
 */
package pit12.feature.render.nametag;

import java.util.function.Function;

import net.minecraft.entity.player.EntityPlayer;

public interface NametagNamesBinding {
    void pit12$bindNametagNames(Function<EntityPlayer, String> names, boolean enhanced);
    Function<EntityPlayer, String> pit12$nametagNames();
    boolean pit12$enhancedNametags();
}
