package pit12.feature.provider.telebow;

import net.minecraft.util.Vec3;

final class TelebowTeleportMatch {
  private TelebowTeleportMatch() {}

  static boolean matches(Vec3 landed, Vec3 teleported, long signedDifference,
                         boolean sameClientTick, long windowNanos) {
    // A zero window requires the same client tick. Otherwise the absolute gap must fit the window.
    boolean timing = windowNanos == 0L ? sameClientTick : Math.abs(signedDifference) <= windowNanos;
    return timing && landed.func_72436_e(teleported) <= 9.0;
  }
}
