package pit12.runtime.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The HUD elements currently shown, for the HUD editor. While the editor is open it draws them itself, so
 * editing() tells the elements' owners to skip their own drawing. The editor is not in this build, so
 * editing stays false here.
 */
public final class HudRegistry {
    private final List<HudElement> elements = new ArrayList<>();

    public void register(HudElement element) {
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    /** Does nothing for an element that isn't registered. */
    public void unregister(HudElement element) {
        elements.remove(element);
    }

    public List<HudElement> elements() {
        return Collections.unmodifiableList(elements);
    }

    public boolean editing() {
        return false;
    }
}
