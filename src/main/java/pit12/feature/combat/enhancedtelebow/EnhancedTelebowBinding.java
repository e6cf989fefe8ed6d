package pit12.feature.combat.enhancedtelebow;

/** Publishes the active feature to the client mixins. Null means the hot path is off. */
public interface EnhancedTelebowBinding {
    void pit12$bindEnhancedTelebow(EnhancedTelebowFeature feature);

    EnhancedTelebowFeature pit12$enhancedTelebow();
}
