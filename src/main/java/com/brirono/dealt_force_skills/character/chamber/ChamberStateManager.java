/*
 * Puts Chamber's two cards through KitState.equipOrUse, where the first press draws the card and a
 * later press runs its action. The trap action checks a 400-tick cooldown and then spawns a slow
 * field at his feet. The teleport action places an anchor under a 200-tick cooldown or, when one
 * of his own already stands in range, sends him to it and removes it. Cooldowns are synced after
 * every press, whether or not anything happened.
 */
package com.brirono.dealt_force_skills.character.chamber;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.ChamberSlowFieldEntity;
import com.brirono.dealt_force_skills.entity.ChamberTeleportAnchorEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Chamber's cards: the trap card lays a slow field at his feet; the teleport card sets an anchor,
 * and used again while the anchor stands, takes him back to it. A card is taken out by the first
 * press and used by the next (KitState.equipOrUse).
 */
public final class ChamberStateManager {
    private static final String ID = "dealt_force_skills:valorant/chamber";
    private static final String NAME = "chamber";

    private ChamberStateManager() {
    }

    public static boolean isChamber(Player player) {
        return KitState.is(player, ID);
    }

    public static ChamberTool equippedTool(Player player) {
        return KitState.tool(player, NAME, ChamberTool.values(), ChamberTool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        // PASSIVE and CORE fall to the default and do nothing.
        boolean used = switch (slot) {
            case ACTIVE_1 -> KitState.equipOrUse(player, NAME, ChamberTool.TRAP_CARD, ChamberTool.NONE, equippedTool(player), release,
                    () -> KitState.cooldown(player, NAME, "ACTIVE_1", 400) && place(player, new ChamberSlowFieldEntity(ModEntities.CHAMBER_SLOW_FIELD.get(), player.m_9236_(), player), ModSounds.CHAMBER_TRAP_CARD.get()));
            case ACTIVE_2 -> KitState.equipOrUse(player, NAME, ChamberTool.TELEPORT_CARD, ChamberTool.NONE, equippedTool(player), release,
                    () -> teleportCard(player));
            default -> false;
        };
        KitState.syncCooldowns(player, NAME, new CompoundTag());
        return used;
    }

    private static boolean teleportCard(ServerPlayer player) {
        // Looks for anchors he owns within 75 blocks of his bounding box in every direction, so
        // another player's anchor is never picked.
        List<ChamberTeleportAnchorEntity> anchors = player.m_9236_().m_6443_(ChamberTeleportAnchorEntity.class,
                player.m_20191_().m_82400_(75.0D), anchor -> anchor.isOwnedBy(player.m_20148_()));
        // With no anchor nearby, this press plants one, and only this path spends the cooldown.
        if (anchors.isEmpty()) {
            return KitState.cooldown(player, NAME, "ACTIVE_2", 200)
                    && place(player, new ChamberTeleportAnchorEntity(ModEntities.CHAMBER_TELEPORT_ANCHOR.get(), player.m_9236_(), player), ModSounds.CHAMBER_TELEPORT_CARD.get());
        }
        // If several anchors match, the first in the returned list is used and only that one is
        // removed.
        ChamberTeleportAnchorEntity anchor = anchors.get(0);
        KitState.sound(player, ModSounds.CHAMBER_TELEPORT_CARD.get());
        player.m_6021_(anchor.m_20185_(), anchor.m_20186_(), anchor.m_20189_());
        // Removing the anchor after the jump means the next use places a fresh one.
        anchor.m_146870_();
        return true;
    }

    private static boolean place(ServerPlayer player, Entity entity, SoundEvent sound) {
        entity.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        KitState.sound(player, sound);
        // The result is whether the level accepted the new entity, so a refused spawn reports the
        // skill as unused even though the sound has already played.
        return player.m_9236_().m_7967_(entity);
    }
}
