package pit12.platform.forge.host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

/**
 * Runs a test method in the stand-in host's class loader with the mod's mixins applied, for jobs the
 * game's own ticks drive through the mixins: a test calls {@link #forked()} first; in the JUnit run that
 * starts LaunchWrapper in a forked JVM (Mixin initialises once per JVM) with this class as the tweaker whose
 * launch target calls the same method again there, where forked() is false and the test goes on.
 * This package is the tweaker's, so the class loader leaves it out; the test classes are loaded woven.
 */
public final class InHost implements ITweaker {
    private static final String METHOD = "pit12.inHost";
    private static boolean inHost;

    /** True once the calling test method passed in the forked host; false there, where it runs. */
    public static boolean forked() throws Exception {
        if (inHost) {
            return false;
        }
        StackWalker.StackFrame caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.skip(1).findFirst()).orElseThrow();
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-D" + METHOD + "=" + caller.getClassName() + "#" + caller.getMethodName(),
                "net.minecraft.launchwrapper.Launch", "--tweakClass", InHost.class.getName(),
                "--tweakClass", "org.spongepowered.asm.launch.MixinTweaker"));
        for (String config : System.getProperty("pit12.mixinConfigs", "mixins.pit12.json").split(",")) {
            command.addAll(List.of("--mixin", config));
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).directory(new File(System.getProperty("java.io.tmpdir"))).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return true;
    }

    /** The launch target: the test method named by the system property, on a new instance of its class. */
    public static void main(String[] args) throws Throwable {
        inHost = true;
        String[] name = System.getProperty(METHOD).split("#");
        Class<?> test = Class.forName(name[0], true, Launch.classLoader);
        Constructor<?> constructor = test.getDeclaredConstructor();
        constructor.setAccessible(true);
        Method method = test.getDeclaredMethod(name[1]);
        method.setAccessible(true);
        try {
            method.invoke(constructor.newInstance());
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    @Override
    public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
    }

    @Override
    public void injectIntoClassLoader(LaunchClassLoader classLoader) {
    }

    @Override
    public String getLaunchTarget() {
        return InHost.class.getName();
    }

    @Override
    public String[] getLaunchArguments() {
        return new String[0];
    }
}
