package pit12.shared.input;

/** Implemented on Minecraft by a mixin: the game's own click actions. */
public interface MinecraftActions {
    /** The game's right click with the held item, as the use key gives it. */
    void pit12$rightClick();
}
