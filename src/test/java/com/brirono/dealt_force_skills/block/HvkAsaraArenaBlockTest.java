package com.brirono.dealt_force_skills.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.Drawn;
import testhost.HostTest;

class HvkAsaraArenaBlockTest extends HostTest {
    private static final ResourceKey<Level> ARENA = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("dealt_force_skills", "hvk_asara_arena_overworld"));

    @AfterEach
    void back() {
        player().m_6021_(0.5, 64, 0.5);
    }

    /**
     * The screen lists the vanilla structures. Start with one and armor 1: the player is taken to the arena, where
     * the structure's and the biome's hostiles spawn in armor and show on the HUD; killing them all completes the
     * run, and the player is returned where he stood.
     */
    @Test
    void challengeRunsToSuccess() {
        openArena(680);
        assertTrue(Drawn.screen().contains("Ancient City|"), Drawn.screen());
        // The first modifier row: armor 1.
        AbstractWidget save = (AbstractWidget) Minecraft.m_91087_().f_91080_.m_6702_().get(1);
        run("click " + (save.m_252754_() - 294 + 200) + " " + (save.m_252907_() - 250 + 35));
        typeStructure("minecraft:stronghold");
        assertTrue(run("click 1").contains("Arena settings saved (score 10)"));
        ServerLevel arena = start();
        run("tick 600");
        List<Monster> hostiles = arena.m_6443_(Monster.class, player().m_20191_().m_82400_(600),
                LivingEntity::m_6084_);
        Set<String> types = hostiles.stream().map(h -> h.m_6095_().m_20675_()).collect(Collectors.toSet());
        assertTrue(hostiles.size() >= 20 && types.contains("entity.minecraft.silverfish")
                && types.contains("entity.minecraft.spider"), types.toString());
        assertTrue(hostiles.stream().allMatch(h -> !h.m_6844_(EquipmentSlot.HEAD).m_41619_()));
        assertTrue(hud().contains("Hostiles left: " + hostiles.size() + "|"), hud());
        hostiles.forEach(h -> h.m_6469_(player().m_269291_().m_269075_(player()), 10000));
        assertTrue(run("tick").contains("Arena challenge complete (score 10)"));
        run("tick 1200");
        assertReturned(680.5);
    }

    /**
     * An unknown id is refused. The mansion spawns its vindicators and evokers. Leaving the arena's level fails the
     * run and returns the player where he stood.
     */
    @Test
    void leavingFails() {
        openArena(690);
        typeStructure("minecraft:nope");
        assertTrue(run("click 2").contains("Invalid structure id"));
        run("use 690 64 660");
        typeStructure("minecraft:mansion");
        ServerLevel arena = start();
        run("tick 600");
        Set<String> types = arena.m_6443_(Monster.class, player().m_20191_().m_82400_(600), LivingEntity::m_6084_)
                .stream().map(h -> h.m_6095_().m_20675_()).collect(Collectors.toSet());
        assertTrue(types.contains("entity.minecraft.vindicator") && types.contains("entity.minecraft.evoker"), types.toString());
        player().m_8999_(player().f_8924_.m_129880_(Level.f_46429_), 0.5, 64, 0.5, 0, 0);
        assertTrue(run("tick").contains("Arena challenge failed"));
        assertReturned(690.5);
    }

    /** Dying in the arena fails the run at once; the respawn returns the player where he stood. */
    @Test
    void dyingFails() {
        openArena(700);
        typeStructure("minecraft:stronghold");
        start();
        player().m_6074_();
        assertTrue(run("respawn").contains("Arena challenge failed"));
        run("tick");
        assertReturned(700.5);
    }

    /** Each test has its own block, so no choice saved at the other one fills the box. */
    private static void openArena(int x) {
        run("setblock " + x + " 64 660 dealt_force_skills:hvk_asara_arena");
        player().m_6021_(x + 0.5, 65, 662.5);
        run("use " + x + " 64 660");
    }

    private static void typeStructure(String id) {
        run("click 0");
        run("type " + id);
    }

    /** Presses Start and ticks until the player is in the arena, with the client there too. */
    private static ServerLevel start() {
        assertTrue(run("click 2").contains("Preparing the arena..."));
        for (int i = 0; i < 100 && player().m_9236_().m_46472_() != ARENA; i++) {
            run("tick 5");
        }
        assertEquals(ARENA, player().m_9236_().m_46472_());
        assertEquals(ARENA, Minecraft.m_91087_().f_91073_.m_46472_());
        return player().m_284548_();
    }

    private static void assertReturned(double x) {
        assertEquals(Level.f_46428_, player().m_9236_().m_46472_());
        assertEquals(Level.f_46428_, Minecraft.m_91087_().f_91073_.m_46472_());
        assertEquals(x, player().m_20185_());
        assertEquals(662.5, player().m_20189_());
        assertFalse(hud().contains("Hostiles left"));
    }
}
