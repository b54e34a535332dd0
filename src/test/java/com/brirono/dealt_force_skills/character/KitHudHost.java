package com.brirono.dealt_force_skills.character;

import com.brirono.dealt_force_skills.network.C2S_SelectCharacter;
import com.brirono.dealt_force_skills.network.C2S_UseCharacterSkill;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import testhost.HostTest;

/** Kit tests: select a character, press its skill keys, spawn a target, read the HUD as drawn. */
public abstract class KitHudHost extends HostTest {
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

    /** A zombie standing dx blocks east of the player; the player looks at its middle. */
    protected static LivingEntity target(EntityType<? extends LivingEntity> type, double dx) {
        LivingEntity mob = type.m_20615_(player().m_9236_());
        mob.m_6021_(player().m_20185_() + dx, player().m_20186_(), player().m_20189_());
        mob.m_20242_(true);
        player().m_9236_().m_7967_(mob);
        run("look " + mob.m_20185_() + " " + (mob.m_20186_() + mob.m_20206_() * 0.5D) + " " + mob.m_20189_());
        return mob;
    }

    /** The text the HUD draws in one frame. */
    protected static String hud() {
        StringBuilder out = new StringBuilder();
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91065_.m_280421_(new GuiGraphics(mc, mc.m_91269_().m_110104_()) {
            @Override
            public void m_280137_(Font font, String text, int x, int y, int color) {
                out.append(text).append('|');
            }

            @Override
            public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
                out.append(text).append('|');
                return x;
            }

            @Override
            public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
                out.append(text.getString()).append('|');
                return x;
            }
        }, 1.0F);
        return out.toString();
    }
}
