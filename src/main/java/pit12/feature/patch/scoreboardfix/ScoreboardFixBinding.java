/*
 * Hook to bind the scoreboard fix config and ask whether the fix is on.
 */
package pit12.feature.patch.scoreboardfix;

public interface ScoreboardFixBinding {
    void pit12$bindScoreboardFixConfig(ScoreboardFixConfig config);

    boolean pit12$scoreboardFixEnabled();
}
