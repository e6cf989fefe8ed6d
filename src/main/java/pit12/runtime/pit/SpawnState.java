package pit12.runtime.pit;

/** UNKNOWN outside the Pit, where no spawn area is known. */
public enum SpawnState {
    UNKNOWN, OUTSIDE_SPAWN, IN_SPAWN
}
