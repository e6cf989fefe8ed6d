/*
 * Declares a hook that builds a player's nametag string from the player, three coordinates and a
 * reusable Name. Name caches the text serialized from the last component it saw.
 */
package pit12.feature.render.nametag;

import java.util.function.Function;

import net.minecraft.entity.player.EntityPlayer;

public interface LunarNametagSource {
    String pit12$playerNametag(EntityPlayer player, double x, double y, double z, Name name);

    final class Name {
        private Object component;
        private String text;

        // Re-serializes only when the component changes
        public String format(Object component, Function<Object, String> serializer) {
            // The first call always serializes, because the stored component starts null. A null
            // argument throws here, since equals is called on it.
            if (!component.equals(this.component)) {
                this.text = serializer.apply(component);
                this.component = component;
            }
            return this.text;
        }
    }
}
