/*
 * Lets each player keep their own arena settings for this block: a structure id and a modifier
 * mask. The settings live in the player's persistent data under a key built from the dimension and
 * this block's position. openConfiguration reads the player's saved selection and sends it to the
 * client, together with the list of registered structures. configure checks the request, stores
 * the new selection, and then either starts an arena through HvkAsaraArenaManager or reports the
 * saved score. The structure and mask stored in the block's own tag are used only when a player
 * has no saved entry.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.arena.HvkAsaraArenaManager;
import com.brirono.dealt_force_skills.arena.HvkAsaraArenaModifier;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_OpenHvkAsaraArena;
import com.brirono.dealt_force_skills.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class HvkAsaraArenaBlockEntity extends BlockEntity {
    /**
     * These limits bound the structure list sent by openConfiguration: ids longer than this are
     * dropped, and at most MAX_STRUCTURES entries are kept.
     */
    public static final int MAX_STRUCTURE_ID_LENGTH = 256;
    public static final int MAX_STRUCTURES = 8192;
    private static final String PLAYER_CONFIGS_KEY = "HvkAsaraArenaConfigs";
    private static final String STRUCTURE_ID_KEY = "StructureId";
    private static final String MODIFIER_MASK_KEY = "ModifierMask";
    /**
     * Loaded from and written back to the block entity's tag; selectionFor falls back to them when
     * the player has no saved entry here.
     */
    private ResourceLocation legacyStructureId;
    private long legacyModifierMask;

    public HvkAsaraArenaBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HVK_ASARA_ARENA.get(), pos, state);
    }

    public void openConfiguration(ServerPlayer player) {
        Selection selection = selectionFor(player);
        NetworkHandler.sendToPlayer(new S2C_OpenHvkAsaraArena(f_58858_, selection.structureId,
                selection.modifierMask, availableStructures(player)), player);
    }

    public boolean configure(ServerPlayer player, String requestedStructure, long requestedMask,
            boolean start) {
        // Runs before any parsing or saving, so a player in another level or too far away changes
        // nothing.
        if (!isAccessibleBy(player))
            return false;
        ResourceLocation parsed = ResourceLocation.m_135820_(requestedStructure);
        // A string that fails to parse gives null; a well-formed id is still refused unless the
        // server's structure registry contains it.
        if (parsed == null || !player.f_8924_.m_206579_().m_175515_(Registries.f_256944_)
                .m_7804_(parsed)) {
            player.m_5661_(
                    Component.m_237115_(
                            "message.dealt_force_skills.hvk_asara_arena.invalid_structure"),
                    true);
            return false;
        }
        // The selection is saved before any start attempt, so a start that fails still keeps the
        // player's choice.
        Selection selection =
                new Selection(parsed.toString(), HvkAsaraArenaModifier.sanitize(requestedMask));
        saveSelection(player, selection);
        // When starting, the manager's result is returned and no saved message is shown.
        if (start)
            return HvkAsaraArenaManager.start(player, parsed, selection.modifierMask);
        player.m_5661_(Component.m_237110_(
                "message.dealt_force_skills.hvk_asara_arena.saved",
                new Object[] {HvkAsaraArenaModifier.score(selection.modifierMask)}), true);
        return true;
    }

    private List<String> availableStructures(ServerPlayer player) {
        // Sorting comes before the limit, so the cap keeps the alphabetically first ids, e.g. the
        // first 8192 of 9000 that fit the length limit.
        return player.f_8924_.m_206579_().m_175515_(Registries.f_256944_)
                .m_6566_().stream().map(ResourceLocation::toString)
                .filter(id -> id.length() <= MAX_STRUCTURE_ID_LENGTH).sorted()
                .limit(MAX_STRUCTURES).toList();
    }

    private Selection selectionFor(ServerPlayer player) {
        CompoundTag configs = player.getPersistentData().m_128469_(PLAYER_CONFIGS_KEY);
        String key = selectionKey(player);
        // Entries are stored per block key, so a player who has never configured this block sees
        // the block's stored selection, or an empty id if none was loaded.
        if (!configs.m_128425_(key, 10)) {
            String legacy = legacyStructureId == null ? "" : legacyStructureId.toString();
            return new Selection(legacy, HvkAsaraArenaModifier.sanitize(legacyModifierMask));
        }
        CompoundTag config = configs.m_128469_(key);
        // The stored mask is sanitized again on read.
        return new Selection(config.m_128461_(STRUCTURE_ID_KEY),
                HvkAsaraArenaModifier.sanitize(config.m_128454_(MODIFIER_MASK_KEY)));
    }

    private void saveSelection(ServerPlayer player, Selection selection) {
        CompoundTag playerData = player.getPersistentData();
        CompoundTag configs = playerData.m_128469_(PLAYER_CONFIGS_KEY);
        CompoundTag config = new CompoundTag();
        config.m_128359_(STRUCTURE_ID_KEY, selection.structureId);
        config.m_128356_(MODIFIER_MASK_KEY, selection.modifierMask);
        configs.m_128365_(selectionKey(player), config);
        // Putting the map back keeps it attached to the player data when the lookup had to create
        // a new, empty one.
        playerData.m_128365_(PLAYER_CONFIGS_KEY, configs);
    }

    public static void copyPlayerSelections(Player original, Player clone) {
        CompoundTag configs =
                original.getPersistentData().m_128469_(PLAYER_CONFIGS_KEY);
        // An empty map is skipped, so nothing is written into the clone's data.
        if (!configs.m_128456_()) {
            clone.getPersistentData().m_128365_(PLAYER_CONFIGS_KEY, configs.m_6426_());
        }
    }

    private String selectionKey(ServerPlayer player) {
        // The level's dimension id, a colon, then the packed position number, so the same
        // coordinates in two dimensions get different keys.
        return player.m_9236_().m_46472_().m_135782_() + ":" + f_58858_.m_121878_();
    }

    private boolean isAccessibleBy(ServerPlayer player) {
        // The level is compared by identity, and the distance to the block centre must be at most
        // 64.0.
        return player.m_9236_() == f_58857_
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                        f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The id is omitted when unset, while the mask is always written.
        if (legacyStructureId != null)
            tag.m_128359_(STRUCTURE_ID_KEY, legacyStructureId.toString());
        tag.m_128356_(MODIFIER_MASK_KEY, legacyModifierMask);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // An id that fails to parse leaves the field null, and selectionFor then uses an empty
        // string.
        legacyStructureId = ResourceLocation.m_135820_(tag.m_128461_(STRUCTURE_ID_KEY));
        legacyModifierMask =
                HvkAsaraArenaModifier.sanitize(tag.m_128454_(MODIFIER_MASK_KEY));
    }

    private record Selection(String structureId, long modifierMask) { }
}
