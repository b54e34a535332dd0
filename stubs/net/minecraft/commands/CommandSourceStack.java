// Stand-in for Minecraft's CommandSourceStack (not served by any registry).
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(
            new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public Entity m_81373_() {
        return entity;
    }

    public boolean m_230897_() {
        return entity instanceof ServerPlayer;
    }

    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * The broadcast flag is ignored and only a player source gets the message; Minecraft also
     * tells ops and can reach non-player sources such as the console.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        if (entity instanceof ServerPlayer player) {
            player.m_213846_(message.get());
        }
    }

    /**
     * Same player-only rule; non-player sources get nothing here.
     */
    public void m_81352_(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
        }
    }
}
