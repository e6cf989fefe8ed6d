/*
 * Stores a FreeCameraFeature on a host object and reads it back.
 */
package pit12.feature.render.freecam;

public interface FreeCameraBinding {
    void pit12$bindFreeCamera(FreeCameraFeature feature);

    FreeCameraFeature pit12$freeCamera();
}
