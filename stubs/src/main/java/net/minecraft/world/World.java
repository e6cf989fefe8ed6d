// Stand-in for Minecraft 1.8.9's net.minecraft.world.World: its entities and scoreboard as plain state.
package net.minecraft.world;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

public abstract class World {
    public final List<Entity> field_72996_f = new ArrayList<>();
    public final List<EntityPlayer> field_73010_i = new ArrayList<>();
    private final Scoreboard scoreboard = new Scoreboard();

    public Scoreboard func_96441_U() {
        return scoreboard;
    }

    public Entity func_73045_a(int id) {
        for (Entity entity : field_72996_f) {
            if (entity.func_145782_y() == id) {
                return entity;
            }
        }
        return null;
    }

    /** The block boxes inside the box; this world has no blocks. */
    public List<AxisAlignedBB> func_72945_a(Entity entity, AxisAlignedBB box) {
        return new ArrayList<>();
    }

    private BlockPos spawnPoint = new BlockPos(0, 64, 0);

    public BlockPos func_175694_M() {
        return spawnPoint;
    }

    public void func_175652_B(BlockPos spawnPoint) {
        this.spawnPoint = spawnPoint;
    }

    /** The positions holding a block; every other position is air. Heights 0 to 255 are loaded. */
    public final Set<BlockPos> blocks = new HashSet<>();
    private static final Block SOLID = new Block();

    public boolean func_175667_e(BlockPos position) {
        return position.func_177956_o() >= 0 && position.func_177956_o() < 256;
    }

    public boolean func_175623_d(BlockPos position) {
        return !blocks.contains(position);
    }

    /** getBlockState: a plain solid block at the positions in blocks, air everywhere else. */
    public IBlockState func_180495_p(BlockPos pos) {
        return blocks.contains(pos) ? () -> SOLID : () -> Blocks.field_150350_a;
    }

    /** rayTraceBlocks: the nearest point where the segment enters one of the blocks' unit cubes, or null. */
    public MovingObjectPosition func_147447_a(Vec3 from, Vec3 to, boolean stopOnLiquid, boolean ignoreNoBox, boolean returnLast) {
        MovingObjectPosition nearest = null;
        for (BlockPos block : blocks) {
            int x = block.func_177958_n(), y = block.func_177956_o(), z = block.func_177952_p();
            MovingObjectPosition hit = new AxisAlignedBB(x, y, z, x + 1, y + 1, z + 1).func_72327_a(from, to);
            if (hit != null && (nearest == null || from.func_72436_e(hit.field_72307_f) < from.func_72436_e(nearest.field_72307_f))) {
                nearest = new MovingObjectPosition(MovingObjectPosition.MovingObjectType.BLOCK, hit.field_72307_f, block);
            }
        }
        return nearest;
    }

    /** isMaterialInBB: this world holds no liquids. */
    public boolean func_72875_a(AxisAlignedBB box, Material material) {
        return false;
    }

    /** getEntitiesWithinAABBExcludingEntity. */
    public List<Entity> func_72839_b(Entity excluded, AxisAlignedBB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : field_72996_f) {
            if (entity != excluded && entity.func_174813_aQ().func_72326_a(box)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** onEntityRemoved by its MCP name, where a mixin hooks: called for each entity the world removes. */
    protected void onEntityRemoved(Entity entity) {
    }
}
