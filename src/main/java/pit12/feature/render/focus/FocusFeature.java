/*
 * Decides which other players are drawn translucent, and switches the render pass, the per-player
 * hurt-time override and team-colour tracking on only while the settings need them. start
 * registers as config listener and input handler, derives the cached fields through
 * updateSettings, then binds opacity(EntityPlayer) as the per-player opacity callback. stop undoes
 * each of these and frees the depth buffers. updateSettings also writes the static
 * FocusRenderPass.enabled flag. The opacity callback and the tick handler both call isNonTarget,
 * so they classify players the same way.
 */
package pit12.feature.render.focus;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationLookup;
import pit12.feature.client.relation.api.RelationReadiness;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.input.InputBlocker;
import pit12.runtime.input.InputHandler;
import pit12.runtime.languages.Languages;
import pit12.runtime.player.PlayerNameCache;
import pit12.shared.chat.ChatFeedback;
import pit12.shared.entity.HurtTimeAccess;
import pit12.shared.input.Keybind;
import pit12.shared.lifecycle.ClientLifecycle;
import pit12.shared.performance.HotPath;
import pit12.shared.rendering.PlayerOpacity;

public final class FocusFeature implements ClientLifecycle, ConfigChangeListener, InputHandler {
    private final Minecraft minecraft;
    private final ConfigCatalog configs;
    private final FocusConfig config;
    private final InputBlocker input;
    private final RelationLookup relations;
    private final PlayerNameCache playerNames;
    private final Languages language;
    private final PlayerOpacity.Binding binding;

    /**
     * Guards start against registering twice, and makes onConfigChanged ignore changes after stop.
     */
    private boolean started;
    private boolean enabled;
    /**
     * True only when a selection rule exists and opacity is below 1; while false,
     * opacity(EntityPlayer) returns 1 for every player.
     */
    private boolean active;
    /**
     * Mirrors whether this object is registered on the Forge event bus, so register and unregister
     * are each called once per change and stop can undo it.
     */
    private boolean adjustingTimers;
    /**
     * Mirrors whether playerNames holds a retain from this object, keeping retain and release
     * paired.
     */
    private boolean trackingTeams;
    private int mode;
    /**
     * Fraction from the config percentage, so a setting of 40 is stored as 0.4.
     */
    private float opacity;
    private int equipment;
    private boolean matchAll;
    private int toggleKey;
    private int cycleKey;

    public FocusFeature(
            Minecraft minecraft, ConfigCatalog configs, FocusConfig config, InputBlocker input,
            RelationLookup relations, PlayerNameCache playerNames, Languages language, PlayerOpacity.Binding binding) {
        this.minecraft = minecraft;
        this.configs = configs;
        this.config = config;
        this.input = input;
        this.relations = relations;
        this.playerNames = playerNames;
        this.language = language;
        this.binding = binding;
    }

    @Override
    public void start() {
        // A second start returns before adding the listener and input handler again.
        if (this.started) {
            return;
        }
        this.started = true;
        this.configs.addListener(this);
        this.input.addHandler(this);
        this.updateSettings();
        // Bound after updateSettings so the callback never sees uninitialised fields.
        this.binding.pit12$bindPlayerOpacity(this::opacity);
    }

    @Override
    public void stop() {
        this.started = false;
        this.enabled = false;
        this.active = false;
        // stop does not call updateSettings, so the static flag is cleared here directly.
        FocusRenderPass.enabled = false;
        FocusRenderState.releaseDepthBuffers();
        if (this.adjustingTimers) {
            this.adjustingTimers = false;
            MinecraftForge.EVENT_BUS.unregister(this);
        }
        if (this.trackingTeams) {
            this.trackingTeams = false;
            this.playerNames.release(this);
        }
        // Passing null unbinds the opacity callback.
        this.binding.pit12$bindPlayerOpacity(null);
        this.input.removeHandler(this);
        this.configs.removeListener(this);
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        // Only the listed focus keys recompute settings, and nothing happens while stopped.
        if (this.started
                && (changes.affects("focus", "enabled")
                || changes.affects("focus", "mode")
                || changes.affects("focus", "opacity")
                || changes.affects("focus", "toggle_key")
                || changes.affects("focus", "cycle_key")
                || changes.affects("focus", "chestplate")
                || changes.affects("focus", "boots")
                || changes.affects("focus", "leggings")
                || changes.affects("focus", "helmet")
                || changes.affects("focus", "target_priority")
                || changes.affects("focus", "equipment_match"))) {
            this.updateSettings();
        }
    }

