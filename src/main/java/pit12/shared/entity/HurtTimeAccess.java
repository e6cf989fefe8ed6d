package pit12.shared.entity;

/**
 * A living entity's hurt time, which may carry a shown substitute while the real values are kept.
 */
public interface HurtTimeAccess {
    int pit12$realHurtTime();

    /** Shows the given hurt and resistant times until the entity's own logic next reads them. */
    void pit12$overrideHurtTime(int time, int resistantTime);
}
