package pit12.feature.combat.enhancedtelebow.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.combat.enhancedtelebow.EnhancedTelebowBinding;
import pit12.feature.combat.enhancedtelebow.EnhancedTelebowFeature;

/**
 * Tells the bound telebow feature when the server's position look starts and ends being applied, around
 * the move the platform redirect claims.
 */
@Mixin(NetHandlerPlayClient.class)
public abstract class NetHandlerPlayClientMixin {

    @Shadow
    private Minecraft field_147299_f;

    @Inject(method = "handlePlayerPosLook", at = @At("HEAD"))
    private void pit12$beforePositionLook(S08PacketPlayerPosLook packet, CallbackInfo callback) {
        EnhancedTelebowFeature feature = ((EnhancedTelebowBinding) this.field_147299_f).pit12$enhancedTelebow();
        // The packet first arrives on the network thread, which hands it to the client thread; only the
        // client thread's pass applies it.
        if (feature != null && this.field_147299_f.func_152345_ab()) {
            feature.beforePositionLook(this.field_147299_f.field_71439_g);
        }
    }

    @Inject(method = "handlePlayerPosLook", at = @At("TAIL"))
    private void pit12$afterPositionLook(S08PacketPlayerPosLook packet, CallbackInfo callback) {
        EnhancedTelebowFeature feature = ((EnhancedTelebowBinding) this.field_147299_f).pit12$enhancedTelebow();
        if (feature != null) {
            feature.afterPositionLook();
        }
    }

}
