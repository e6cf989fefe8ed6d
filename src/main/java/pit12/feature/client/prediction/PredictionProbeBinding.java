/*
 * Lets the feature attach a Probe to a NetworkManager, or detach it with null.
 */
package pit12.feature.client.prediction;

public interface PredictionProbeBinding {
    void bindPredictionProbe(PredictionMarginsFeature.Probe probe);
}
