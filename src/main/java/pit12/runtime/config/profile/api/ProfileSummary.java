/*
 * Pairs a profile's id with its name, the form ProfilesSnapshot lists profiles in; both stay
 * fixed.
 */
package pit12.runtime.config.profile.api;

import java.util.UUID;

public final class ProfileSummary {
    private final UUID id;
    private final String name;

    public ProfileSummary(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }
}
