package pit12.runtime.input;

/** Implemented on Minecraft by a mixin: the blocker and input ticks its hooks use. */
public interface InputBlockBinding {
    /** The bound blocker, or null, which blocks nothing. */
    InputBlocker pit12$inputBlocker();

    void pit12$bindInput(InputBlocker blocker, InputTicks ticks);
}
