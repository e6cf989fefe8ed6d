/*
 * Detects ban notices in chat and pairs each with the player who left the tab list closest in time
 * to it, within one second either way. Tab presence callbacks keep onlinePlayers and departures,
 * the chat handler queues notice timestamps, and the end-of-tick handler matches each notice once
 * it is at least a second old and posts a warning. The feature is active only between start and
 * stop while the enabled setting is on, and listeners are registered only while active. A session
 * change resets all state and reseeds it from the current tab list; sessionRevision makes
 * callbacks from an older session do nothing.
 */
package pit12.feature.misc.banalert;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.languages.Languages;
import pit12.runtime.player.TabPresence;
import pit12.runtime.player.TabPresenceListener;
import pit12.runtime.session.ClientSession;
import pit12.shared.chat.ChatFeedback;
import pit12.shared.lifecycle.ClientLifecycle;
import pit12.shared.text.TextCodes;

/** Correlates ban notices with player departures from TAB. */
public final class BanAlertFeature implements ClientLifecycle, TabPresenceListener {
    private static final String BAN_MESSAGE_PREFIX = "A player has been removed from your game";
    private static final long WINDOW_NANOS = TimeUnit.SECONDS.toNanos(1L);

    private final Minecraft minecraft;
    private final ConfigCatalog configs;
    private final BanAlertConfig config;
    private final ClientSession session;
    private final TabPresence presence;
    private final Languages language;
    /**
     * Players currently in the tab list, keyed by id, holding the entry used to build the name
     * when they leave.
     */
    private final Map<UUID, NetworkPlayerInfo> onlinePlayers = new HashMap<>();
    /**
     * Recent departures in insertion order; each is put only after a fresh onPlayerSeen removed
     * any earlier one, so times increase from first to last.
     */
    private final Map<UUID, Departure> departures = new LinkedHashMap<>();
    /**
     * Arrival times of ban notices not yet matched, oldest first.
     */
    private final Deque<Long> pendingMessages = new ArrayDeque<>();

    private final Runnable sessionChanged = this::reset;
    /**
     * Only a change to ban_alert's enabled setting can flip activation; other config changes are
     * ignored.
     */
    private final ConfigChangeListener configChanged = changes -> {
        if (changes.affects("ban_alert", "enabled")) updateActivation();
    };

    private long sessionRevision;
    private boolean started;
    private boolean active;

    public BanAlertFeature(
            Minecraft minecraft,
            ConfigCatalog configs,
            BanAlertConfig config,
            ClientSession session,
            TabPresence presence,
            Languages language
    ) {
        this.minecraft = minecraft;
        this.configs = configs;
        this.config = config;
        this.session = session;
        this.presence = presence;
        this.language = language;
    }

    @Override
    public void start() {
        session.checkThread();
        if (started) return;
        started = true;
        configs.addListener(configChanged);
        updateActivation();
    }

    @Override
    public void stop() {
        session.checkThread();
        if (!started) return;
        started = false;
        configs.removeListener(configChanged);
        updateActivation();
    }

    /**
     * Active means started and enabled; the early return makes repeated calls harmless. Activation
     * ends with reset so tracking starts from the current tab list, and deactivation clears all
     * three collections so nothing stale survives a later re-enable.
     */
    private void updateActivation() {
        boolean enabled = started && config.enabled();
        if (active == enabled) return;
        active = enabled;
        if (active) {
            session.addListener(sessionChanged);
            presence.addListener(this);
            MinecraftForge.EVENT_BUS.register(this);
            reset();
        } else {
            MinecraftForge.EVENT_BUS.unregister(this);
            presence.removeListener(this);
            session.removeListener(sessionChanged);
            onlinePlayers.clear();
            departures.clear();
            pendingMessages.clear();
        }
    }

    @Override
    public void onPlayerSeen(UUID playerId, String name, boolean joined) {
        session.checkThread();
        // Callbacks before reset has recorded the current session revision are dropped, so players
        // from a previous session never enter the maps.
        if (!active || sessionRevision != session.revision()) return;
        NetHandlerPlayClient connection = session.connection();
        NetworkPlayerInfo information = connection == null
                ? null : connection.func_175102_a(playerId);
        // A player is tracked only when the connection has an entry for them and a name was given;
        // seeing them again cancels any pending departure.
        if (information != null && name != null) onlinePlayers.put(playerId, information);
        departures.remove(playerId);
    }

