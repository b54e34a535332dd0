/*
 * Owns the single SimpleChannel named dealt_force_skills:main and a running id counter. register()
 * walks a fixed list of message classes, binding each to its static encode, decode and handle
 * methods, and the private helper gives them consecutive ids from nextId. The send helpers wrap
 * PacketDistributor targets, so packet classes can reach one player, everyone, or an entity's
 * trackers and itself without touching the channel. Ids come only from call order, so client and
 * server must run the same list in the same order.
 */
package com.brirono.dealt_force_skills.network;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import ralrator.DeltaForce.java.network.C2S_CreateMarker;
import ralrator.DeltaForce.java.network.C2S_DfWarehouseAction;
import ralrator.DeltaForce.java.network.S2C_DfWarehouseSnapshot;
import ralrator.DeltaForce.java.network.S2C_SyncMarkers;

/**
 * The one channel of both mods. Every packet class has static encode/decode/handle; register()
 * gives each its index, once, from the mod's start.
 */
public final class NetworkHandler {
    /**
     * Both sides report this string, and a peer is accepted only if its own string is equal. A
     * build whose string differs therefore cannot connect.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * The channel is built when the class is first loaded, before register() runs. The two equals
     * references are the client-side and server-side acceptance tests.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dealt_force_skills", "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
    /**
     * Starts at 0 and grows by one per registered message. It is never reset, which is why
     * register() must run only once.
     */
    private static int nextId;

    private NetworkHandler() {
    }