    private void updateSettings() {
        this.enabled = this.config.enabled();
        this.mode = this.config.mode.get();
        this.opacity = this.config.opacity.get() * 0.01F;
        // Bit mask of the armour pieces checked: 1 chestplate, 2 boots, 4 leggings, 8 helmet.
        this.equipment = (this.config.chestplate.get() ? 1 : 0)
                | (this.config.boots.get() ? 2 : 0)
                | (this.config.leggings.get() ? 4 : 0)
                | (this.config.helmet.get() ? 8 : 0);
        // equipmentMatch 0 means every selected armour piece must match; any other value means one
        // match is enough.
        this.matchAll = this.config.equipmentMatch.get() == 0;
        this.toggleKey = this.config.toggleKey.get();
        this.cycleKey = this.config.cycleKey.get();
        // In mode 0 with an empty mask, isDiamond is always false, so nothing can be selected and
        // the feature stays idle.
        boolean selecting = this.started && this.enabled && (this.mode != 0 || this.equipment != 0);
        // At opacity 1.0 fading would change nothing, so the feature stays inactive.
        this.active = selecting && this.opacity < 1.0F;
        // The pass runs only for opacity strictly between 0 and 1; at 0 the feature is active but
        // the pass is off and depth buffers are freed.
        FocusRenderPass.enabled = this.active && this.opacity > 0.0F;
        if (!FocusRenderPass.enabled) {
            FocusRenderState.releaseDepthBuffers();
        }
        // The hurt-time override needs only a selection rule, not a fade, so it can run at opacity
        // 1.
        boolean nextAdjusting = selecting && this.config.targetPriority.get();
        if (this.adjustingTimers != nextAdjusting) {
            this.adjustingTimers = nextAdjusting;
            if (this.adjustingTimers) {
                MinecraftForge.EVENT_BUS.register(this);
            } else {
                MinecraftForge.EVENT_BUS.unregister(this);
            }
        }
        // Team colours are only needed by the team based modes.
        boolean nextTracking = (this.active || this.adjustingTimers) && (this.mode == 1 || this.mode == 3);
        if (this.trackingTeams != nextTracking) {
            this.trackingTeams = nextTracking;
            if (this.trackingTeams) {
                this.playerNames.retain(this);
            } else {
                this.playerNames.release(this);
            }
        }
    }

    /**
     * Receives events only while registered, that is while adjustingTimers is true; it acts once
     * per tick, in the END phase, and only when field_71441_e and field_71439_g are set.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || this.minecraft.field_71441_e == null
                || this.minecraft.field_71439_g == null) {
            return;
        }
        for (EntityPlayer player : this.minecraft.field_71441_e.field_73010_i) {
            // The local player is skipped; every other non-target gets the override each tick.
            if (player != this.minecraft.field_71439_g && this.isNonTarget(player)) {
                HurtTimeAccess access = (HurtTimeAccess) player;
                access.pit12$overrideHurtTime(12, 22);
            }
        }
    }

    /**
     * The cycle key is claimed only while enabled, so it passes through to other handlers when the
     * feature is off.
     */
    @Override
    public boolean consumesKey(int key) {
        return Keybind.matches(this.toggleKey, key) || (this.enabled && Keybind.matches(this.cycleKey, key));
    }

