package pit12.runtime.pit;

/**
 * A Pit map's layout around x = z = 0: spawn is the area within SPAWN_RADIUS of the centre, from
 * spawnY up; the middle's rim is MID_RADIUS out, and "near mid" reaches NEAR_MID_RADIUS.
 */
public final class PitMap {
    static final PitMap UNKNOWN = new PitMap(0, null);
    private static final double SPAWN_RADIUS = 24.0D;
    private static final double NEAR_MID_RADIUS = 16.0D;
    private static final int MID_RADIUS = 8;
    private final int spawnY;
    private final PitMid mid;

    private PitMap(int spawnY, PitMid mid) {
        this.spawnY = spawnY;
        this.mid = mid;
    }

    /** The map whose spawn floor is at the given height, the world's spawn point. */
    static PitMap withSpawnAt(int spawnY) {
        return new PitMap(spawnY, PitMid.ring(MID_RADIUS));
    }

    /** Null when the map is unknown. */
    public PitMid mid() {
        return mid;
    }

    public int spawnY() {
        return spawnY;
    }

    public boolean isNearMid(double x, double z) {
        return mid != null && x * x + z * z <= NEAR_MID_RADIUS * NEAR_MID_RADIUS;
    }

    boolean inSpawn(double x, double y, double z) {
        return mid != null && y >= spawnY && x * x + z * z <= SPAWN_RADIUS * SPAWN_RADIUS;
    }
}
