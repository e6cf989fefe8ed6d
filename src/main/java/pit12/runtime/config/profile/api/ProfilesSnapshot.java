package pit12.runtime.config.profile.api;

import java.util.List;
import java.util.UUID;

/** The profiles as they were at one moment. */
public final class ProfilesSnapshot {
    /** FAILED: the saved profiles could not be read; defaults are used and nothing is saved over them. */
    public enum LoadState {
        LOADED,
        FAILED
    }

    private final List<ProfileSummary> profiles;
    private final LoadState loadState;
    private final UUID activeProfileId;
    private final List<String> problems;
    private final boolean unpersisted;

    public ProfilesSnapshot(List<ProfileSummary> profiles, LoadState loadState, UUID activeProfileId,
            List<String> problems, boolean unpersisted) {
        this.profiles = List.copyOf(profiles);
        this.loadState = loadState;
        this.activeProfileId = activeProfileId;
        this.problems = List.copyOf(problems);
        this.unpersisted = unpersisted;
    }

    public List<ProfileSummary> profiles() {
        return profiles;
    }

    public LoadState loadState() {
        return loadState;
    }

    public UUID activeProfileId() {
        return activeProfileId;
    }

    /** Source texts describing what went wrong loading or saving. */
    public List<String> problems() {
        return problems;
    }

    public boolean hasUnpersistedChanges() {
        return unpersisted;
    }
}
