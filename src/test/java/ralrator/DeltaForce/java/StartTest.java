/*
 * Looks up ids by namespace and path in Forge's item and sound registries. Entries under both
 * deltaforce and dealt_force_skills show that each mod's registration ran before the test.
 */
package ralrator.DeltaForce.java;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

/** The host loads both mods: their starts ran and their registers are filled. */
class StartTest extends HostTest {
    @Test
    void bothModsLoad() {
        // A non-null instance shows DeltaForce's start ran.
        assertNotNull(DeltaForce.getInstance());
        assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("deltaforce", "cocktail")));
        assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("dealt_force_skills", "respawn_beacon")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("dealt_force_skills", "skills_cd")));
    }
}