    @Override
    public void onPlayerLeft(UUID playerId) {
        session.checkThread();
        if (!active || sessionRevision != session.revision()) return;
        NetworkPlayerInfo information = onlinePlayers.remove(playerId);
        // Players never tracked produce no departure, so they can never be reported.
        if (information == null) return;
        long now = System.nanoTime();
        discardExpired(now);
        // The name is built now from the stored entry, because the entry has just been dropped
        // from onlinePlayers and the alert may be posted up to a second later.
        String name = minecraft.field_71456_v.func_175181_h().func_175243_a(information);
        departures.put(playerId, new Departure(name, now));
    }

    @SubscribeEvent
    public void onChatReceived(ClientChatReceivedEvent event) {
        // Messages of type 2 are ignored.
        if (!active || event.type == 2) return;
        String message = event.message.func_150260_c();
        // The plain contains check skips most messages cheaply; only then is the text stripped of
        // formatting codes and required to start with the notice.
        if (!message.contains(BAN_MESSAGE_PREFIX)
                || !TextCodes.strip(message).startsWith(BAN_MESSAGE_PREFIX)) return;
        session.refresh();
        // Notices arriving without a world are not queued.
        if (session.world() == null) return;
        long now = System.nanoTime();
        pendingMessages.addLast(now);
        discardExpired(now);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (!active || event.phase != TickEvent.Phase.END || pendingMessages.isEmpty()) return;
        session.refresh();
        long now = System.nanoTime();
        Long oldest = pendingMessages.peekFirst();
        // The queue is oldest first, so if the oldest notice is under a second old, none can be
        // matched yet.
        if (pendingMessages.isEmpty() || now - oldest < WINDOW_NANOS) return;
        // Each notice waits a full window so departures up to one second after it have arrived.
        // Example: a notice at 5.0 s is handled on a tick at 6.0 s or later; a departure at 5.3 s
        // gives difference +300 ms and one at 4.8 s gives -200 ms, so the latter is closer and the
        // warning shows "-200ms".
        while (!pendingMessages.isEmpty()
                && now - pendingMessages.peekFirst() >= WINDOW_NANOS) {
            long messageTime = pendingMessages.removeFirst();
            Departure closest = null;
            long closestDifference = 0L;
            for (Departure departure : departures.values()) {
                long difference = departure.time - messageTime;
                if (Math.abs(difference) <= WINDOW_NANOS
                        && (closest == null
                        || Math.abs(difference) < Math.abs(closestDifference))) {
                    closest = departure;
                    closestDifference = difference;
                }
            }
            EntityPlayerSP player = minecraft.field_71439_g;
            // The notice is already removed, so an unmatched notice or a missing player discards
            // it without output.
            if (closest == null || player == null) continue;
            String offset = (closestDifference < 0 ? "-" : "+")
                    + TimeUnit.NANOSECONDS.toMillis(Math.abs(closestDifference));
            ChatFeedback.reply(player, ChatFeedback.Tone.WARNING, language.format(
                    "Possibly banned player: {0} \u00A7e({1}ms)",
                    ChatFeedback.Tone.WARNING.argument(EnumChatFormatting.WHITE, closest.name),
                    ChatFeedback.Tone.WARNING.argument(EnumChatFormatting.WHITE, offset)));
        }
        // With matched notices gone, the cutoff moves up to the new oldest notice, or to a second
        // before now if none remain.
        discardExpired(now);
    }

    /**
     * Recording the revision first lets the reseeding onPlayerSeen calls pass their revision
     * check; joined is false because these players were already present.
     */
    private void reset() {
        session.checkThread();
        sessionRevision = session.revision();
        onlinePlayers.clear();
        departures.clear();
        pendingMessages.clear();
        presence.players().forEach((id, name) -> onPlayerSeen(id, name, false));
    }

    /** Drops departures too old to match the oldest pending ban notice. */
    private void discardExpired(long now) {
        Long oldestMessage = pendingMessages.peekFirst();
        // Example: with the oldest notice at 5.0 s, departures before 4.0 s can no longer match it
        // and are dropped.
        long cutoff = oldestMessage == null ? now - WINDOW_NANOS : oldestMessage - WINDOW_NANOS;
        Iterator<Departure> iterator = departures.values().iterator();
        while (iterator.hasNext() && iterator.next().time < cutoff) iterator.remove();
    }

    private static final class Departure {
        private final String name;
        private final long time;

        private Departure(String name, long time) {
            this.name = name;
            this.time = time;
        }
    }
}
