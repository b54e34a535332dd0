package com.brirono.dealt_force_skills.skill;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.network.C2S_SelectCharacter;
import com.brirono.dealt_force_skills.network.C2S_UseCharacterSkill;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_SyncHeldToolVisual;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import testhost.HostTest;

/**
 * What the kit tests share: a stone floor at y 63 around x0 or one stone block under y 80 at x, a zombie or a
 * looked-at target, the selection and the skill keys or packets. The HUD as drawn is testhost.Drawn.hud().
 */
public abstract class KitHost extends HostTest {
    protected static void start(int x0, String characterId) {
        for (int x = x0 - 3; x <= x0 + 12; x++) {
            for (int z = -4; z <= 4; z++) {
                player().m_9236_().m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        player().m_6034_(x0 + 0.5D, 64.0D, 0.5D);
        Minecraft.m_91087_().m_91152_(null);
        run("sneak off");
        if (CharacterSelectionManager.getStoredSelectedCharacterId(player()).filter(characterId::equals).isEmpty()) {
            run("give dealt_force_skills:driftwood");
            NetworkHandler.sendToServer(new C2S_SelectCharacter(characterId));
        }
        run("tick");
    }

    /** Selects the character "dealt_force_skills:" + path standing at x, y 80, on one stone block. */
    protected static void select(String path, double x) {
        run("give dealt_force_skills:driftwood");
        NetworkHandler.sendToServer(new C2S_SelectCharacter("dealt_force_skills:" + path));
        player().m_6021_(x, 80.0D, 0.5D);
        run("setblock " + (int) Math.floor(x) + " 79 0 stone");
        run("tick");
    }

    protected static void skill(SkillSlot slot, boolean release) {
        NetworkHandler.sendToServer(new C2S_UseCharacterSkill(slot, release));
        run("tick");
    }

    /** A mob standing dx blocks east of the player, not falling; the player looks at its middle. */
    protected static LivingEntity target(EntityType<? extends LivingEntity> type, double dx) {
        LivingEntity mob = type.m_20615_(player().m_9236_());
        mob.m_6021_(player().m_20185_() + dx, player().m_20186_(), player().m_20189_());
        mob.m_20242_(true);
        player().m_9236_().m_7967_(mob);
        run("look " + mob.m_20185_() + " " + (mob.m_20186_() + mob.m_20206_() * 0.5D) + " " + mob.m_20189_());
        return mob;
    }

    protected static Mob zombie(double x, double z) {
        Mob zombie = (Mob) EntityType.f_20501_.m_20615_(player().m_9236_());
        zombie.m_6034_(x, 64.0D, z);
        player().m_9236_().m_7967_(zombie);
        return zombie;
    }

    /** Presses a skill key: "active_skill_1", "active_skill_2" or "core_skill". */
    protected static String press(String key) {
        return run("key key.dealt_force_skills." + key);
    }

    /** The skill tool the client draws the player holding. */
    protected static HeldToolVisual held() {
        return S2C_SyncHeldToolVisual.visual(player().m_19879_());
    }

    protected static int count(int x0, Block block) {
        int n = 0;
        for (int x = x0 - 3; x <= x0 + 12; x++) {
            for (int y = 60; y <= 70; y++) {
                for (int z = -4; z <= 4; z++) {
                    n += player().m_9236_().m_8055_(new BlockPos(x, y, z)).m_60713_(block) ? 1 : 0;
                }
            }
        }
        return n;
    }
}
