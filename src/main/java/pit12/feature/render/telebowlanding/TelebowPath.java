/*
 * Tracks one arrow's predicted flight as a polyline held in a TelebowTrajectory. The path is
 * traced once from the arrow's starting position and motion, and traced again when the live arrow
 * drifts from it. locate projects the arrow's current position onto the nearest segment to measure
 * how far along the path it is. correct records a new anchor point and motion, and predict later
 * traces again from that anchor, shifting the points already flown so the line stays joined.
 * finish freezes the path once, and revision and opacity tell the renderer when to rebuild and how
 * far to fade.
 */
package pit12.feature.render.telebowlanding;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;

import pit12.runtime.arrow.ArrowAccess;

final class TelebowPath {
  final EntityArrow arrow;
  final EntityPlayer shooter;
  final String displayName;
  final TelebowTrajectory trajectory = new TelebowTrajectory();
  /**
   * Packed ARGB: the renderer reads the top byte as base alpha and the low three bytes as RGB.
   */
  int color;
  /**
   * Set by correct and cleared by predict or finish; finish runs a pending predict before
   * freezing.
   */
  boolean dirty;
  /**
   * 0 means still in flight; finish and opacity both treat 0 as that marker.
   */
  long endedAt;
  /**
   * Raised whenever the points change, so the renderer's cached bounds and display lists are
   * rebuilt.
   */
  long revision;

  private final int age;
  /**
   * Whole segment index the arrow has reached; affectedBy only scans segments from here on.
   */
  private int progress;
  private boolean corrected;
  private boolean velocityCorrected;
  /**
   * Anchor for the next predict: a step index, the arrow's position there and the motion to trace
   * with.
   */
  private int correctionStep;
  private double correctionX;
  private double correctionY;
  private double correctionZ;
  private double correctionMotionX;
  private double correctionMotionY;
  private double correctionMotionZ;

  TelebowPath(EntityArrow arrow, EntityPlayer shooter, int color) {
    this.arrow = arrow;
    this.shooter = shooter;
    this.color = color;
    displayName = shooter.func_145748_c_().func_150254_d();
    age = arrow.field_70173_aa;
    trajectory.trace(
        arrow.field_70170_p, shooter, arrow,
        arrow.field_70165_t, arrow.field_70163_u, arrow.field_70161_v,
        arrow.field_70159_w, arrow.field_70181_x, arrow.field_70179_y,
        age, 0);
  }

  void updateProgress() {
    progress = (int) locate(arrow.field_70165_t, arrow.field_70163_u, arrow.field_70161_v);
    if (trajectory.hasImpact) {
      // A landed path is clamped to count - 2 so the final segment still gets scanned; with count
      // 10, progress is at most 8 and segment 8 to 9 stays checked.
      progress = Math.min(progress, trajectory.count - 2);
    }
  }

  /**
   * Segment i runs from points[i] to points[i] + motion[i]; the result is i plus the clamped
   * projection fraction of the nearest segment. With point (0,0,0), motion (2,0,0) and observed
   * (1,5,0), the projection is 0.5, giving i + 0.5. It returns 0 when no segment has length.
   */
  private double locate(double observedX, double observedY, double observedZ) {
    var points = trajectory.points;
    var closest = Double.MAX_VALUE;
    var observedProgress = 0D;
    for (var index = 0; index + 1 < trajectory.count; index++) {
      var offset = index * 3;
      var x = points[offset];
      var y = points[offset + 1];
      var z = points[offset + 2];
      var dx = trajectory.motion[offset];
      var dy = trajectory.motion[offset + 1];
      var dz = trajectory.motion[offset + 2];
      var length = dx * dx + dy * dy + dz * dz;
      // A zero motion step has no direction and would divide by zero.
      if (length == 0D) {
        continue;
      }
      var projection =
          ((observedX - x) * dx + (observedY - y) * dy + (observedZ - z) * dz) / length;
      var fraction = Math.max(0D, Math.min(1D, projection));
      var errorX = observedX - x - dx * fraction;
      var errorY = observedY - y - dy * fraction;
      var errorZ = observedZ - z - dz * fraction;
      var distance = errorX * errorX + errorY * errorY + errorZ * errorZ;
      // The strict comparison keeps the earliest segment when two are equally close.
      if (distance < closest) {
        closest = distance;
        observedProgress = index + fraction;
      }
    }
    return observedProgress;
  }

  void correct(boolean velocityChanged) {
    // A velocity change after an earlier correction keeps that anchor position and only replaces
    // the motion.
    if (!corrected || !velocityChanged) {
      correctionStep = (int) Math.round(locate(arrow.field_70165_t, arrow.field_70163_u, arrow.field_70161_v));
      correctionX = arrow.field_70165_t;
      correctionY = arrow.field_70163_u;
      correctionZ = arrow.field_70161_v;
    }
    if (velocityChanged) {
      correctionMotionX = arrow.field_70159_w;
      correctionMotionY = arrow.field_70181_x;
      correctionMotionZ = arrow.field_70179_y;
      velocityCorrected = true;
    } else if (!velocityCorrected) {
      var offset = correctionStep * 3;
      correctionMotionX = trajectory.motion[offset];
      correctionMotionY = trajectory.motion[offset + 1];
      correctionMotionZ = trajectory.motion[offset + 2];
    }
    corrected = true;
    dirty = true;
  }

