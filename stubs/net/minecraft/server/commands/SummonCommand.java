// Stand-in for Minecraft's SummonCommand (not served by any registry).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** /summon &lt;entity&gt; [x y z] [nbt]: coordinates absolute or relative (~); whole x and z mean the block's centre. */
public class SummonCommand {
    private static final SimpleCommandExceptionType ERROR_FAILED = error("Unable to summon entity");
    private static final SimpleCommandExceptionType ERROR_DUPLICATE_UUID = error("Unable to summon entity due to duplicate UUIDs");
    private static final SimpleCommandExceptionType ERROR_UNKNOWN = error("Unknown entity type");
    private static final SimpleCommandExceptionType ERROR_INCOMPLETE = error("Incomplete (expected 3 coordinates)");

    private static SimpleCommandExceptionType error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message));
    }

    private static final ArgumentType<ResourceLocation> ENTITY = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        ResourceLocation id = ResourceLocation.m_135820_(reader.getString().substring(start, reader.getCursor()));
        // Any registered type passes; Minecraft's command also rejects types that cannot be
        // summoned, such as players.
        if (id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN.createWithContext(reader);
        }
        return id;
    };

    /** Each coordinate: {1 if relative to the source, else 0; the number}. */
    private static final ArgumentType<double[][]> POSITION = reader -> {
        double[][] coordinates = new double[3][];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    throw ERROR_INCOMPLETE.createWithContext(reader);
                }
                reader.skip();
            }
            // Only ~ marks a relative coordinate; local ^ coordinates, which Minecraft's position
            // argument accepts, fail here as a bad number.
            boolean relative = reader.canRead() && reader.peek() == '~';
            if (relative) {
                reader.skip();
            }
            int start = reader.getCursor();
            double value = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0D;
            boolean whole = !relative && i != 1 && reader.getString().substring(start, reader.getCursor()).indexOf('.') < 0;
            coordinates[i] = new double[] {relative ? 1 : 0, whole ? value + 0.5D : value};
        }
        return coordinates;
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("summon").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("entity", ENTITY)
                        .executes(c -> spawn(c, c.getSource().m_81373_().m_20182_(), new CompoundTag(), true))
                        .then(Commands.m_82129_("pos", POSITION)
                                .executes(c -> spawn(c, position(c), new CompoundTag(), true))
                                .then(Commands.m_82129_("nbt", StringArgumentType.greedyString())
                                        .executes(c -> spawn(c, position(c),
                                                TagParser.m_129359_(StringArgumentType.getString(c, "nbt")), false))))));
    }

    private static Vec3 position(CommandContext<CommandSourceStack> context) {
        double[][] c = context.getArgument("pos", double[][].class);
        Vec3 at = context.getSource().m_81373_().m_20182_();
        return new Vec3(c[0][1] + c[0][0] * at.f_82479_, c[1][1] + c[1][0] * at.f_82480_, c[2][1] + c[2][0] * at.f_82481_);
    }

    private static int spawn(CommandContext<CommandSourceStack> context, Vec3 pos, CompoundTag tag, boolean randomize)
            throws CommandSyntaxException {
        // Unlike Minecraft's command, this skips the check that the position lies in spawnable
        // bounds.
        CommandSourceStack source = context.getSource();
        ServerLevel level = (ServerLevel) source.m_81373_().m_9236_();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(context.getArgument("entity", ResourceLocation.class));
        Entity entity = type.m_20615_(level);
        if (entity == null) {
            throw ERROR_FAILED.create();
        }
        // Only this entity is loaded from the tag; Minecraft's command also spawns any passengers
        // the tag lists.
        entity.m_20258_(tag);
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, entity.m_146908_(), entity.m_146909_());
        if (randomize && entity instanceof Mob mob) {
            mob.m_6518_(level, level.m_6436_(entity.m_20183_()), MobSpawnType.COMMAND, null, null);
        }
        if (!level.m_7967_(entity)) {
            throw ERROR_DUPLICATE_UUID.create();
        }
        source.m_288197_(() -> Component.m_237113_("Summoned new ").m_7220_(entity.m_5446_()), true);
        return 1;
    }
}