    @Override
    public boolean key(int key, boolean pressed, boolean repeat) {
        // Ignores releases, key repeats, a non-null field_71462_r, a false field_71415_G and a
        // missing field_71439_g.
        if (!pressed || repeat || this.minecraft.field_71462_r != null
                || !this.minecraft.field_71415_G || this.minecraft.field_71439_g == null) {
            return false;
        }
        boolean toggle = Keybind.matches(this.toggleKey, key);
        if (!toggle && !(this.enabled && Keybind.matches(this.cycleKey, key))) {
            return false;
        }
        // Captured before the config is written so the cycle message can show "old -> new".
        int previousMode = this.mode;
        if (toggle) {
            this.config.setEnabled(!this.enabled);
        } else {
            // Wraps around: with four choices, mode 3 becomes (3 + 1) % 4 = 0.
            this.config.mode.set((this.mode + 1) % this.config.mode.choices().size());
        }
        // Reads this.mode and this.enabled after the config call, and both messages use these
        // values.
        String name = ChatFeedback.Tone.INFO.argument(
                EnumChatFormatting.AQUA,
                this.config.mode.choices().get(this.mode).displayName());
        ChatFeedback.reply(
                this.minecraft.field_71439_g,
                ChatFeedback.Tone.INFO,
                toggle
                        ? this.language.format(
                        Languages.source("Focus {0}: {1}"),
                        ChatFeedback.Tone.INFO.argument(
                                this.enabled ? EnumChatFormatting.GREEN : EnumChatFormatting.GRAY,
                                this.language.translate(this.enabled
                                        ? Languages.source("enabled")
                                        : Languages.source("disabled"))),
                        name)
                        : this.language.format(
                        Languages.source("Focus mode: {0} -> {1}"),
                        ChatFeedback.Tone.INFO.argument(
                                EnumChatFormatting.GRAY,
                                this.config.mode.choices().get(previousMode).displayName()),
                        name));
        // Returning true tells the caller the key was handled.
        return true;
    }

    /**
     * Returns 1 (opaque) when the feature is inactive, for the local player, when field_71439_g is
     * null, or when the player's field_70170_p differs from the client's field_71441_e; otherwise
     * it returns the configured fraction for non-targets.
     */
    @HotPath
    private float opacity(EntityPlayer player) {
        if (!this.active || player == this.minecraft.field_71439_g || this.minecraft.field_71439_g == null
                || player.field_70170_p != this.minecraft.field_71441_e) {
            return 1.0F;
        }
        return this.isNonTarget(player) ? this.opacity : 1.0F;
    }

    /**
     * Mode 0 matches armour only; modes 1 and 3 match a shared team colour, and mode 3 also
     * matches armour; every other mode asks the relation lookup.
     */
    private boolean isNonTarget(EntityPlayer player) {
        switch (this.mode) {
            case 0:
                return this.isDiamond(player);
            case 1:
            case 3:
                int ownColor = this.playerNames.teamNameColor(this.minecraft.field_71439_g.func_110124_au());
                // A negative colour means no known team colour, and the player is then treated as
                // a target.
                if (ownColor < 0) {
                    return false;
                }
                int color = this.playerNames.teamNameColor(player.func_110124_au());
                if (color < 0) {
                    return false;
                }
                // In mode 3 a player of another team colour is still a non-target if isDiamond
                // matches.
                return color == ownColor || this.mode == 3 && this.isDiamond(player);
            default:
                // Until relations are READY every player counts as a target; after that, anyone
                // not ENEMY is a non-target.
                return this.relations.readiness() == RelationReadiness.READY
                        && this.relations.relationOf(player.func_110124_au()) != Relation.ENEMY;
        }
    }

    /**
     * With mask 5 (bits 1 and 4), all-match needs both the slot-2 and slot-1 items, while
     * any-match needs either one.
     */
    private boolean isDiamond(EntityPlayer player) {
        if (this.equipment == 0) {
            return false;
        }
        if (this.matchAll) {
            return ((this.equipment & 1) == 0 || wears(player, 2, Items.field_151163_ad))
                    && ((this.equipment & 2) == 0 || wears(player, 0, Items.field_151175_af))
                    && ((this.equipment & 4) == 0 || wears(player, 1, Items.field_151173_ae))
                    && ((this.equipment & 8) == 0 || matchesHelmet(player));
        }
        return ((this.equipment & 1) != 0 && wears(player, 2, Items.field_151163_ad))
                || ((this.equipment & 2) != 0 && wears(player, 0, Items.field_151175_af))
                || ((this.equipment & 4) != 0 && wears(player, 1, Items.field_151173_ae))
                || ((this.equipment & 8) != 0 && matchesHelmet(player));
    }

    private static boolean matchesHelmet(EntityPlayer player) {
        ItemStack helmet = player.func_82169_q(3);
        // Either of two helmet items counts as a match.
        return helmet != null && (helmet.func_77973_b() == Items.field_151161_ac || helmet.func_77973_b() == Items.field_151169_ag);
    }

    private static boolean wears(EntityPlayer player, int slot, Item item) {
        ItemStack stack = player.func_82169_q(slot);
        // An empty slot gives a null stack and never matches.
        return stack != null && stack.func_77973_b() == item;
    }
}
