/*
 * Receives the resource leak fix config; TextureMapRedirect implements it, and null clears it.
 */
package pit12.feature.patch.resourceleakfix;

public interface ResourceLeakFixBinding {
    void pit12$bindResourceLeakFixConfig(ResourceLeakFixConfig config);
}
