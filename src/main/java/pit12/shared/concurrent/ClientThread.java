package pit12.shared.concurrent;

import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;

/** The game's client thread: checks that code runs on it and hands work to it from other threads. */
public final class ClientThread implements Executor {
    private final Minecraft minecraft;

    public ClientThread(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void check() {
        if (!minecraft.func_152345_ab()) {
            throw new IllegalStateException("Not on the client thread: " + Thread.currentThread().getName());
        }
    }

    /** Runs the task now when called on the client thread, otherwise on the client's next tick. */
    @Override
    public void execute(Runnable task) {
        if (minecraft.func_152345_ab()) {
            task.run();
        } else {
            minecraft.func_152344_a(task);
        }
    }
}
