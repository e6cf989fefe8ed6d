// Stand-in for Minecraft 1.8.9's net.minecraft.util.MovementInputFromOptions: the movement input taken from the
// movement, jump and sneak keys.
package net.minecraft.util;

import net.minecraft.client.settings.GameSettings;

public class MovementInputFromOptions extends MovementInput {
    private final GameSettings settings;

    public MovementInputFromOptions(GameSettings settings) {
        this.settings = settings;
    }

    /** Forward and strafe from the movement keys (1 each way), slowed to 0.3 while sneaking. */
    @Override
    public void updatePlayerMoveState() {
        field_78900_b = (settings.field_74351_w.func_151470_d() ? 1.0F : 0.0F) - (settings.field_74368_y.func_151470_d() ? 1.0F : 0.0F);
        field_78902_a = (settings.field_74370_x.func_151470_d() ? 1.0F : 0.0F) - (settings.field_74366_z.func_151470_d() ? 1.0F : 0.0F);
        field_78901_c = settings.field_74314_A.func_151470_d();
        field_78899_d = settings.field_74311_E.func_151470_d();
        if (field_78899_d) {
            field_78902_a *= 0.3F;
            field_78900_b *= 0.3F;
        }
    }
}
