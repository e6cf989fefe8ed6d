// Stand-in for LaunchWrapper's net.minecraft.launchwrapper.Launch: builds the class loader, runs the tweakers
// named by --tweakClass (and those they add while they run), then calls the launch target's main method.
package net.minecraft.launchwrapper;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Launch {
    public static File minecraftHome;
    public static File assetsDir;
    public static Map<String, Object> blackboard;
    public static LaunchClassLoader classLoader;

    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        new Launch().launch(args);
    }

    /** Mixin finds this method in the stack to tell the tweak phase from a tweaker's constructor. */
    private void launch(String[] args) throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            try {
                urls.add(new File(entry).toURI().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(entry, e);
            }
        }
        classLoader = new LaunchClassLoader(urls.toArray(new URL[0]));
        blackboard = new HashMap<>();
        Thread.currentThread().setContextClassLoader(classLoader);

        List<String> tweakClassNames = new ArrayList<>();
        List<String> options = new ArrayList<>();
        File gameDir = new File(".");
        for (int i = 0; i < args.length; i++) {
            if ("--tweakClass".equals(args[i]) && i + 1 < args.length) {
                tweakClassNames.add(args[++i]);
            } else if ("--gameDir".equals(args[i]) && i + 1 < args.length) {
                gameDir = new File(args[++i]);
            } else {
                options.add(args[i]);
            }
        }
        minecraftHome = gameDir;
        // Always gameDir/assets here; LaunchWrapper reads --assetsDir, which this stub leaves
        // among the options.
        assetsDir = new File(gameDir, "assets");
        List<ITweaker> tweaks = new ArrayList<>();
        blackboard.put("TweakClasses", tweakClassNames);
        blackboard.put("ArgumentList", options);
        blackboard.put("Tweaks", tweaks);

        ITweaker primary = null;
        List<ITweaker> all = new ArrayList<>();
        while (!tweakClassNames.isEmpty()) {
            // A name given twice is loaded twice here; LaunchWrapper skips tweak classes it has
            // already visited.
            for (String name : new ArrayList<>(tweakClassNames)) {
                tweakClassNames.remove(name);
                classLoader.addClassLoaderExclusion(name.substring(0, name.lastIndexOf('.')));
                ITweaker tweaker = (ITweaker) Class.forName(name, true, classLoader).getDeclaredConstructor().newInstance();
                tweaks.add(tweaker);
                if (primary == null) {
                    primary = tweaker;
                }
            }
            // Each tweaker stays in the blackboard's "Tweaks" list while its options are taken (Mixin checks it).
            for (Iterator<ITweaker> it = tweaks.iterator(); it.hasNext();) {
                ITweaker tweaker = it.next();
                // A fixed profile; LaunchWrapper passes the --version value.
                tweaker.acceptOptions(options, gameDir, assetsDir, "pit12");
                tweaker.injectIntoClassLoader(classLoader);
                all.add(tweaker);
                it.remove();
            }
        }
        List<String> launchArgs = new ArrayList<>(options);
        launchArgs.add("--gameDir");
        launchArgs.add(gameDir.getPath());
        for (ITweaker tweaker : all) {
            for (String arg : tweaker.getLaunchArguments()) {
                launchArgs.add(arg);
            }
        }
        // LaunchWrapper runs its vanilla tweaker when no --tweakClass is given; here none runs and
        // this main class is called directly.
        String target = primary == null ? "net.minecraft.client.main.Main" : primary.getLaunchTarget();
        Method main = Class.forName(target, false, classLoader).getMethod("main", String[].class);
        main.invoke(null, (Object) launchArgs.toArray(new String[0]));
    }
}
