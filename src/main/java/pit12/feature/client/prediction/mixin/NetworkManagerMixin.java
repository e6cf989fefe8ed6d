/*
 * Adds a probe slot to NetworkManager and feeds it each outgoing packet at the start of
 * dispatchPacket and each incoming packet at the start of channelRead0. bindPredictionProbe
 * replaces the slot, and null detaches it. The slot is volatile because binding happens from the
 * client tick while the hooks run wherever the manager sends and reads packets.
 */
package pit12.feature.client.prediction.mixin;

import io.netty.channel.ChannelHandlerContext;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.client.prediction.PredictionMarginsFeature;
import pit12.feature.client.prediction.PredictionProbeBinding;

@Mixin(NetworkManager.class)
public abstract class NetworkManagerMixin implements PredictionProbeBinding {
    @Unique
    private volatile PredictionMarginsFeature.Probe pit12$predictionProbe;

    @Override
    public void bindPredictionProbe(PredictionMarginsFeature.Probe probe) {
        pit12$predictionProbe = probe;
    }

    @Inject(method = "dispatchPacket", at = @At("HEAD"))
    private void pit12$beforeProbeSend(
            Packet<?> packet,
            GenericFutureListener<? extends Future<? super Void>>[] listeners,
            CallbackInfo ci
    ) {
        // Read once into a local so an unbind between the null check and the call cannot leave a
        // null to call through.
        PredictionMarginsFeature.Probe probe = pit12$predictionProbe;
        if (probe != null) {
            probe.sending(packet);
        }
    }

    @Inject(
            method = "channelRead0(Lio/netty/channel/ChannelHandlerContext;Lnet/minecraft/network/Packet;)V",
            at = @At("HEAD")
    )
    private void pit12$afterProbeReply(ChannelHandlerContext context, Packet<?> packet, CallbackInfo ci) {
        PredictionMarginsFeature.Probe probe = pit12$predictionProbe;
        if (probe != null) {
            probe.received(packet);
        }
    }
}
