// Stand-in for Minecraft 1.8.9's net.minecraft.util.Vec3: a position or direction.
package net.minecraft.util;

public class Vec3 {
    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vec3(double x, double y, double z) {
        field_72450_a = x;
        field_72448_b = y;
        field_72449_c = z;
    }

    /** This point moved by the given amounts. */
    public Vec3 func_72441_c(double x, double y, double z) {
        return new Vec3(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    public double func_72436_e(Vec3 other) {
        double x = other.field_72450_a - field_72450_a, y = other.field_72448_b - field_72448_b, z = other.field_72449_c - field_72449_c;
        return x * x + y * y + z * z;
    }
}
