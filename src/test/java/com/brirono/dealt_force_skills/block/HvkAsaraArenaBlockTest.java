package com.brirono.dealt_force_skills.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import com.brirono.dealt_force_skills.client.screen.HvkAsaraArenaScreen;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_HvkAsaraArenaStatus;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class HvkAsaraArenaBlockTest extends HostTest {
    @AfterEach
    void back() {
        player().m_6021_(0.5, 64, 0.5);
    }

    /** use lists the structures; modifier clicks change the score; Save stores it and reopens with it; Start refuses unknown ids and fails where nothing generates. */
    @Test
    void configureSaveAndStart() {
        Registry<Structure> structures = player().f_8924_.m_206579_().m_175515_(Registries.f_256944_);
        ResourceLocation id = new ResourceLocation("minecraft", "village_plains");
        if (!structures.m_7804_(id)) {
            structures.register(id, new Structure(holder -> false, Map.of()) { });
        }
        run("setblock 680 64 660 dealt_force_skills:hvk_asara_arena");
        player().m_6021_(680.5, 65, 662.5);
        run("use 680 64 660");
        assertTrue(run("screen").contains("[screen] HvkAsaraArenaScreen"));
        AbstractWidget save = (AbstractWidget) Minecraft.m_91087_().f_91080_.m_6702_().get(1);
        int left = save.m_252754_() - 294;
        int top = save.m_252907_() - 250;
        run("click " + (left + 20) + " " + (top + 60));
        run("click " + (left + 200) + " " + (top + 35));
        run("click " + (left + 200) + " " + (top + 56));
        run("click " + (left + 200) + " " + (top + 35 + 9 * 21));
        assertTrue(run("click 1").contains("[actionbar] Arena settings saved (score 35)"));
        CompoundTag configs = player().getPersistentData().m_128469_("HvkAsaraArenaConfigs");
        CompoundTag config = configs.m_128469_(configs.m_128431_().iterator().next());
        assertEquals("minecraft:village_plains", config.m_128461_("StructureId"));
        assertEquals(2L | 1L << 9, config.m_128454_("ModifierMask"));
        EditBox box = (EditBox) Minecraft.m_91087_().f_91080_.m_6702_().get(0);
        box.m_94144_("nope:missing");
        assertTrue(run("click 2").contains("[actionbar] Invalid structure id"));
        run("use 680 64 660");
        assertEquals("minecraft:village_plains", ((EditBox) Minecraft.m_91087_().f_91080_.m_6702_().get(0)).m_94155_());
        assertTrue(run("click 2").contains("Preparing the arena..."));
        assertFalse(Minecraft.m_91087_().f_91080_ instanceof HvkAsaraArenaScreen);
        assertTrue(run("tick 3").contains("Could not place structure minecraft:village_plains"));
    }

    /** The HUD shows the hostiles the server reports, only inside an arena dimension. */
    @Test
    void hudShowsStatus() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel old = mc.f_91073_;
        player().m_6021_(690.5, 64, 660.5);
        NetworkHandler.sendToPlayer(new S2C_HvkAsaraArenaStatus(2, List.of(new BlockPos(690, 64, 640))), player());
        run("tick");
        assertFalse(hud().contains("Hostiles left"));
        mc.f_91073_ = new ClientLevel(player().f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation("dealt_force_skills", "hvk_asara_arena_overworld"))));
        try {
            String hud = hud();
            assertTrue(hud.contains("Hostiles left: 2|#1  X 690  Y 64  Z 640  N  20m|"), hud);
            NetworkHandler.sendToPlayer(S2C_HvkAsaraArenaStatus.inactive(), player());
            run("tick");
            assertFalse(hud().contains("Hostiles left"));
        } finally {
            mc.f_91073_ = old;
        }
    }
}
