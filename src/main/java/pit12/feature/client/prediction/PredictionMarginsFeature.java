/*
 * Measures the round trip of a statistics request to the server and writes half of it, rounded up
 * to whole 50 ms ticks, into every timer margin and the telebow margin. start, config changes and
 * session changes all go through schedule, which cancels any run in progress and, when enabled
 * with a connection and a world, registers the tick handler. onTick waits one second, sends the
 * probe's request at most once per second, and either applies the result or gives up five seconds
 * later. The Probe is bound to the NetworkManager, whose hooks stamp the send and reply times.
 */
package pit12.feature.client.prediction;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.C16PacketClientStatus;
import net.minecraft.network.play.server.S37PacketStatistics;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.config.IntegerSetting;
import pit12.runtime.session.ClientSession;
import pit12.shared.lifecycle.ClientLifecycle;

public final class PredictionMarginsFeature implements ClientLifecycle, ConfigChangeListener {
    private final ConfigCatalog settings;
    private final BooleanSetting enabled;
    private final IntegerSetting[] timerMargins;
    private final IntegerSetting telebowMargin;
    private final ClientSession session;
    /**
     * Kept as one instance because a fresh method reference would not be equal to it, so
     * removeListener in stop could not find it.
     */
    private final Runnable sessionChanged = this::schedule;
    private NetworkManager network;
    private Probe probe;
    /**
     * Session revision at the last schedule; a mismatch seen in onTick restarts the run.
     */
    private long revision;
    /**
     * sampleAt is the first send slot; expiresAt, five seconds later, ends the run.
     */
    private long sampleAt;
    private long expiresAt;
    /**
     * Index of the last one-second slot that sent a request; -1 before the first send.
     */
    private int lastAttempt;
    private boolean started;

    public PredictionMarginsFeature(
            ConfigCatalog settings,
            BooleanSetting enabled,
            ClientSession session,
            IntegerSetting[] timerMargins,
            IntegerSetting telebowMargin
    ) {
        this.settings = settings;
        this.enabled = enabled;
        this.timerMargins = timerMargins;
        this.telebowMargin = telebowMargin;
        this.session = session;
    }

    @Override
    public void start() {
        session.checkThread();
        // Set before schedule, which returns early while started is false.
        started = true;
        settings.addListener(this);
        session.addListener(sessionChanged);
        schedule();
    }

    @Override
    public void stop() {
        session.checkThread();
        started = false;
        settings.removeListener(this);
        session.removeListener(sessionChanged);
        cancel();
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        if (changes.affects("webui", "auto_prediction_margins")) {
            schedule();
        }
    }

    private void schedule() {
        cancel();
        revision = session.revision();
        // No run without the feature enabled or without both a connection and a world; cancel has
        // already detached everything.
        if (!started || !enabled.get() || session.connection() == null || session.world() == null) {
            return;
        }
        // Example: a schedule at time T first sends at T+1 s and gives up at T+6 s.
        sampleAt = System.nanoTime() + 1_000_000_000L;
        expiresAt = sampleAt + 5_000_000_000L;
        lastAttempt = -1;
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void cancel() {
        MinecraftForge.EVENT_BUS.unregister(this);
        // Unbinding stops the NetworkManager hooks from feeding a probe that is being dropped.
        if (network != null) {
            ((PredictionProbeBinding) network).bindPredictionProbe(null);
            network = null;
        }
        probe = null;
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each tick is handled once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (revision != session.revision()) {
            schedule();
            return;
        }
        long now = System.nanoTime();
        // Another stats request went out while the probe was bound, so its reply cannot be told
        // apart; the probe is dropped and a new one is bound at the next one-second slot.
        if (probe != null && probe.interrupted) {
            ((PredictionProbeBinding) network).bindPredictionProbe(null);
            probe = null;
        }
        // A reply that arrives after expiresAt is ignored, and the run ends at the expiry check
        // below.
        if (probe != null && probe.receivedAt != 0L && probe.receivedAt <= expiresAt) {
            // Round the round trip up to whole 50 ms ticks
            int millis = (int) ((probe.receivedAt - probe.sentAt + 49_999_999L) / 50_000_000L) * 50;
            // millis is computed before cancel, which clears probe.
            cancel();
            // Example: a 120 ms round trip rounds up to 150 ms and gives a margin of 75 ms.
            int margin = millis / 2;
            for (IntegerSetting target : timerMargins) {
                setMargin(target, margin);
            }
            setMargin(telebowMargin, margin);
            return;
        }
        // No usable reply within five seconds of the first slot: stop without touching the
        // margins.
        if (now >= expiresAt) {
            cancel();
            return;
        }
        if (now < sampleAt) {
            return;
        }
        // Example: now at sampleAt plus 2.3 s is slot 2; with expiry at 5 s, slots 0 to 4 allow up
        // to five sends.
        int attempt = (int) ((now - sampleAt) / 1_000_000_000L);
        if (attempt == lastAttempt) {
            return;
        }
        lastAttempt = attempt;
        if (network == null) {
            NetHandlerPlayClient connection = session.connection();
            NetworkManager manager = connection.func_147298_b();
            // Without the binding, or when func_150724_d returns false, the whole run is abandoned
            // rather than retried.
            if (!(manager instanceof PredictionProbeBinding) || !manager.func_150724_d()) {
                cancel();
                return;
            }
            network = manager;
        }
        // The same probe, and so the same request object, is reused for every resend.
        if (probe == null) {
            probe = new Probe();
            ((PredictionProbeBinding) network).bindPredictionProbe(probe);
        }
        // schedule required a connection, and the request goes out through the connection's
        // func_147297_a.
        session.connection().func_147297_a(probe.request);
    }

    private static void setMargin(IntegerSetting target, int millis) {
        // Clamps into the setting's range; e.g. a 75 ms margin against a maximum of 50 stores 50.
        target.set(Math.max(target.minimum(), Math.min(target.maximum(), millis)));
    }

    /**
     * Records when its own request was first sent and when the first statistics reply after that
     * arrived; the volatile fields let onTick see values set by the NetworkManager hooks.
     */
    public static final class Probe {
        private final C16PacketClientStatus request =
                new C16PacketClientStatus(C16PacketClientStatus.EnumState.REQUEST_STATS);
        private volatile long sentAt;
        private volatile long receivedAt;
        private volatile boolean interrupted;

        /**
         * Only REQUEST_STATS status packets matter; identity with request tells this probe's send
         * from any other, which marks the probe interrupted.
         */
        public void sending(Packet<?> packet) {
            if (!(packet instanceof C16PacketClientStatus)
                    || ((C16PacketClientStatus) packet).func_149435_c() != C16PacketClientStatus.EnumState.REQUEST_STATS) {
                return;
            }
            if (packet == request) {
                if (sentAt == 0L) {
                    // Only the first send is stamped, so a reply to a later resend is still
                    // measured from the first send.
                    sentAt = System.nanoTime();
                }
            } else {
                interrupted = true;
            }
        }

        public void received(Packet<?> packet) {
            // Any statistics packet counts as the reply, but only once and only after the request
            // was sent.
            if (packet instanceof S37PacketStatistics && sentAt != 0L && receivedAt == 0L) {
                receivedAt = System.nanoTime();
            }
        }
    }
}
