package com.brirono.dealt_force_skills.shop;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.api.item.builder.AttachmentItemBuilder;
import com.tacz.guns.api.item.builder.GunItemBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The guns, attachments and ammo that TaCZ has loaded, each with a preview stack. Rebuilt by
 * reload (ConfigHotReload.refreshTaczCatalog); empty while TaCZ is absent.
 */
public final class TaczShopCatalog {
    private static final Logger LOGGER = LoggerFactory.getLogger("dealt_force_skills/tacz_catalog");
    private static volatile List<Entry> entries = List.of();

    public enum Type {
        GUN,
        ATTACHMENT,
        AMMO
    }

    /** id is the TaCZ gun, attachment or ammo id, not the item id. */
    public record Entry(ResourceLocation id, Type type, ItemStack preview) {
    }

    private TaczShopCatalog() {
    }

    public static synchronized void reload() {
        if (!ModList.get().isLoaded("tacz")) {
            entries = List.of();
            return;
        }
        List<Entry> result = new ArrayList<>();
        try {
            for (Map.Entry<ResourceLocation, ?> gun : TimelessAPI.getAllCommonGunIndex()) {
                add(result, gun.getKey(), Type.GUN, GunItemBuilder.create().setId(gun.getKey()).build());
            }
            for (Map.Entry<ResourceLocation, ?> attachment : TimelessAPI.getAllCommonAttachmentIndex()) {
                add(result, attachment.getKey(), Type.ATTACHMENT,
                        AttachmentItemBuilder.create().setId(attachment.getKey()).build());
            }
            for (Map.Entry<ResourceLocation, ?> ammo : TimelessAPI.getAllCommonAmmoIndex()) {
                add(result, ammo.getKey(), Type.AMMO, AmmoItemBuilder.create().setId(ammo.getKey()).setCount(1).build());
            }
        } catch (RuntimeException | LinkageError error) {
            // A TaCZ version with another API keeps what was listed so far.
            LOGGER.warn("Unable to list the TaCZ guns, attachments and ammo", error);
        }
        // Guns, then attachments, then ammo; each by id.
        result.sort(Comparator.comparing(Entry::type).thenComparing(entry -> entry.id().toString()));
        entries = List.copyOf(result);
    }

    public static List<Entry> entries() {
        return entries;
    }

    private static void add(List<Entry> result, ResourceLocation id, Type type, ItemStack preview) {
        // Ids whose stack cannot be built are left out.
        if (id != null && preview != null && !preview.m_41619_()) {
            result.add(new Entry(id, type, preview));
        }
    }
}
