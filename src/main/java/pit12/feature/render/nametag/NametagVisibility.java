/*
 * Lets an entity renderer say whether a living entity's name should draw.
 */
package pit12.feature.render.nametag;

import net.minecraft.entity.EntityLivingBase;

public interface NametagVisibility
{
    boolean pit12$canRenderName(EntityLivingBase livingEntity);
}
