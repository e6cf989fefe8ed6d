/*
 * Declares a single open() entry point for a HUD editor.
 */
package pit12.feature.client.hudeditor.api;

public interface HudEditor {
    void open();
}
