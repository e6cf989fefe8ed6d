// Stand-in for Minecraft 1.8.9's net.minecraft.util.AxisAlignedBB: a box from its two corners.
package net.minecraft.util;

public class AxisAlignedBB {
    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_72340_a = Math.min(x1, x2);
        field_72338_b = Math.min(y1, y2);
        field_72339_c = Math.min(z1, z2);
        field_72336_d = Math.max(x1, x2);
        field_72337_e = Math.max(y1, y2);
        field_72334_f = Math.max(z1, z2);
    }

    /** Grown by the amounts on each side. */
    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    /** Moved by the amounts. */
    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + x, field_72338_b + y, field_72339_c + z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    /** intersectsWith: whether the boxes overlap. */
    public boolean func_72326_a(AxisAlignedBB other) {
        return other.field_72336_d > field_72340_a && other.field_72340_a < field_72336_d && other.field_72337_e > field_72338_b
                && other.field_72338_b < field_72337_e && other.field_72334_f > field_72339_c && other.field_72339_c < field_72334_f;
    }

    /** Whether the point lies strictly inside. */
    public boolean func_72318_a(Vec3 point) {
        return point.field_72450_a > field_72340_a && point.field_72450_a < field_72336_d && point.field_72448_b > field_72338_b
                && point.field_72448_b < field_72337_e && point.field_72449_c > field_72339_c && point.field_72449_c < field_72334_f;
    }

    /** The first point where the segment from a to b enters the box, or null when it misses (slab test). */
    public MovingObjectPosition func_72327_a(Vec3 a, Vec3 b) {
        // Unlike Minecraft, the hit carries no side and no block position, and a start point
        // inside the box is itself returned where Minecraft gives the point where the segment
        // leaves.
        double[] from = {a.field_72450_a, a.field_72448_b, a.field_72449_c};
        double[] delta = {b.field_72450_a - from[0], b.field_72448_b - from[1], b.field_72449_c - from[2]};
        double[] min = {field_72340_a, field_72338_b, field_72339_c};
        double[] max = {field_72336_d, field_72337_e, field_72334_f};
        double enter = 0, exit = 1;
        for (int i = 0; i < 3; i++) {
            if (delta[i] == 0) {
                if (from[i] < min[i] || from[i] > max[i]) return null;
                continue;
            }
            double t1 = (min[i] - from[i]) / delta[i], t2 = (max[i] - from[i]) / delta[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? new MovingObjectPosition(MovingObjectPosition.MovingObjectType.BLOCK,
                a.func_72441_c(delta[0] * enter, delta[1] * enter, delta[2] * enter), null) : null;
    }
}
