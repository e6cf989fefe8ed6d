package pit12.runtime.player;

/** A scoreboard that reports its team changes to one observer; null switches it off. */
public interface PlayerTeamBinding {
    void bindPlayerTeamObserver(PlayerTeamObserver observer);
}