  void finish(long now) {
    // Only the first call has any effect.
    if (endedAt != 0L) {
      return;
    }
    if (dirty) {
      predict();
    }
    if (((ArrowAccess) arrow).pit12$isInGround()) {
      // Cuts the path at the step after the arrow's position and moves that point to where the
      // arrow rests; a locate result of 4.7 gives end 5 and count 6.
      var end = Math.min((int) locate(arrow.field_70165_t, arrow.field_70163_u, arrow.field_70161_v) + 1, trajectory.count - 1);
      var offset = end * 3;
      trajectory.points[offset] = arrow.field_70165_t;
      trajectory.points[offset + 1] = arrow.field_70163_u;
      trajectory.points[offset + 2] = arrow.field_70161_v;
      trajectory.count = end + 1;
      trajectory.hasImpact = true;
    }
    endedAt = now;
    dirty = false;
    revision++;
  }

  float opacity(long now, long hold, long fade) {
    if (endedAt == 0L) {
      return 1F;
    }
    // Opacity stays 1 until hold has passed after the end, then falls linearly over fade. With
    // hold 2s and fade 1s, 2.5s after the end gives 0.5; a fade of 0 drops to 0 at once.
    var elapsed = now - endedAt - hold;
    return elapsed <= 0L ? 1F : Math.max(0F, 1F - (float) elapsed / fade);
  }

  boolean affectedBy(BlockPos position) {
    var points = trajectory.points;
    var bounds = trajectory.bounds;
    var x = position.func_177958_n();
    var y = position.func_177956_o();
    var z = position.func_177952_p();
    // The block's unit cell is tested against the whole path's bounds before any segment is
    // checked.
    if (x + 1 < bounds.field_72340_a
        || x > bounds.field_72336_d
        || y + 1 < bounds.field_72338_b
        || y > bounds.field_72337_e
        || z + 1 < bounds.field_72339_c
        || z > bounds.field_72334_f) {
      return false;
    }
    // With no segments, the bounds test alone decides.
    if (trajectory.count < 2) {
      return true;
    }
    for (var index = Math.min(progress, trajectory.count - 2); index + 1 < trajectory.count; index++) {
      var offset = index * 3;
      // Each segment's box is widened by one block on every side.
      if (x + 1 >= Math.min(points[offset], points[offset + 3]) - 1D
          && x <= Math.max(points[offset], points[offset + 3]) + 1D
          && y + 1 >= Math.min(points[offset + 1], points[offset + 4]) - 1D
          && y <= Math.max(points[offset + 1], points[offset + 4]) + 1D
          && z + 1 >= Math.min(points[offset + 2], points[offset + 5]) - 1D
          && z <= Math.max(points[offset + 2], points[offset + 5]) + 1D) {
        return true;
      }
    }
    return false;
  }

  void predict() {
    var start = corrected ? correctionStep : progress;
    var offset = start * 3;
    var x = corrected ? correctionX : trajectory.points[offset];
    var y = corrected ? correctionY : trajectory.points[offset + 1];
    var z = corrected ? correctionZ : trajectory.points[offset + 2];
    var motionX = corrected ? correctionMotionX : trajectory.motion[offset];
    var motionY = corrected ? correctionMotionY : trajectory.motion[offset + 1];
    var motionZ = corrected ? correctionMotionZ : trajectory.motion[offset + 2];
    // The points before the anchor are shifted by the anchor's offset, so the line already drawn
    // joins the new start.
    if (corrected) {
      var dx = x - trajectory.points[offset];
      var dy = y - trajectory.points[offset + 1];
      var dz = z - trajectory.points[offset + 2];
      // A landed path's last point was replaced with the resting position, so the offset is
      // measured from the previous point plus its motion.
      if (trajectory.hasImpact && start == trajectory.count - 1) {
        dx = x - trajectory.points[offset - 3] - trajectory.motion[offset - 3];
        dy = y - trajectory.points[offset - 2] - trajectory.motion[offset - 2];
        dz = z - trajectory.points[offset - 1] - trajectory.motion[offset - 1];
      }
      for (var index = 0; index < offset; index += 3) {
        trajectory.points[index] += dx;
        trajectory.points[index + 1] += dy;
        trajectory.points[index + 2] += dz;
      }
    }
    // Tracing from start rewrites the path from the anchor on; progress then restarts there.
    trajectory.trace(arrow.field_70170_p, shooter, arrow, x, y, z, motionX, motionY, motionZ, age, start);
    progress = start;
    corrected = false;
    velocityCorrected = false;
    dirty = false;
    revision++;
  }
}
