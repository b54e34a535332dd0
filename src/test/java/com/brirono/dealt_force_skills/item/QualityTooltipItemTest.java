package com.brirono.dealt_force_skills.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class QualityTooltipItemTest extends HostTest {
    private static List<Component> tooltip() {
        return player().m_21205_().m_41651_(player(), TooltipFlag.Default.f_256752_);
    }

    /** Items and helmets show their coloured quality line; a tag override wins over the item's own. */
    @Test
    void tooltipShowsQuality() {
        run("give dealt_force_skills:portable_ads_device");
        List<Component> ads = tooltip();
        // Index 0 is the item's name, so the quality line is index 1.
        assertEquals("Quality: Red", ads.get(1).getString());
        // Red quality is drawn in the colour 0xFF5555.
        assertEquals(TextColor.m_131266_(0xFF5555), ads.get(1).m_7383_().m_131135_());
        assertEquals("Use to block incoming fire for a while", ads.get(2).getString());
        // The inventory is emptied so that the helmet given next is the item tooltip() reads.
        player().m_150109_().m_6211_();
        run("give dealt_force_skills:mc_ballistic_helmet");
        assertEquals("Quality: Green", tooltip().get(1).getString());
        DfsItemQuality.applyTagQualityOverride(new ResourceLocation("dealt_force_skills:mc_ballistic_helmet"), 5);
        try {
            assertEquals("Quality: Gold", tooltip().get(1).getString());
        } finally {
            DfsItemQuality.clearTagQualityOverrides();
        }
    }
}
