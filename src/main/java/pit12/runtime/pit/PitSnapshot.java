package pit12.runtime.pit;

/** Whether the client is in the Pit and on which map, as known at one moment. */
public final class PitSnapshot {
    static final PitSnapshot NONE = new PitSnapshot(PitState.NOT_IN_PIT, PitMap.UNKNOWN);
    private final PitState state;
    private final PitMap map;

    PitSnapshot(PitState state, PitMap map) {
        this.state = state;
        this.map = map;
    }

    public PitState pitState() {
        return state;
    }

    /** Never null; an unknown map has no mid. */
    public PitMap map() {
        return map;
    }

    public SpawnState spawnStateAt(double x, double y, double z) {
        if (state != PitState.IN_PIT) return SpawnState.UNKNOWN;
        return map.inSpawn(x, y, z) ? SpawnState.IN_SPAWN : SpawnState.OUTSIDE_SPAWN;
    }
}
