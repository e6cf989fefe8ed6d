// Stand-in for LaunchWrapper's net.minecraft.launchwrapper.LaunchClassLoader: loads every class that is not
// excluded from its own sources and passes its bytes through the registered transformers (Mixin's among them).
package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LaunchClassLoader extends URLClassLoader {
    private final List<URL> sources;
    private final ClassLoader parent = getClass().getClassLoader();
    private final List<IClassTransformer> transformers = new ArrayList<>();
    private final Map<String, Class<?>> cachedClasses = new ConcurrentHashMap<>();
    private final Set<String> invalidClasses = new HashSet<>();
    private final Set<String> classLoaderExceptions = new HashSet<>();
    private final Set<String> transformerExceptions = new HashSet<>();
    private IClassNameTransformer renameTransformer;

    static {
        ClassLoader.registerAsParallelCapable();
    }

    public LaunchClassLoader(URL[] sources) {
        super(sources, null);
        this.sources = new ArrayList<>(Arrays.asList(sources));
        // More prefixes than LaunchWrapper, which leaves javax., jdk., com.sun. and the test
        // packages to this loader.
        for (String prefix : new String[] {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.lwjgl.",
                "org.apache.logging.", "net.minecraft.launchwrapper.", "org.junit.", "org.opentest4j."}) {
            addClassLoaderExclusion(prefix);
        }
        addTransformerExclusion("org.objectweb.asm.");
        addTransformerExclusion("com.google.");
    }

    public void registerTransformer(String transformerClassName) {
        try {
            // Failures throw here; LaunchWrapper logs them and carries on without the transformer.
            IClassTransformer transformer = (IClassTransformer) loadClass(transformerClassName)
                    .getDeclaredConstructor().newInstance();
            transformers.add(transformer);
            if (transformer instanceof IClassNameTransformer && renameTransformer == null) {
                renameTransformer = (IClassNameTransformer) transformer;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot register transformer " + transformerClassName, e);
        }
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        if (invalidClasses.contains(name)) {
            throw new ClassNotFoundException(name);
        }
        for (String exception : classLoaderExceptions) {
            if (name.startsWith(exception)) {
                return parent.loadClass(name);
            }
        }
        Class<?> cached = cachedClasses.get(name);
        if (cached != null) {
            return cached;
        }
        synchronized (getClassLoadingLock(name)) {
            cached = cachedClasses.get(name);
            if (cached != null) {
                return cached;
            }
            String untransformedName = renameTransformer == null ? name : renameTransformer.unmapClassName(name);
            String transformedName = renameTransformer == null ? name : renameTransformer.remapClassName(name);
            byte[] bytes;
            // LaunchWrapper catches any failure here or in a transformer, marks the name invalid
            // and throws ClassNotFoundException; this stub marks only null bytes.
            try {
                bytes = getClassBytes(untransformedName);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            boolean transform = true;
            for (String exception : transformerExceptions) {
                if (name.startsWith(exception)) {
                    transform = false;
                }
            }
            if (transform) {
                for (IClassTransformer transformer : transformers) {
                    bytes = transformer.transform(untransformedName, transformedName, bytes);
                }
            }
            if (bytes == null) {
                invalidClasses.add(name);
                throw new ClassNotFoundException(name);
            }
            int lastDot = transformedName.lastIndexOf('.');
            if (lastDot > 0) {
                String pkg = transformedName.substring(0, lastDot);
                if (getDefinedPackage(pkg) == null) {
                    definePackage(pkg, null, null, null, null, null, null, null);
                }
            }
            Class<?> defined = defineClass(transformedName, bytes, 0, bytes.length);
            cachedClasses.put(transformedName, defined);
            return defined;
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // No parent-first lookup, unlike the loadClass LaunchWrapper inherits: every name reaches
        // findClass, and java. classes return through the exclusions.
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : findClass(name);
        }
    }

    public byte[] getClassBytes(String name) throws IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    public void addURL(URL url) {
        super.addURL(url);
        sources.add(url);
    }

    public List<URL> getSources() {
        return sources;
    }

    public List<IClassTransformer> getTransformers() {
        return transformers;
    }

    public void addClassLoaderExclusion(String prefix) {
        classLoaderExceptions.add(prefix);
    }

    public void addTransformerExclusion(String prefix) {
        transformerExceptions.add(prefix);
    }
}
