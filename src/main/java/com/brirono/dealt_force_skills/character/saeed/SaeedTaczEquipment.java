package com.brirono.dealt_force_skills.character.saeed;

import com.tacz.guns.api.item.builder.GunItemBuilder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The TaCZ gun each guard type carries, read and primed through the gun stack's NBT: "GunId",
 * the loaded rounds and the reserve ("DummyAmmo") that an NPC shoots from.
 */
public final class SaeedTaczEquipment {
    private SaeedTaczEquipment() {
    }

    /** The type's gun, primed; empty when TaCZ has no such gun. */
    public static ItemStack mainHand(SaeedGuardType type) {
        String gun = switch (type) {
            case SHARP_EAGLE -> "m700";
            case IRON_RAIN -> "m249";
            case FIREEYE -> "m870";
            case THUNDER -> "rpg7";
        };
        ItemStack stack = GunItemBuilder.create().setId(new ResourceLocation("tacz", gun)).build();
        primeForShot(type, stack);
        return stack;
    }

    /** Loads a magazine and a round in the barrel, so the first shot needs no reload. */
    public static void primeForShot(SaeedGuardType type, ItemStack gun) {
        if (gun.m_41619_()) {
            return;
        }
        CompoundTag tag = gun.m_41784_();
        tag.m_128405_("GunCurrentAmmoCount", switch (type) {
            case SHARP_EAGLE -> 5;
            case IRON_RAIN -> 100;
            case FIREEYE -> 8;
            case THUNDER -> 1;
        });
        tag.m_128379_("HasBulletInBarrel", true);
    }

    /** Null for a stack with no gun id. */
    public static ResourceLocation gunId(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        return tag == null || !tag.m_128441_("GunId") ? null : ResourceLocation.m_135820_(tag.m_128461_("GunId"));
    }

    public static void clearReserveAmmo(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        if (tag != null) {
            tag.m_128473_("DummyAmmo");
        }
    }
}
