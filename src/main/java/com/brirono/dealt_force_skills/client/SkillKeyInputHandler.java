package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;
import com.brirono.dealt_force_skills.network.C2S_UseCharacterSkill;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Each client tick: the select key's handlers, then the skill keys of any character but the
 * commander (whose handler sends its own).
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class SkillKeyInputHandler {
    private SkillKeyInputHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        CommanderInputHandler.tick(minecraft);
        GhrothInputHandler.tick(minecraft);
        SpecialOperationsBaseInputHandler.tick(minecraft);
        if (minecraft.f_91074_ == null || CommanderInputHandler.ownsCoreSkill()) {
            return;
        }
        useSkillKey(KeybindRegister.ACTIVE_SKILL_1, minecraft, SkillSlot.ACTIVE_1);
        useSkillKey(KeybindRegister.ACTIVE_SKILL_2, minecraft, SkillSlot.ACTIVE_2);
        useSkillKey(KeybindRegister.CORE_SKILL, minecraft, SkillSlot.CORE);
    }

    /** Every queued click sends one use, sneaking for the alternate form; clicks behind a screen are dropped. */
    private static void useSkillKey(KeyMapping key, Minecraft minecraft, SkillSlot slot) {
        while (key.m_90859_()) {
            if (minecraft.f_91080_ == null && !ClientCharacterSelectionState.selectedCharacterId().isEmpty()) {
                NetworkHandler.sendToServer(new C2S_UseCharacterSkill(slot, minecraft.f_91074_.m_6144_()));
            }
        }
    }
}
