/*
 * Ties the scoreboard fix config to the client lifecycle: start binds it, and stop binds null,
 * after which pit12$scoreboardFixEnabled reports false until the next start.
 */
package pit12.feature.patch.scoreboardfix;

import pit12.shared.lifecycle.ClientLifecycle;

public final class ScoreboardFixFeature implements ClientLifecycle {
    private final ScoreboardFixConfig config;
    private final ScoreboardFixBinding binding;

    public ScoreboardFixFeature(ScoreboardFixConfig config, ScoreboardFixBinding binding) {
        this.config = config;
        this.binding = binding;
    }

    @Override
    public void start() {
        binding.pit12$bindScoreboardFixConfig(config);
    }

    @Override
    public void stop() {
        binding.pit12$bindScoreboardFixConfig(null);
    }
}
