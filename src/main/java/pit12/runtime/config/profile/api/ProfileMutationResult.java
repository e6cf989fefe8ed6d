/*
 * Carries a profile operation's outcome: a status saying whether it worked or why not, plus the
 * create session that a successful beginCreate opens.
 */
package pit12.runtime.config.profile.api;

public final class ProfileMutationResult {
    public enum Status {
        SUCCESS,
        NOT_FOUND,
        INVALID_NAME,
        DUPLICATE_NAME,
        ACTIVE_PROFILE,
        CLOSED
    }

    private final Status status;
    private final ProfileCreateSession createSession;

    /**
     * Neither argument is checked; a null status makes succeeded() false, since only SUCCESS
     * matches.
     */
    public ProfileMutationResult(Status status, ProfileCreateSession createSession) {
        this.status = status;
        this.createSession = createSession;
    }

    public boolean succeeded() {
        return status == Status.SUCCESS;
    }

    public Status status() {
        return status;
    }

    /** The session a successful beginCreate opened, otherwise null. */
    public ProfileCreateSession createSession() {
        return createSession;
    }
}