    /**
     * The order of these calls sets the wire ids: C2S_CreateMarker gets 0, C2S_DfWarehouseAction
     * 1, and so on down to S2C_SyncPlayerCharacterSkin at 45, for 46 messages in all. Adding or
     * removing a line shifts every id after it.
     */
    public static void register() {
        // The four ralrator.DeltaForce messages come first and hold ids 0 to 3, client-to-server
        // before server-to-client.
        register(C2S_CreateMarker.class, C2S_CreateMarker::encode, C2S_CreateMarker::decode, C2S_CreateMarker::handle);
        register(C2S_DfWarehouseAction.class, C2S_DfWarehouseAction::encode, C2S_DfWarehouseAction::decode, C2S_DfWarehouseAction::handle);
        register(S2C_DfWarehouseSnapshot.class, S2C_DfWarehouseSnapshot::encode, S2C_DfWarehouseSnapshot::decode, S2C_DfWarehouseSnapshot::handle);
        register(S2C_SyncMarkers.class, S2C_SyncMarkers::encode, S2C_SyncMarkers::decode, S2C_SyncMarkers::handle);
        // Local messages start at id 4 and run in alphabetical order, client-to-server first, up
        // to C2S_UseCommanderInheritedSkill at 28. A new message slotted in alphabetically moves
        // every later id by one.
        register(C2S_BuyCommanderBranchUpgrade.class, C2S_BuyCommanderBranchUpgrade::encode, C2S_BuyCommanderBranchUpgrade::decode, C2S_BuyCommanderBranchUpgrade::handle);
        register(C2S_BuyCommanderUpgrade.class, C2S_BuyCommanderUpgrade::encode, C2S_BuyCommanderUpgrade::decode, C2S_BuyCommanderUpgrade::handle);
        register(C2S_ClearSelectedCharacter.class, C2S_ClearSelectedCharacter::encode, C2S_ClearSelectedCharacter::decode, C2S_ClearSelectedCharacter::handle);
        register(C2S_CommanderSupport.class, C2S_CommanderSupport::encode, C2S_CommanderSupport::decode, C2S_CommanderSupport::handle);
        register(C2S_ConfigureHvkAdvancedSpawner.class, C2S_ConfigureHvkAdvancedSpawner::encode, C2S_ConfigureHvkAdvancedSpawner::decode, C2S_ConfigureHvkAdvancedSpawner::handle);
        register(C2S_ConfigureHvkAsaraArena.class, C2S_ConfigureHvkAsaraArena::encode, C2S_ConfigureHvkAsaraArena::decode, C2S_ConfigureHvkAsaraArena::handle);
        register(C2S_EmptyHandExtinguish.class, C2S_EmptyHandExtinguish::encode, C2S_EmptyHandExtinguish::decode, C2S_EmptyHandExtinguish::handle);
        register(C2S_GtiSpecialOperationsAction.class, C2S_GtiSpecialOperationsAction::encode, C2S_GtiSpecialOperationsAction::decode, C2S_GtiSpecialOperationsAction::handle);
        register(C2S_HookAuthorBlessingInput.class, C2S_HookAuthorBlessingInput::encode, C2S_HookAuthorBlessingInput::decode, C2S_HookAuthorBlessingInput::handle);
        register(C2S_HvkEnchantInfusionAction.class, C2S_HvkEnchantInfusionAction::encode, C2S_HvkEnchantInfusionAction::decode, C2S_HvkEnchantInfusionAction::handle);
        register(C2S_OpenCommanderScreen.class, C2S_OpenCommanderScreen::encode, C2S_OpenCommanderScreen::decode, C2S_OpenCommanderScreen::handle);
        register(C2S_OpenOwnShop.class, C2S_OpenOwnShop::encode, C2S_OpenOwnShop::decode, C2S_OpenOwnShop::handle);
        register(C2S_OpenSelectionOrShop.class, C2S_OpenSelectionOrShop::encode, C2S_OpenSelectionOrShop::decode, C2S_OpenSelectionOrShop::handle);
        // C2S_RequestConfigSnapshot, id 17, is registered once but travels both ways. Clients send
        // it as a request, and the server answers with the same class through sendToPlayer.
        register(C2S_RequestConfigSnapshot.class, C2S_RequestConfigSnapshot::encode, C2S_RequestConfigSnapshot::decode, C2S_RequestConfigSnapshot::handle);
        register(C2S_SelectCharacter.class, C2S_SelectCharacter::encode, C2S_SelectCharacter::decode, C2S_SelectCharacter::handle);
        register(C2S_SetCommanderSkill.class, C2S_SetCommanderSkill::encode, C2S_SetCommanderSkill::decode, C2S_SetCommanderSkill::handle);
        register(C2S_ShepherdToolAction.class, C2S_ShepherdToolAction::encode, C2S_ShepherdToolAction::decode, C2S_ShepherdToolAction::handle);
        register(C2S_SinevaGrappleChargeSound.class, C2S_SinevaGrappleChargeSound::encode, C2S_SinevaGrappleChargeSound::decode, C2S_SinevaGrappleChargeSound::handle);
        register(C2S_SinevaShieldCharge.class, C2S_SinevaShieldCharge::encode, C2S_SinevaShieldCharge::decode, C2S_SinevaShieldCharge::handle);
        register(C2S_SpecialOperationsBaseAction.class, C2S_SpecialOperationsBaseAction::encode, C2S_SpecialOperationsBaseAction::decode, C2S_SpecialOperationsBaseAction::handle);
        register(C2S_StartPageAction.class, C2S_StartPageAction::encode, C2S_StartPageAction::decode, C2S_StartPageAction::handle);
        register(C2S_ToggleCommanderPassive.class, C2S_ToggleCommanderPassive::encode, C2S_ToggleCommanderPassive::decode, C2S_ToggleCommanderPassive::handle);
        register(C2S_ToggleHelmetVision.class, C2S_ToggleHelmetVision::encode, C2S_ToggleHelmetVision::decode, C2S_ToggleHelmetVision::handle);
        register(C2S_UseCharacterSkill.class, C2S_UseCharacterSkill::encode, C2S_UseCharacterSkill::decode, C2S_UseCharacterSkill::handle);
        register(C2S_UseCommanderInheritedSkill.class, C2S_UseCommanderInheritedSkill::encode, C2S_UseCommanderInheritedSkill::decode, C2S_UseCommanderInheritedSkill::handle);
        // Server-to-client messages follow, from S2C_CommanderSnapshot at 29 to
        // S2C_SyncPlayerCharacterSkin at 45. The ones shown here guard their client code with
        // DistExecutor.
        register(S2C_CommanderSnapshot.class, S2C_CommanderSnapshot::encode, S2C_CommanderSnapshot::decode, S2C_CommanderSnapshot::handle);
        register(S2C_CommanderVehicleState.class, S2C_CommanderVehicleState::encode, S2C_CommanderVehicleState::decode, S2C_CommanderVehicleState::handle);
        register(S2C_HvkAsaraArenaStatus.class, S2C_HvkAsaraArenaStatus::encode, S2C_HvkAsaraArenaStatus::decode, S2C_HvkAsaraArenaStatus::handle);
        // S2C_OpenCharacterSelection, id 32, is what C2S_OpenSelectionOrShop sends back when the
        // selection screen should open.
        register(S2C_OpenCharacterSelection.class, S2C_OpenCharacterSelection::encode, S2C_OpenCharacterSelection::decode, S2C_OpenCharacterSelection::handle);
        register(S2C_OpenCommanderScreen.class, S2C_OpenCommanderScreen::encode, S2C_OpenCommanderScreen::decode, S2C_OpenCommanderScreen::handle);
        register(S2C_OpenGtiSpecialOperations.class, S2C_OpenGtiSpecialOperations::encode, S2C_OpenGtiSpecialOperations::decode, S2C_OpenGtiSpecialOperations::handle);
        register(S2C_OpenGtiTradingHall.class, S2C_OpenGtiTradingHall::encode, S2C_OpenGtiTradingHall::decode, S2C_OpenGtiTradingHall::handle);
        register(S2C_OpenHvkAdvancedSpawner.class, S2C_OpenHvkAdvancedSpawner::encode, S2C_OpenHvkAdvancedSpawner::decode, S2C_OpenHvkAdvancedSpawner::handle);
        register(S2C_OpenHvkAsaraArena.class, S2C_OpenHvkAsaraArena::encode, S2C_OpenHvkAsaraArena::decode, S2C_OpenHvkAsaraArena::handle);
        register(S2C_OpenHvkEnchantInfusion.class, S2C_OpenHvkEnchantInfusion::encode, S2C_OpenHvkEnchantInfusion::decode, S2C_OpenHvkEnchantInfusion::handle);
        register(S2C_SpecialOperationsBaseSnapshot.class, S2C_SpecialOperationsBaseSnapshot::encode, S2C_SpecialOperationsBaseSnapshot::decode, S2C_SpecialOperationsBaseSnapshot::handle);
        register(S2C_StartPageSnapshot.class, S2C_StartPageSnapshot::encode, S2C_StartPageSnapshot::decode, S2C_StartPageSnapshot::handle);
        register(S2C_SyncCharacterHud.class, S2C_SyncCharacterHud::encode, S2C_SyncCharacterHud::decode, S2C_SyncCharacterHud::handle);
        register(S2C_SyncCharacterSelection.class, S2C_SyncCharacterSelection::encode, S2C_SyncCharacterSelection::decode, S2C_SyncCharacterSelection::handle);
        register(S2C_SyncHeldToolVisual.class, S2C_SyncHeldToolVisual::encode, S2C_SyncHeldToolVisual::decode, S2C_SyncHeldToolVisual::handle);
        register(S2C_SyncModGameRules.class, S2C_SyncModGameRules::encode, S2C_SyncModGameRules::decode, S2C_SyncModGameRules::handle);
        register(S2C_SyncPlayerCharacterSkin.class, S2C_SyncPlayerCharacterSkin::encode, S2C_SyncPlayerCharacterSkin::decode, S2C_SyncPlayerCharacterSkin::handle);
    }

    /**
     * Generic over M, so each encoder, decoder and handler reference is type-checked against its
     * own message class. The id is read from nextId before the increment, so the first call
     * registers id 0.
     */
    private static <M> void register(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, M> decoder,
                                     BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        CHANNEL.registerMessage(nextId++, type, encoder, decoder, handler);
    }

    /**
     * For client code; server handlers then identify the sender through context.getSender().
     */
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    /**
     * The supplier captures this player, and the packet goes only to that player's connection.
     */
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * Every connected player receives the message.
     */
    public static void sendToAll(Object msg) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
    }

    /**
     * Goes to every player tracking the entity and, when the entity is itself a player, to that
     * player too.
     */
    public static void sendToTrackingAndSelf(Object msg, Entity entity) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), msg);
    }
}
