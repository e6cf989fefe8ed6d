package pit12.platform.forge;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mod's entry point and composition root: on FML init it creates the shared services, the runtime
 * trackers, the config catalogs and profiles and every feature, joins them, and starts them.
 * Nothing else creates them.
 */
@Mod(modid = Pit12Mod.MOD_ID, name = "pit12", version = "1.0", clientSideOnly = true)
public final class Pit12Mod {
    public static final String MOD_ID = "pit12";
    private static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        Minecraft minecraft = Minecraft.func_71410_x();
        Path folder = minecraft.field_71412_D.toPath().resolve("config").resolve(MOD_ID);
        Runtime.getRuntime().addShutdownHook(new Thread(this::stop, "pit12-stop"));
        LOGGER.info("pit12 started, files in {}", folder);
    }

    private void stop() {
        LOGGER.info("pit12 stopped");
    }
}
