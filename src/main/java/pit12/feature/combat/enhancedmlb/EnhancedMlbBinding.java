package pit12.feature.combat.enhancedmlb;

/** Hot-path publication point. Null means the released-arrow guard is off. */
public interface EnhancedMlbBinding {
    void pit12$bindEnhancedMlb(EnhancedMlbConfig config);
}
