/*
 * Builds preconfigured tacz gun and ammo-box item stacks. Each builder first parses a fixed SNBT
 * string into a stack. If that yields an empty stack, it looks the item up in the Forge registry
 * and writes the same NBT keys by hand, returning the empty stack when the item is not registered.
 * Gun stacks then pass through prepareM4A1, which tops up the loaded ammo and sets the reserve
 * either to a high floor or to a fixed 114. The class holds no mutable state.
 */
package com.brirono.dealt_force_skills.boss;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class AcceleratedTroopsEquipment {
    private static final ResourceLocation TACZ_GUN_ITEM = new ResourceLocation("tacz", "modern_kinetic_gun");
    private static final ResourceLocation TACZ_AMMO_BOX_ITEM = new ResourceLocation("tacz", "ammo_box");

    /**
     * The SNBT literal and the hand-built fallback in createM4A1 write the same gun id, fire mode
     * and six attachment slots, so a change to one must be mirrored in the other.
     */
    private static final String M4A1_SNBT = "{Count:1b,id:\"tacz:modern_kinetic_gun\",tag:{AttachmentEXTENDED_MAG:{Count:1b,id:\"tacz:attachment\",tag:{AttachmentId:\"tacz:ammo_mod_i\"}},AttachmentGRIP:{Count:1b,id:\"tacz:attachment\",tag:{AttachmentId:\"tacz:grip_vertical_ranger\"}},AttachmentLASER:{Count:1b,id:\"tacz:attachment\",tag:{AttachmentId:\"tacz:laser_lopro\"}},AttachmentMUZZLE:{Count:1b,id:\"tacz:attachment\",tag:{AttachmentId:\"tacz:muzzle_brake_cyclone_d2\"}},AttachmentSCOPE:{Count:1b,id:\"tacz:attachment\",tag:{AttachmentId:\"tacz:sight_coyote\"}},AttachmentSTOCK:{Count:1b,id:\"tacz:attachment\",tag:{AttachmentId:\"tacz:stock_carbon_bone_c5\"}},GunCurrentAmmoCount:60,GunFireMode:\"AUTO\",GunId:\"tacz:m4a1\",HasBulletInBarrel:1b}}";
    private static final String AMMO_BOX_SNBT = "{Count:1b,id:\"tacz:ammo_box\",tag:{AmmoCount:114,AmmoId:\"tacz:556x45\",Level:2}}";

    private AcceleratedTroopsEquipment() {
    }

    public static ItemStack createM4A1() {
        return createM4A1(true);
    }

    public static ItemStack createDroppedM4A1() {
        return createM4A1(false);
    }

    /**
     * unlimitedReserve picks which reserve values prepareM4A1 writes: true for createM4A1(), false
     * for createDroppedM4A1().
     */
    private static ItemStack createM4A1(boolean unlimitedReserve) {
        ItemStack parsed = parse(M4A1_SNBT);
        // An empty result means the parse or load failed, so the registry fallback below is tried
        // instead.
        if (!parsed.m_41619_()) {
            prepareM4A1(parsed, unlimitedReserve);
            return parsed;
        }

        Item item = ForgeRegistries.ITEMS.getValue(TACZ_GUN_ITEM);
        // Both null and air are treated as the gun item not being registered, and callers receive
        // the empty stack and must handle it.
        if (item == null || item == Items.f_41852_) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("GunId", "tacz:m4a1");
        tag.m_128359_("GunFireMode", "AUTO");
        putAttachment(tag, "AttachmentEXTENDED_MAG", "tacz:ammo_mod_i");
        putAttachment(tag, "AttachmentGRIP", "tacz:grip_vertical_ranger");
        putAttachment(tag, "AttachmentLASER", "tacz:laser_lopro");
        putAttachment(tag, "AttachmentMUZZLE", "tacz:muzzle_brake_cyclone_d2");
        putAttachment(tag, "AttachmentSCOPE", "tacz:sight_coyote");
        putAttachment(tag, "AttachmentSTOCK", "tacz:stock_carbon_bone_c5");
        prepareM4A1(stack, unlimitedReserve);
        return stack;
    }

    public static ItemStack createAmmoBox() {
        ItemStack parsed = parse(AMMO_BOX_SNBT);
        // Unlike the gun, the ammo box gets no extra preparation and its parsed NBT is returned as
        // is.
        if (!parsed.m_41619_()) {
            return parsed;
        }

        Item item = ForgeRegistries.ITEMS.getValue(TACZ_AMMO_BOX_ITEM);
        if (item == null || item == Items.f_41852_) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_("AmmoCount", 114);
        tag.m_128359_("AmmoId", "tacz:556x45");
        tag.m_128405_("Level", 2);
        return stack;
    }

    /**
     * Re-primes an existing stack, always with the large reserve.
     */
    public static void primeM4A1(ItemStack stack) {
        prepareM4A1(stack, true);
    }

    private static void prepareM4A1(ItemStack stack, boolean unlimitedReserve) {
        // Empty stacks are left untouched, so the result of a failed create can be passed here.
        if (stack.m_41619_()) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("GunId", "tacz:m4a1");
        tag.m_128359_("GunFireMode", "AUTO");
        // Raises the loaded count to at least 60 without lowering it: a stored 25 becomes 60, a
        // stored 80 stays 80, and a missing key reads as 0 and becomes 60.
        tag.m_128405_("GunCurrentAmmoCount", Math.max(60, tag.m_128451_("GunCurrentAmmoCount")));
        tag.m_128379_("HasBulletInBarrel", true);
        if (unlimitedReserve) {
            // Uses the same floor pattern with 9999, so repeated priming never shrinks a larger
            // stored reserve.
            tag.m_128405_("DummyAmmo", Math.max(9999, tag.m_128451_("DummyAmmo")));
            tag.m_128405_("MaxDummyAmmo", Math.max(9999, tag.m_128451_("MaxDummyAmmo")));
        } else {
            // The dropped gun's reserve is overwritten with 114 even when the stored value is
            // higher.
            tag.m_128405_("DummyAmmo", 114);
            tag.m_128405_("MaxDummyAmmo", 114);
        }
    }

    private static ItemStack parse(String snbt) {
        // Any parse or load exception is swallowed and reported as the empty stack, which sends
        // callers to their fallback path.
        try {
            return ItemStack.m_41712_(net.minecraft.nbt.TagParser.m_129359_(snbt));
        } catch (Exception ignored) {
            return ItemStack.f_41583_;
        }
    }

    /**
     * Stores the attachment as a nested item compound (id, Count 1, tag.AttachmentId) under the
     * slot key, matching the layout in M4A1_SNBT.
     */
    private static void putAttachment(CompoundTag gunTag, String slotKey, String attachmentId) {
        CompoundTag attachment = new CompoundTag();
        attachment.m_128359_("id", "tacz:attachment");
        attachment.m_128344_("Count", (byte) 1);
        CompoundTag attachmentTag = new CompoundTag();
        attachmentTag.m_128359_("AttachmentId", attachmentId);
        attachment.m_128365_("tag", attachmentTag);
        gunTag.m_128365_(slotKey, attachment);
    }
}
