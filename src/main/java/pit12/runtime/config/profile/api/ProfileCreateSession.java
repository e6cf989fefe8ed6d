package pit12.runtime.config.profile.api;

/** Creates one profile: name it, then commit or cancel; either closes the session. */
public interface ProfileCreateSession {
    void setName(String name);

    ProfileMutationResult commit();

    boolean isClosed();

    void cancel();
}
