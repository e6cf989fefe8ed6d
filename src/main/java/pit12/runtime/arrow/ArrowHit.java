package pit12.runtime.arrow;

import net.minecraft.entity.projectile.EntityArrow;

/** One arrow paired with a hurt, and whether it was critical. */
public final class ArrowHit {
    public final EntityArrow arrow;
    public final boolean critical;

    public ArrowHit(EntityArrow arrow, boolean critical) {
        this.arrow = arrow;
        this.critical = critical;
    }
}
