package pit12.runtime.config.profile.api;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Named sets of every feature setting's value. The active profile follows each change; switching
 * or resetting applies a profile's values as one change set.
 */
public interface Profiles {
    ProfilesSnapshot snapshot();

    /** Starts a new profile; a successful result carries the session that names and commits it. */
    ProfileMutationResult beginCreate();

    ProfileMutationResult rename(UUID id, String name);

    /** The active profile cannot be deleted. */
    ProfileMutationResult delete(UUID id);

    ProfileMutationResult switchTo(UUID id);

    /** Puts every setting of the active profile back to its default. */
    ProfileMutationResult resetActive();

    /** The profile's saved values, {featureId: {settingId: value}}, or null for an unknown id. */
    JsonObject exportProfile(UUID id);

    /** Adds a profile with these saved values; a value a setting refuses gets its default when applied. */
    ProfileMutationResult importProfile(String name, JsonObject settings);

    /** Told after the list, the active profile or the load state changed. */
    void addListener(Runnable listener);

    void removeListener(Runnable listener);
}
