// Stand-in for Minecraft 1.8.9's launch target net.minecraft.client.main.Main, doing FML's part and no more:
// it creates the client connected to a server (world, local player, connection, scoreboard), constructs the
// @Mod classes on the class path and fires their init event, then runs the client at 20 ticks a second.
// Each line of standard input is handled on the client thread: "/..." is typed as a command, a line in the
// stand-in server's form (ServerLines) is a packet from the game server, "key <NAME> [down|up]" stands in for
// the keyboard, any other line is chat from the server. End of input stops the client.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

import org.lwjgl.input.Keyboard;

public final class Main {
    private static final String END = new String("end of input");
    private static final byte[] MOD_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        File gameDir = new File(option(args, "--gameDir", "."));
        String username = option(args, "--username", "Player");
        Minecraft minecraft = new Minecraft(gameDir);
        WorldClient world = new WorldClient();
        NetHandlerPlayClient connection = new NetHandlerPlayClient();
        EntityPlayerSP player = new EntityPlayerSP(world,
                new GameProfile(UUID.nameUUIDFromBytes(username.getBytes(StandardCharsets.UTF_8)), username), connection);
        // The local player's entity id is fixed at 1 here, whereas in the game it comes from the
        // server's join packet.
        player.func_145769_d(1);
        world.field_72996_f.add(player);
        world.field_73010_i.add(player);
        minecraft.connect(world, player, connection);

        // Each mod is only constructed and then given FMLInitializationEvent, unlike FML, which
        // also fires pre-init and post-init and fills @Mod.Instance fields.
        for (String modClass : findMods()) {
            Object mod = Class.forName(modClass, true, Launch.classLoader).getDeclaredConstructor().newInstance();
            for (Method method : mod.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class)
                        && method.getParameterTypes()[0] == FMLInitializationEvent.class) {
                    method.setAccessible(true);
                    method.invoke(mod, new FMLInitializationEvent());
                }
            }
        }

        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    input.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            input.add(END);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.nanoTime();
        while (minecraft.isRunning()) {
            for (String line = input.poll(); line != null && minecraft.isRunning(); line = input.poll()) {
                if (line == END) {
                    minecraft.func_71400_g();
                } else {
                    handle(minecraft, line);
                }
            }
            minecraft.runTick();
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
        System.out.println("[CLIENT] stopped");
        System.out.flush();
        System.exit(0);
    }

    private static void handle(Minecraft minecraft, String line) {
        EntityPlayerSP player = minecraft.field_71439_g;
        if (line.startsWith("/")) {
            if (ClientCommandHandler.instance.func_71556_a(player, line) == 0) {
                player.func_71165_d(line);
            }
        } else if (line.startsWith("key ")) {
            typeKey(minecraft, line.split(" "));
        } else if (!ServerLines.handle(line, minecraft)) {
            // Every such line is posted as type 0, plain chat, straight to the event bus, whereas
            // in the game the type comes from the server's chat packet and the message passes
            // through the connection's chat handler first.
            ClientChatReceivedEvent event = new ClientChatReceivedEvent((byte) 0, new ChatComponentText(line));
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                player.func_145747_a(event.message);
            }
        }
    }

    /**
     * "key NAME" presses and lets go of the key LWJGL names NAME, "key NAME down" or "key NAME up" does one of
     * the two; the events go to runTick's key loop. The first key gives the game window the focus.
     */
    private static void typeKey(Minecraft minecraft, String[] words) {
        String name = words.length > 1 ? words[1] : "";
        int key = Keyboard.getKeyIndex(name.toUpperCase(Locale.ROOT));
        if (key == Keyboard.KEY_NONE) {
            System.out.println("[CLIENT] unknown key: " + name);
            return;
        }
        if (!minecraft.field_71415_G) {
            minecraft.takeFocus();
        }
        String action = words.length > 2 ? words[2] : "";
        if (!action.equals("up")) {
            minecraft.keyEvents.add(new int[] {key, 1});
        }
        if (!action.equals("down")) {
            minecraft.keyEvents.add(new int[] {key, 0});
        }
    }

    private static String option(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (name.equals(args[i])) {
                return args[i + 1];
            }
        }
        return fallback;
    }

    /** The classes annotated @Mod in the class path's folders and in the jars whose manifest marks a mod. */
    private static List<String> findMods() throws IOException, URISyntaxException {
        List<String> mods = new ArrayList<>();
        // Only the class path is searched, whereas FML also loads mods from the mods folder in the
        // game directory.
        for (URL source : Launch.classLoader.getSources()) {
            Path path = Path.of(source.toURI());
            if (Files.isDirectory(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        if (isMod(Files.readAllBytes(file))) {
                            mods.add(className(path.relativize(file).toString().replace(File.separatorChar, '/')));
                        }
                    }
                }
            } else if (Files.isRegularFile(path) && path.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(path.toFile())) {
                    if (jar.getManifest() == null || jar.getManifest().getMainAttributes().getValue("ForceLoadAsMod") == null) {
                        continue;
                    }
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                        JarEntry entry = entries.nextElement();
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                if (isMod(in.readAllBytes())) {
                                    mods.add(className(entry.getName()));
                                }
                            }
                        }
                    }
                }
            }
        }
        return mods;
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('/', '.');
    }

    private static boolean isMod(byte[] bytes) {
        outer:
        for (int i = 0; i + MOD_DESCRIPTOR.length <= bytes.length; i++) {
            for (int j = 0; j < MOD_DESCRIPTOR.length; j++) {
                if (bytes[i + j] != MOD_DESCRIPTOR[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
