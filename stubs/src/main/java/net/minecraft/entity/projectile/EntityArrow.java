// Stand-in for Minecraft 1.8.9's net.minecraft.entity.projectile.EntityArrow: shooter, ground and critical state.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityArrow extends Entity {
    public Entity field_70250_c;
    private boolean field_70254_i;
    private boolean critical;

    public EntityArrow(World world) {
        super(world);
    }

    /**
     * A plain field here; Minecraft keeps it in the data watcher.
     */
    public void func_70243_d(boolean critical) {
        this.critical = critical;
    }

    public boolean func_70241_g() {
        return critical;
    }
}
