package pit12.platform.forge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the stand-in host with the mod in a forked JVM, as the README's start command does. */
final class HostRun {
    static final String MANIFEST_MIXIN_CONFIGS = System.getProperty("pit12.mixinConfigs", "mixins.pit12.json");
    final Process process;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Thread pump;

    HostRun(Path gameDir, String... properties) throws IOException {
        List<String> command = new java.util.ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dmixin.debug.verbose=true", "-Dpit12.webui.port=0"));
        command.addAll(List.of(properties));
        command.addAll(List.of("net.minecraft.launchwrapper.Launch",
                "--tweakClass", "org.spongepowered.asm.launch.MixinTweaker", "--gameDir", gameDir.toString()));
        // The jar's manifest names the mixin configs; the test runs from the class folder, so they are given here.
        for (String config : MANIFEST_MIXIN_CONFIGS.split(",")) {
            command.addAll(List.of("--mixin", config));
        }
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        pump = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                in.transferTo(new OutputStream() {
                    @Override
                    public void write(int b) {
                        synchronized (output) {
                            output.write(b);
                        }
                    }

                    @Override
                    public void write(byte[] b, int off, int len) {
                        synchronized (output) {
                            output.write(b, off, len);
                        }
                    }
                });
            } catch (IOException ignored) {
                // the process ended
            }
        });
        pump.setDaemon(true);
        pump.start();
    }

    void type(String... lines) throws IOException {
        OutputStream in = process.getOutputStream();
        for (String line : lines) {
            in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
        in.flush();
    }

    String output() {
        synchronized (output) {
            return output.toString(StandardCharsets.UTF_8);
        }
    }

    /** Waits until the output holds the text; false when the time runs out first. */
    boolean awaitOutput(String text, long seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!output().contains(text)) {
            if (System.nanoTime() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /** Types the line once a second until the output holds the text, for commands that refuse while a file loads. */
    boolean retypeUntil(String line, String text, int tries) throws IOException, InterruptedException {
        for (int i = 0; i < tries && !output().contains(text); i++) {
            type(line);
            awaitOutput(text, 1);
        }
        return output().contains(text);
    }

    /** Closes standard input and returns the exit code once the client ended. */
    int end() throws IOException, InterruptedException {
        process.getOutputStream().close();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("the client did not end at end of input:\n" + output());
        }
        pump.join(10_000);
        return process.exitValue();
    }
}
