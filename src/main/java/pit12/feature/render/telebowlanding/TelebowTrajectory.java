/*
 * Steps an arrow forward from a start position and momentum for up to MAX_STEPS ticks, storing
 * each point as x, y, z in the flat points array and the momentum after that step in motion. Each
 * tick runs a world query from the previous point to the next one, then applies drag and gravity.
 * Ticks are grouped in batches of BATCH_STEPS: one entity lookup covers a batch's swept box, then
 * every segment of the batch is tested against the gathered boxes and the path is cut at the
 * nearest hit. Slots below reservedSteps belong to the caller, and count, hasImpact and bounds
 * describe the last trace.
 */
package pit12.feature.render.telebowlanding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/** Snapshot polyline integrator for arrow flight, stopping at block and entity collisions. */
final class TelebowTrajectory {
    /**
     * The arrays start with room for MAX_STEPS + 1 points: the start point plus one point per
     * tick.
     */
    static final int MAX_STEPS = 160;
    /**
     * Per-tick momentum factor used unless the material test around the arrow passes, in which
     * case 0.6 is used instead.
     */
    static final float AIR_DRAG = 0.99F;
    /**
     * Subtracted from vertical momentum after drag on every tick.
     */
    static final float GRAVITY = 0.05F;

    /**
     * A full 160-step trace therefore does at most 10 entity lookups.
     */
    private static final int BATCH_STEPS = 16;
    /**
     * Reused scratch list of inflated entity boxes; cleared before each batch's entity pass.
     */
    private final List<AxisAlignedBB> boxes = new ArrayList<>();

    /**
     * Point i occupies indices 3i, 3i+1 and 3i+2.
     */
    double[] points = new double[(MAX_STEPS + 1) * 3];
    /**
     * Same layout as points; the start slot holds the initial momentum, and later slots hold the
     * momentum after that step's drag and gravity.
     */
    double[] motion = new double[(MAX_STEPS + 1) * 3];
    /**
     * Number of valid points, counting the reserved prefix.
     */
    int count = 1;
    /**
     * Set only when the path ended on a block or entity hit, not when it ran out of steps or
     * stopped at a failed world check.
     */
    boolean hasImpact;
    /**
     * Box around points 0 to count - 1, padded by 1 on every side.
     */
    AxisAlignedBB bounds;

