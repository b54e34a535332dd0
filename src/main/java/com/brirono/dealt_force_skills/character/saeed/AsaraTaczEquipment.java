/*
 * Builds randomized TACZ gear for Asara troopers, using the shop catalog as the pool of guns and
 * attachments. A random gun whose type or id text fits the trooper's role is picked, given random
 * attachments and primed through SaeedTaczEquipment, which also serves as the fallback gun source.
 * Ammo and reserve clearing are worked out from a gun's resolved id through the TACZ gun index.
 */
package com.brirono.dealt_force_skills.character.saeed;

import com.brirono.dealt_force_skills.entity.AsaraTrooperRole;
import com.brirono.dealt_force_skills.shop.TaczShopCatalog;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class AsaraTaczEquipment {
    private AsaraTaczEquipment() {
    }

    /**
     * If no catalog gun fits the role, the guard type's main-hand gun from SaeedTaczEquipment is
     * returned instead, and it gets no random attachments.
     */
    public static ItemStack randomGun(AsaraTrooperRole role, RandomSource random) {
        List<TaczShopCatalog.Entry> options = new ArrayList<>();
        for (TaczShopCatalog.Entry entry : TaczShopCatalog.entries()) {
            if (entry.type() == TaczShopCatalog.Type.GUN && matchesRole(role, entry.id())) {
                options.add(entry);
            }
        }
        if (options.isEmpty()) {
            return SaeedTaczEquipment.mainHand(role.guardType());
        }
        // Picks one of the matching entries at random, then sets the stack count to one before
        // attachments are added and the gun is primed.
        ItemStack stack = options.get(random.m_188503_(options.size())).preview().m_41777_();
        stack.m_41764_(1);
        installRandomAttachments(stack, random);
        SaeedTaczEquipment.primeForShot(role.guardType(), stack);
        return stack;
    }

    public static List<ItemStack> matchingAmmo(ItemStack gun, int count) {
        ResourceLocation gunId = SaeedTaczEquipment.gunId(gun);
        Optional<CommonGunIndex> index = gunId == null ? Optional.empty() : TimelessAPI.getCommonGunIndex(gunId);
        // An empty list comes back when the gun has no resolvable id, no index entry or no ammo
        // id, or when count is zero or negative.
        if (index.isEmpty() || index.get().getGunData().getAmmoId() == null || count <= 0) {
            return List.of();
        }
        ResourceLocation ammoId = index.get().getGunData().getAmmoId();
        List<ItemStack> stacks = new ArrayList<>();
        // Split the requested amount into stacks of at most 64
        int remaining = count;
        while (remaining > 0) {
            int amount = Math.min(64, remaining);
            ItemStack ammo = AmmoItemBuilder.create().setId(ammoId).setCount(amount).build();
            // If the builder returns an empty stack, the loop stops and only the stacks built so
            // far are returned; a count of 150 otherwise yields stacks of 64, 64 and 22.
            if (ammo.m_41619_()) {
                break;
            }
            stacks.add(ammo);
            remaining -= amount;
        }
        return List.copyOf(stacks);
    }

    public static void clearReserveAmmo(ItemStack gun) {
        SaeedTaczEquipment.clearReserveAmmo(gun);
    }

    private static void installRandomAttachments(ItemStack gun, RandomSource random) {
        IGun igun = IGun.getIGunOrNull(gun);
        if (igun == null) {
            return;
        }
        List<ItemStack> attachments = new ArrayList<>();
        for (TaczShopCatalog.Entry entry : TaczShopCatalog.entries()) {
            if (entry.type() == TaczShopCatalog.Type.ATTACHMENT) {
                attachments.add(entry.preview().m_41777_());
            }
        }
        // The target is at least one attachment. Each candidate is removed from the pool whether
        // or not it fits, so fewer than the target may be installed when the pool runs out.
        int target = 1 + random.m_188503_(4);
        int installed = 0;
        while (installed < target && !attachments.isEmpty()) {
            ItemStack attachment = attachments.remove(random.m_188503_(attachments.size()));
            if (igun.allowAttachment(gun, attachment)) {
                igun.installAttachment(gun, attachment);
                installed++;
            }
        }
    }

    /**
     * Matches by substring over the lowercased gun type plus id. Because "mg" also occurs in
     * "smg", the machine-gunner case excludes submachine guns explicitly. With no index, the type
     * part is empty, so an id like tacz:mp5 still matches the shield trooper through "mp5".
     */
    private static boolean matchesRole(AsaraTrooperRole role, ResourceLocation id) {
        CommonGunIndex index = TimelessAPI.getCommonGunIndex(id).orElse(null);
        String type = index == null || index.getType() == null ? "" : index.getType().toLowerCase(Locale.ROOT);
        String value = (type + " " + id).toLowerCase(Locale.ROOT);
        return switch (role) {
            case GUARD_SOLDIER -> contains(value, "shotgun", "scatter", "m870", "m1014", "aa12", "saiga");
            case SHIELD_TROOPER -> contains(value, "smg", "submachine", "pistol", "mp5", "ump", "vector");
            case MACHINE_GUNNER -> contains(value, "lmg", "m249", "minigun")
                    || (contains(value, "machine", "mg") && !contains(value, "smg", "submachine"));
            case SNIPER, SENTRY_SNIPER -> contains(value, "sniper", "marksman", "m700", "m24", "awm", "awp", "svd", "m200", "barrett");
            case ROCKET_TROOPER -> contains(value, "rocket", "rpg", "launcher", "bazooka");
            // Flamethrower troopers also accept pistols and handguns.
            case FLAMETHROWER -> contains(value, "flame", "fire", "thrower", "pistol", "handgun");
        };
    }

    private static boolean contains(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) {
                return true;
            }
        }
        return false;
    }
}
