// Stand-in for Minecraft 1.8.9's net.minecraft.entity.Entity: plain state only.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public abstract class Entity {
    public World field_70170_p;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    public boolean field_70145_X;
    public int field_70176_ah;
    public int field_70162_ai;
    public int field_70164_aj;
    private int entityId;
    private boolean sprinting;

    public Entity(World world) {
        field_70170_p = world;
    }

    public boolean func_70051_ag() {
        return sprinting;
    }

    public void func_70031_b(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** setLocationAndAngles. */
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
        field_70177_z = yaw;
        field_70125_A = pitch;
    }

    /** moveEntity: the stand-in world has no blocks to collide with, so the entity moves by the offsets. */
    public void func_70091_d(double x, double y, double z) {
        field_70165_t += x;
        field_70163_u += y;
        field_70161_v += z;
    }

    /** setAngles, the mouse's turn: there is no mouse here, so nothing calls it but the mod. */
    public void func_70082_c(float yaw, float pitch) {
    }

    /** isEntityAlive. */
    public boolean func_70089_S() {
        return !field_70128_L;
    }

    public int func_145782_y() {
        return entityId;
    }

    public void func_145769_d(int id) {
        entityId = id;
    }

    public boolean field_70128_L;
    public int field_70118_ct;
    public int field_70117_cu;
    public int field_70116_cv;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    protected UUID entityUniqueID = UUID.randomUUID();
    private boolean sneaking;

    public UUID func_110124_au() {
        return entityUniqueID;
    }

    public boolean func_70093_af() {
        return sneaking;
    }

    public void func_70095_a(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** setPositionAndRotation: here the same plain state as setLocationAndAngles. */
    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        func_70012_b(x, y, z, yaw, pitch);
    }

    /** setPositionAndRotation by its MCP name, which handlePlayerPosLook calls where a mixin redirects. */
    public void setPositionAndRotation(double x, double y, double z, float yaw, float pitch) {
        func_70080_a(x, y, z, yaw, pitch);
    }

    public void func_70016_h(double x, double y, double z) {
        field_70159_w = x;
        field_70181_x = y;
        field_70179_y = z;
    }

    public void func_180426_a(double x, double y, double z, float yaw, float pitch, int increments, boolean teleport) {
        func_70080_a(x, y, z, yaw, pitch);
    }

    public boolean field_70122_E;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public Entity field_70154_o;
    public boolean inWater;
    public boolean inLava;

    public boolean func_70115_ae() {
        return field_70154_o != null;
    }

    public boolean func_70090_H() {
        return inWater;
    }

    public boolean func_180799_ab() {
        return inLava;
    }

    public float func_70047_e() {
        return field_70131_O * 0.85F;
    }

    public double func_70068_e(Entity other) {
        double x = field_70165_t - other.field_70165_t, y = field_70163_u - other.field_70163_u, z = field_70161_v - other.field_70161_v;
        return x * x + y * y + z * z;
    }

    /** The box around the position, width wide and height tall. */
    public AxisAlignedBB func_174813_aQ() {
        double half = field_70130_N / 2.0D;
        return new AxisAlignedBB(field_70165_t - half, field_70163_u, field_70161_v - half, field_70165_t + half, field_70163_u + field_70131_O, field_70161_v + half);
    }

    /** ticksExisted. */
    public int field_70173_aa;

    /** getPositionVector. */
    public Vec3 func_174791_d() {
        return new Vec3(field_70165_t, field_70163_u, field_70161_v);
    }

    /** canBeCollidedWith: plain entities can't be hit. */
    public boolean func_70067_L() {
        return false;
    }

    public Vec3 func_174824_e(float partialTicks) {
        return new Vec3(field_70165_t, field_70163_u + func_70047_e(), field_70161_v);
    }

    /** setCurrentItemOrArmor by its MCP name, which handleEntityEquipment calls where a mixin hooks. */
    public void setCurrentItemOrArmor(int slot, ItemStack stack) {
    }
}