    /**
     * Slots below reservedSteps are not written here but are still read when bounds is built, so
     * the caller must fill them. shooterTicks shifts the window in which the shooter's own box is
     * ignored.
     */
    void trace(World world, EntityPlayer shooter, Entity excluded, double startX, double startY,
               double startZ, double startMomentumX, double startMomentumY, double startMomentumZ, int shooterTicks,
               int reservedSteps) {
        // Growth at least doubles: with length 483 (161 points) and reservedSteps 10, 513 is
        // needed and the arrays grow to 966, and copying keeps the caller's reserved slots.
        int capacity = (reservedSteps + MAX_STEPS + 1) * 3;
        if (capacity > points.length) {
            capacity = Math.max(capacity, points.length * 2);
            points = Arrays.copyOf(points, capacity);
            motion = Arrays.copyOf(motion, capacity);
        }
        count = reservedSteps + 1;
        hasImpact = false;
        int head = reservedSteps * 3;
        points[head] = startX;
        points[head + 1] = startY;
        points[head + 2] = startZ;
        motion[head] = startMomentumX;
        motion[head + 1] = startMomentumY;
        motion[head + 2] = startMomentumZ;
        double x = startX;
        double y = startY;
        double z = startZ;
        double momentumX = startMomentumX;
        double momentumY = startMomentumY;
        double momentumZ = startMomentumZ;
        Vec3 from = new Vec3(x, y, z);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int lastChunkX = MathHelper.func_76128_c(x) >> 4;
        int lastChunkZ = MathHelper.func_76128_c(z) >> 4;
        // Checked at height 64 on the start column; if the check fails, the loop never runs and
        // only the start point is kept.
        boolean broken = !world.func_175667_e(
                cursor.func_181079_c(MathHelper.func_76128_c(x), 64, MathHelper.func_76128_c(z)));
        for (int batchStart = reservedSteps; batchStart < reservedSteps + MAX_STEPS && !broken;
             batchStart += BATCH_STEPS) {
            // Batch bounds are seeded with the batch's start point so the first segment is inside
            // the lookup box.
            double minX = x;
            double minY = y;
            double minZ = z;
            double maxX = x;
            double maxY = y;
            double maxZ = z;
            for (int i = batchStart; i < Math.min(batchStart + BATCH_STEPS,
                    reservedSteps + MAX_STEPS); i++) {
                // The next point is the current one plus momentum, before drag is applied.
                Vec3 to = new Vec3(x + momentumX, y + momentumY, z + momentumZ);
                int toBlockX = MathHelper.func_76128_c(to.field_72450_a);
                int toBlockZ = MathHelper.func_76128_c(to.field_72449_c);
                // Since && binds tighter, this stops at y below 0, or on entering a new 16-block
                // chunk column whose check fails; while the column is unchanged the world is not
                // queried. The rejected point is not recorded.
                if (to.field_72448_b < 0.0D || (toBlockX >> 4 != lastChunkX
                        || toBlockZ >> 4 != lastChunkZ)
                        && !world.func_175667_e(
                        cursor.func_181079_c(toBlockX, 64, toBlockZ))) {
                    broken = true;
                    break;
                }
                lastChunkX = toBlockX >> 4;
                lastChunkZ = toBlockZ >> 4;
                // A hit replaces the next point with the hit position, and the step is still
                // recorded before the trace ends.
                MovingObjectPosition landing = world.func_147447_a(from, to, false, true, false);
                if (landing != null) {
                    to = landing.field_72307_f;
                    hasImpact = true;
                    broken = true;
                }
                int index = count++ * 3;
                points[index] = to.field_72450_a;
                points[index + 1] = to.field_72448_b;
                points[index + 2] = to.field_72449_c;
                minX = Math.min(minX, to.field_72450_a);
                minY = Math.min(minY, to.field_72448_b);
                minZ = Math.min(minZ, to.field_72449_c);
                maxX = Math.max(maxX, to.field_72450_a);
                maxY = Math.max(maxY, to.field_72448_b);
                maxZ = Math.max(maxZ, to.field_72449_c);
                // Drag is chosen from the position before the move, using a 0.5 by 0.5 by 0.5 box
                // at the arrow's current point.
                float drag = world.func_72875_a(
                        new AxisAlignedBB(x - 0.25D, y, z - 0.25D, x + 0.25D,
                                y + 0.5D, z + 0.25D), Material.field_151586_h)
                        ? 0.6F : AIR_DRAG;
                x = to.field_72450_a;
                y = to.field_72448_b;
                z = to.field_72449_c;
                from = to;
                momentumX *= drag;
                // Gravity comes after drag: vertical momentum 1.0 becomes 0.99 - 0.05 = 0.94.
                momentumY = momentumY * drag - GRAVITY;
                momentumZ *= drag;
                motion[index] = momentumX;
                motion[index + 1] = momentumY;
                motion[index + 2] = momentumZ;
                // The break comes after the slot is written, so the hit point and its momentum are
                // kept.
                if (broken) {
                    break;
                }
                // otherwise keep integrating within this batch
            }
            // No point was added in this batch, so there are no segments to test.
            if (count == batchStart + 1) {
                break;
            }
            // One lookup over the batch's swept box, padded by 1 and excluding the given entity.
            List<Entity> candidates = world.func_72839_b(excluded,
                    new AxisAlignedBB(minX - 1.0D, minY - 1.0D, minZ - 1.0D,
                            maxX + 1.0D, maxY + 1.0D, maxZ + 1.0D));
            boxes.clear();
            // Index in boxes of the shooter's box, or -1 when the shooter was not gathered.
            int ownBox = -1;
            int candidateCount = candidates.size();
            for (int i = 0; i < candidateCount; i++) {
                Entity candidate = candidates.get(i);
                if (!candidate.field_70128_L && candidate.func_70067_L()) {
                    // Non-player candidates are always kept; players are kept only when their
                    // capability flag is false and the shooter's check against them passes.
                    if (!(candidate instanceof EntityPlayer)
                            || !((EntityPlayer) candidate).field_71075_bZ.field_75102_a
                            && shooter.func_96122_a((EntityPlayer) candidate)) {
                        if (candidate == shooter) {
                            ownBox = boxes.size();
                        }
                        // Boxes are grown by 0.3 on every side before the segment tests.
                        boxes.add(candidate.func_174813_aQ().func_72314_b(0.3D, 0.3D, 0.3D));
                    }
                }
            }
            if (!boxes.isEmpty()) {
                // Segments start at the batch's first point, which is the last point of the
                // previous batch.
                int tail = batchStart * 3;
                Vec3 segmentFrom = new Vec3(points[tail], points[tail + 1], points[tail + 2]);
                for (int i = batchStart + 1; i < count; i++) {
                    int index = i * 3;
                    Vec3 segmentTo = new Vec3(points[index], points[index + 1], points[index + 2]);
                    double segMinX = Math.min(segmentFrom.field_72450_a, segmentTo.field_72450_a);
                    double segMinY = Math.min(segmentFrom.field_72448_b, segmentTo.field_72448_b);
                    double segMinZ = Math.min(segmentFrom.field_72449_c, segmentTo.field_72449_c);
                    double segMaxX = Math.max(segmentFrom.field_72450_a, segmentTo.field_72450_a);
                    double segMaxY = Math.max(segmentFrom.field_72448_b, segmentTo.field_72448_b);
                    double segMaxZ = Math.max(segmentFrom.field_72449_c, segmentTo.field_72449_c);
                    Vec3 bestHit = null;
                    double bestDistance = Double.MAX_VALUE;
                    for (int boxIndex = 0; boxIndex < boxes.size(); boxIndex++) {
                        // i counts reserved slots too: with shooterTicks 2 and no reserved slots,
                        // steps 1 and 2 skip the shooter's box and step 3 does not, since 2 + 3 =
                        // 5.
                        if (boxIndex == ownBox && shooterTicks + i < 5) {
                            continue;
                        }
                        AxisAlignedBB box = boxes.get(boxIndex);
                        // Cheap overlap rejection before the exact intercept test.
                        if (segMaxX < box.field_72340_a || segMinX > box.field_72336_d
                                || segMaxY < box.field_72338_b || segMinY > box.field_72337_e
                                || segMaxZ < box.field_72339_c || segMinZ > box.field_72334_f) {
                            continue;
                        }
                        MovingObjectPosition hit = box.func_72327_a(segmentFrom, segmentTo);
                        if (hit != null) {
                            // Squared distances are compared, which is enough to find the nearest
                            // hit among the boxes.
                            double distance = segmentFrom.func_72436_e(hit.field_72307_f);
                            if (distance < bestDistance) {
                                bestDistance = distance;
                                bestHit = hit.field_72307_f;
                            }
                        }
                    }
                    if (bestHit != null) {
                        points[index] = bestHit.field_72450_a;
                        points[index + 1] = bestHit.field_72448_b;
                        points[index + 2] = bestHit.field_72449_c;
                        // Points after the hit are dropped; the motion slot at this index keeps
                        // the momentum computed for the block step.
                        count = i + 1;
                        hasImpact = true;
                        broken = true;
                        break;
                    }
                    segmentFrom = segmentTo;
                }
            }
        }
        // Bounds start at slot 0, so they cover the reserved prefix as well as the new points.
        double boundsMinX = points[0];
        double boundsMinY = points[1];
        double boundsMinZ = points[2];
        double boundsMaxX = boundsMinX;
        double boundsMaxY = boundsMinY;
        double boundsMaxZ = boundsMinZ;
        for (int i = 1; i < count; i++) {
            int index = i * 3;
            boundsMinX = Math.min(boundsMinX, points[index]);
            boundsMinY = Math.min(boundsMinY, points[index + 1]);
            boundsMinZ = Math.min(boundsMinZ, points[index + 2]);
            boundsMaxX = Math.max(boundsMaxX, points[index]);
            boundsMaxY = Math.max(boundsMaxY, points[index + 1]);
            boundsMaxZ = Math.max(boundsMaxZ, points[index + 2]);
        }
        bounds = new AxisAlignedBB(boundsMinX - 1.0D, boundsMinY - 1.0D, boundsMinZ - 1.0D,
                boundsMaxX + 1.0D, boundsMaxY + 1.0D, boundsMaxZ + 1.0D);
    }
}
