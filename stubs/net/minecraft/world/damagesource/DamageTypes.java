// Stand-in for Minecraft's DamageTypes (not served by any registry).
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public final class DamageTypes {
    public static final ResourceKey<DamageType> f_268464_ = key("player_attack");
    public static final ResourceKey<DamageType> f_268450_ = key("lightning_bolt");
    public static final ResourceKey<DamageType> f_268468_ = key("on_fire");
    public static final ResourceKey<DamageType> f_268724_ = key("fell_out_of_world");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> THORNS = key("thorns");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");

    /** The vanilla damage types, then those the data packs on the class path declare: data/NAMESPACE/damage_type/NAME.json. */
    public static void bootstrap(Registry<DamageType> registry) {
        for (ResourceKey<DamageType> key : List.of(f_268464_, f_268450_, f_268468_, f_268724_, GENERIC, GENERIC_KILL,
                MAGIC, WITHER, IN_FIRE, LAVA, EXPLOSION, PLAYER_EXPLOSION, THORNS, MOB_ATTACK)) {
            registry.register(key.m_135782_(), new DamageSource(key).m_269415_());
        }
        // This stub reads the data-pack JSON files itself. In Minecraft, bootstrap only registers
        // the vanilla types from code, and data-pack damage types are loaded with the world's
        // registries. The record here keeps only the message id and exhaustion; Minecraft's
        // DamageType also carries scaling, effects and death-message settings.
        for (Map.Entry<ResourceLocation, Path> file : MinecraftServer.dataPackFiles("damage_type").entrySet()) {
            try (Reader reader = Files.newBufferedReader(file.getValue())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                registry.register(file.getKey(), new DamageType(json.get("message_id").getAsString(),
                        json.get("exhaustion").getAsFloat()));
            } catch (IOException e) {
                // an unreadable file declares no damage type
            }
        }
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }
}
