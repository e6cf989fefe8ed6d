package pit12.feature.combat.enhancedtelebow;

/** Player-side hooks for the teleport look and the last sent sneak state. */
public interface TelebowPlayer {
    void pit12$recordTeleportLook(float yaw, float pitch);

    boolean pit12$sentSneakState();
}
