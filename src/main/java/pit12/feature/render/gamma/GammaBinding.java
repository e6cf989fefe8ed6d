/*
 * Lets an implementing object be handed a GammaConfig instance through one binding method.
 */
package pit12.feature.render.gamma;

public interface GammaBinding {
    void pit12$bindGammaConfig(GammaConfig config);
}
