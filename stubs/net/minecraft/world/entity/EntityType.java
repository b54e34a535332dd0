// Stand-in for Minecraft's EntityType (not served by any registry).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> f_20461_ = register("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt",
            Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<Player> f_20532_ = register("player",
            Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F));
    /**
     * Every monster type here creates a plain Monster, unlike Minecraft, where each has its own
     * entity class.
     */
    public static final EntityType<Monster> f_20501_ = monster("zombie", 0.6F, 1.95F);
    public static final EntityType<Monster> f_20524_ = monster("skeleton", 0.6F, 1.99F);
    public static final EntityType<Monster> f_20558_ = monster("creeper", 0.6F, 1.7F);
    public static final EntityType<Monster> f_20566_ = monster("enderman", 0.6F, 2.9F);
    public static final EntityType<Monster> f_20523_ = monster("silverfish", 0.4F, 0.3F);
    public static final EntityType<Monster> f_20493_ = monster("vindicator", 0.6F, 1.95F);
    public static final EntityType<Monster> f_20568_ = monster("evoker", 0.6F, 1.95F);
    public static final EntityType<Monster> f_20497_ = monster("wither_skeleton", 0.7F, 2.4F);
    public static final EntityType<Monster> f_20551_ = monster("blaze", 0.6F, 1.8F);
    public static final EntityType<Monster> f_20468_ = monster("magma_cube", 2.04F, 2.04F);
    public static final EntityType<Monster> f_20531_ = monster("zombified_piglin", 0.6F, 1.95F);

    static {
        // The other monsters that the vanilla biomes and structures spawn.
        monster("spider", 1.4F, 0.9F);
        monster("zombie_villager", 0.6F, 1.95F);
        monster("slime", 2.04F, 2.04F);
        monster("witch", 0.6F, 1.95F);
        monster("husk", 0.6F, 1.95F);
        monster("stray", 0.6F, 1.99F);
        monster("drowned", 0.6F, 1.95F);
        monster("ghast", 4.0F, 4.0F);
        monster("piglin", 0.6F, 1.95F);
        monster("hoglin", 1.3965F, 1.4F);
        monster("guardian", 0.85F, 0.85F);
        monster("pillager", 0.6F, 1.95F);
    }

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private String descriptionId;

    /**
     * The category is dropped, while Minecraft's EntityType keeps it and returns it from its
     * category getter.
     */
    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.m_122965_(BuiltInRegistries.f_256780_, new ResourceLocation(name), builder.m_20712_(name));
    }

    private static EntityType<Monster> monster(String name, float width, float height) {
        return register(name, Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(width, height));
    }

    /**
     * Returns the type itself, or whatever the registry gives for an unknown id, instead of
     * Minecraft's Optional.
     */
    public static EntityType<?> byString(String id) {
        return BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id));
    }

    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    public String m_20675_() {
        if (descriptionId == null) {
            descriptionId = descriptionId("entity", BuiltInRegistries.f_256780_.m_7981_(this));
        }
        return descriptionId;
    }

    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The range is ignored here. Minecraft's builder stores the client tracking range, and
         * likewise the update interval below.
         */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height);
        }
    }

    private static String descriptionId(String kind, ResourceLocation id) {
        return id == null ? kind + ".unregistered_sadface" : kind + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
