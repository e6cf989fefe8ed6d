package pit12.feature.client.prediction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.C16PacketClientStatus;
import net.minecraft.network.play.server.S37PacketStatistics;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.Test;

import pit12.feature.client.webui.WebUiConfig;
import pit12.runtime.TestClient;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.IntegerSetting;

/** Drives the measurement through the probe calls NetworkManagerMixin makes on sending and receiving. */
class PredictionMarginsFeatureTest {
    static final class Network extends NetworkManager implements PredictionProbeBinding {
        PredictionMarginsFeature.Probe probe;
        @Override public void bindPredictionProbe(PredictionMarginsFeature.Probe probe) { this.probe = probe; }
    }

    static final class Margins extends FeatureConfig {
        final IntegerSetting upTo1000 = integerSliderSetting("a", "a", "a", 250, 25, 1000, 25);
        final IntegerSetting upTo1500 = integerSliderSetting("b", "b", "b", 250, 25, 1500, 25);
        Margins() { super("margins", "Margins", ConfigCategory.PROVIDER, "", false); }
    }

    @Test
    void aProbeDisturbedByAnotherStatisticsRequestIsDroppedAndTheRoundTripIsHalvedIntoEachRange() throws Exception {
        Network network = new Network();
        TestClient client = new TestClient();
        client.connect(new NetHandlerPlayClient() {
            @Override public NetworkManager func_147298_b() { return network; }
            @Override public void func_147297_a(Packet<?> packet) { if (network.probe != null) network.probe.sending(packet); }
        });
        WebUiConfig webUi = new WebUiConfig();
        webUi.autoPredictionMargins().set(true);
        Margins margins = new Margins();
        PredictionMarginsFeature feature = new PredictionMarginsFeature(new ConfigCatalog(Runnable::run), webUi.autoPredictionMargins(),
                client.session, new IntegerSetting[] {margins.upTo1500}, margins.upTo1000);
        TickEvent.ClientTickEvent tick = new TickEvent.ClientTickEvent(TickEvent.Phase.END);
        feature.start();
        Thread.sleep(1000);
        feature.onTick(tick);
        PredictionMarginsFeature.Probe first = network.probe;
        client.connection.func_147297_a(new C16PacketClientStatus(C16PacketClientStatus.EnumState.REQUEST_STATS));
        feature.onTick(tick);
        first.received(new S37PacketStatistics());
        feature.onTick(tick);
        assertEquals(List.of(250, 250), List.of(margins.upTo1000.get(), margins.upTo1500.get()), "the reply may answer the other request");

        Thread.sleep(1000);
        feature.onTick(tick);
        Thread.sleep(2105);
        network.probe.received(new S37PacketStatistics());
        feature.onTick(tick);
        // 2.105 to 2.15 s rounds up to 2150 ms; half of it, 1075, is clamped to 1000 where the range ends there.
        assertEquals(List.of(1000, 1075), List.of(margins.upTo1000.get(), margins.upTo1500.get()));
    }
}
