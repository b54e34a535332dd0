/*
 * Replaces player damage and healing with a separate health value kept in DFGameManager under the
 * player's display name, while the dfgame flag is on. A hurt event subtracts its amount from that
 * value. If the value stays above zero the event is canceled, so vanilla health does not change,
 * and a sound and a level entity event are sent. When the value reaches zero it is stored as 0,
 * vanilla health is lowered to 0.01 and the event is left to run. Heal events add to the stored
 * value and are always canceled.
 */
package ralrator.DeltaForce.java.client.dfgame;

import ralrator.DeltaForce.java.DeltaForce;
import ralrator.DeltaForce.java.dfgame.DFGameManager;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DFGameDamageEventHandler {
    
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!DeltaForce.isDFGameEnabled()) {
            return;
        }
        
        if (event.getEntity() instanceof Player player) {
            // Players with the f_35937_ flag of m_150110_() set skip this, so vanilla handles
            // their damage.
            if (player.m_150110_().f_35937_) {
                return;
            }
            
            String playerName = player.m_7755_().getString();
            double currentHealth = DFGameManager.getHealth(playerName);
            
            // 获取自定义伤害值（Forge 事件使用 float）
            double customDamage = event.getAmount();
            
            // Example: stored 30 and damage 45 gives -15, which takes the zero branch below.
            double newHealth = currentHealth - customDamage;
            
            if (newHealth <= 0) {
                DFGameManager.setHealth(playerName, 0.0);
                // Vanilla health is lowered only when it is above 0.01. The event is not canceled,
                // so vanilla then applies its damage to a health of at most 0.01.
                if (player.m_21223_() > 0.01F) {
                    player.m_21153_(0.01F);
                }
            } else {
                DFGameManager.setHealth(playerName, newHealth);
                // Canceling leaves vanilla health as it was. The sound and entity event 2 sent on
                // the player's level are the only effects of the hit.
                event.setCanceled(true);
                player.m_5496_(SoundEvents.f_12323_, 1.0F, 1.0F);
                player.m_9236_().m_7605_(player, (byte) 2);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (!DeltaForce.isDFGameEnabled()) {
            return;
        }
        
        if (event.getEntity() instanceof Player player) {
            if (player.m_150110_().f_35937_) {
                return;
            }
            
            String playerName = player.m_7755_().getString();
            double currentHealth = DFGameManager.getHealth(playerName);
            
            double customHeal = event.getAmount();
            
            // The sum is stored with no upper bound, so 95 plus a heal of 10 stores 105.
            double newHealth = currentHealth + customHeal;
            
            DFGameManager.setHealth(playerName, newHealth);
            
            // Canceled so vanilla health is not raised; only the stored value grows.
            event.setCanceled(true);
        }
    }
}
