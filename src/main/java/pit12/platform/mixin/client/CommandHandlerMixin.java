/*
 * Edits the tab-completion list that the vanilla handler returns. While the input is still one
 * word, it removes every string in each registered ForgeCommandAdapter's func_71514_a list.
 */
package pit12.platform.mixin.client;

import java.util.List;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pit12.platform.forge.ForgeCommandAdapter;

@Mixin(CommandHandler.class)
public abstract class CommandHandlerMixin {
    @Inject(method = "getTabCompletionOptions", at = @At("RETURN"))
    private void pit12$hideCommandAliases(ICommandSender sender, String input, BlockPos position, CallbackInfoReturnable<List<String>> callback) {
        int space = input.indexOf(' ');
        // A space means arguments are being completed rather than the command word, so nothing is
        // removed.
        if (space >= 0) return;
        List<String> options = callback.getReturnValue();
        // The list is changed in place. A command reached through several map keys is visited more
        // than once, but repeating removeAll changes nothing.
        for (ICommand command : ((CommandHandler) (Object) this).func_71555_a().values()) {
            if (command instanceof ForgeCommandAdapter) {
                options.removeAll(command.func_71514_a());
            }
        }
    }
}
