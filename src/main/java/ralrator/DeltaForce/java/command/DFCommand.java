/*
 * Builds the Brigadier command tree for the mod's /deltaforce root and its /df alias, with
 * subtrees for currency balances, variable lookup, the DFGAME switches and password gate, health,
 * the main-screen shortcut, tab offsets, and a command-line editor for HUD and server config
 * entries. Each build method returns one literal subtree that register attaches under the root,
 * and every subtree is gated by the same isDfPermitted check. The dfs helpers take a fresh entry
 * snapshot on each call, so list, get, set and path suggestions all read the same combined
 * HUD-plus-server entry order. Most executors return 1 when they act and 0 when they refuse, which
 * Brigadier passes back as the command result.
 */
package ralrator.DeltaForce.java.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.brirono.dealt_force_skills.client.ClientHudLayout;
import com.brirono.dealt_force_skills.client.config.ConfigLabelHelper;
import com.brirono.dealt_force_skills.config.ConfigAccess;
import com.brirono.dealt_force_skills.config.ConfigEntryData;
import com.brirono.dealt_force_skills.config.ConfigFileId;
import com.brirono.dealt_force_skills.config.ConfigHotReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ralrator.DeltaForce.java.DeltaForce;
import ralrator.DeltaForce.java.Eeconomy.CurrencyType;
import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;
import ralrator.DeltaForce.java.client.DFClientConfig;
import ralrator.DeltaForce.java.client.DFGameAuthConfig;
import ralrator.DeltaForce.java.client.screen.StartGameScreen;
import ralrator.DeltaForce.java.data.PlayerCharacterStore;
import ralrator.DeltaForce.java.dfgame.DFGameManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Stateless holder of static builders; the tree is only built when register is called with a
 * dispatcher.
 */
public class DFCommand {

    /**
     * All seven subtrees hang off the /deltaforce node, and the root's own executes handles the
     * bare command with no subcommand.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralCommandNode<CommandSourceStack> deltaforceNode = dispatcher.register(
            Commands.m_82127_("deltaforce")
                .executes(ctx -> {
                    ctx.getSource().m_288197_(() -> Component.m_237115_("command.deltaforce.help"), false);
                    return 1;
                })
                .then(buildEconomy())
                .then(buildTest())
                .then(buildGame())
                .then(buildHp())
                .then(buildMain())
                .then(buildConfig())
                .then(buildDfs())
        );

        // The /df literal redirects to the node returned by the first register call, so /df
        // economy ... parses into the same children as /deltaforce economy ...; only bare /df runs
        // its own executes, which uses the fullhelp key instead of the help key.
        dispatcher.register(
            Commands.m_82127_("df")
                .executes(ctx -> {
                    ctx.getSource().m_288197_(() -> Component.m_237115_("command.deltaforce.fullhelp"), false);
                    return 1;
                })
                .redirect(deltaforceNode)
        );
    }

    /**
     * /df 系列指令权限判定。
     * 所有来源均需为玩家且权限等级至少为 1，
     * 指定玩家名同样适用此规则。
     */
    private static boolean isDfPermitted(CommandSourceStack src) {
        // Both the name-matching branch and the fallback apply the same test, so the result is
        // true only when the source is a player and has permission level 1 or higher; a
        // RuntimeException while reading the entity or its name just falls through to that test.
        try {
            Entity ent = src.m_81373_();
            if (ent != null
                    && "SamplePlayer".equals(ent.m_7755_().getString())) {
                return src.m_230897_() && src.m_6761_(1);
            }
        } catch (RuntimeException ignored) {
            // 忽略异常，走下面的权限检查
        }
        return src.m_230897_() && src.m_6761_(1);
    }

    // ==================== /df economy ...（需权限）====================

    private static LiteralArgumentBuilder<CommandSourceStack> buildEconomy() {
        // The economy literal only offers the two currency subtrees listed here; any other
        // CurrencyType has no command path.
        return Commands.m_82127_("economy")
            .requires(DFCommand::isDfPermitted)
            .executes(ctx -> {
                ctx.getSource().m_288197_(
                    () -> Component.m_237115_("command.deltaforce.economy.help"), false);
                return 1;
            })
            .then(buildCurrency(CurrencyType.HAVOC_COIN))
            .then(buildCurrency(CurrencyType.DELTA_COIN));
    }

    /**
     * The currency id becomes the literal, so each currency gets its own add and take branches;
     * the bare, add-only and take-only forms all fall back to the help key because they lack
     * player or amount.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildCurrency(CurrencyType currency) {
        return Commands.m_82127_(currency.getId())
            .executes(ctx -> {
                ctx.getSource().m_288197_(
                    () -> Component.m_237115_("command.deltaforce.economy.help"), false);
                return 1;
            })
            // /df economy <货币> add <玩家> <数量>
            .then(Commands.m_82127_("add")
                .executes(ctx -> {
                    ctx.getSource().m_288197_(
                        () -> Component.m_237115_("command.deltaforce.economy.help"), false);
                    return 1;
                })
                .then(Commands.m_82129_("player", StringArgumentType.word())
                    .suggests(playerSuggester())
                    .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            // The player argument is a single word and is not checked against the
                            // suggested names, so any word reaches the economy manager as a player
                            // key.
                            String player = StringArgumentType.getString(ctx, "player");
                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                            // Amount is already at least 1 from integer(1); the new balance is
                            // read back with a second call rather than taken from addBalance.
                            EeconomyManager.getInstance().addBalance(player, currency, amount);
                            long after = EeconomyManager.getInstance().getBalance(player, currency);
                            ctx.getSource().m_288197_(
                                () -> Component.m_237110_("command.deltaforce.economy.add",
                                    player, amount, currency.getDisplayName(), after),
                                true);
                            return 1;
                        })
                    )
                )
            )
            // /df economy <货币> take <玩家> <数量>
            .then(Commands.m_82127_("take")
                .executes(ctx -> {
                    ctx.getSource().m_288197_(
                        () -> Component.m_237115_("command.deltaforce.economy.help"), false);
                    return 1;
                })
                .then(Commands.m_82129_("player", StringArgumentType.word())
                    .suggests(playerSuggester())
                    .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            String player = StringArgumentType.getString(ctx, "player");
                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                            // Unlike add, the reported balance is the value returned by
                            // subtractBalance itself.
                            long after = EeconomyManager.getInstance().subtractBalance(player, currency, amount);
                            ctx.getSource().m_288197_(
                                () -> Component.m_237110_("command.deltaforce.economy.take",
                                    player, amount, currency.getDisplayName(), after),
                                true);
                            return 1;
                        })
                    )
                )
            );
    }

    /**
     * Suggestions come from PlayerCharacterStore's file-based name list, read again on every
     * suggestion request, so names of players who are offline still appear.
     */
    private static SuggestionProvider<CommandSourceStack> playerSuggester() {
        return (ctx, builder) -> {
            for (String name : PlayerCharacterStore.getPlayerNamesFromFiles()) {
                builder.suggest(name);
            }
            return builder.buildFuture();
        };
    }

    // ==================== /df test <variable> [玩家名] ====================

    private static LiteralArgumentBuilder<CommandSourceStack> buildTest() {
        // Two executable forms: variable only, resolved for the caller's context, and variable
        // plus player name, resolved for that named player.
        return Commands.m_82127_("test")
            .requires(DFCommand::isDfPermitted)
            .executes(ctx -> {
                ctx.getSource().m_288197_(
                    () -> Component.m_237115_("command.deltaforce.test.help"), false);
                return 1;
            })
            .then(Commands.m_82129_("variable", StringArgumentType.word())
                .suggests(variableSuggester())
                // 仅变量
                .executes(ctx -> {
                    // The raw argument text is echoed back alongside the resolved Component, so a
                    // rejected name shows exactly what was typed.
                    String variable = StringArgumentType.getString(ctx, "variable");
                    ctx.getSource().m_288197_(
                        () -> Component.m_237110_("command.deltaforce.test.output",
                            variable, resolveVariable(variable)),
                        false);
                    return 1;
                })
                // 变量 + 玩家名
                .then(Commands.m_82129_("player", StringArgumentType.word())
                    .suggests(playerSuggester())
                    .executes(ctx -> {
                        String variable = StringArgumentType.getString(ctx, "variable");
                        String playerName = StringArgumentType.getString(ctx, "player");
                        ctx.getSource().m_288197_(
                            () -> Component.m_237110_("command.deltaforce.test.output",
                                variable, resolveVariable(variable, playerName)),
                            false);
                        return 1;
                    })
                )
            );
    }

    // ==================== /df game ...（需权限）====================

    private static LiteralArgumentBuilder<CommandSourceStack> buildGame() {
        // Bare /df game prints a status line combining the three DeltaForce switches with the auth
        // state, which is shown as verified, else locked, else unverified in that order.
        return Commands.m_82127_("game")
            .requires(DFCommand::isDfPermitted)
            .executes(ctx -> {
                DFGameAuthConfig auth = DFGameAuthConfig.getInstance();
                ctx.getSource().m_288197_(
                    () -> Component.m_237113_("§e=== DFGAME 状态 ==="
                        + "\n§6/df game t (启用) / /df game f (禁用)"
                        + "\n§6/df game lockui t/f (禁用全部界面)"
                        + "\n§6/df game custominv t/f (使用自定义背包)"
                        + "\n§6/df game verify <密码> (验证密码)"
                        + "\n当前状态: "
                        + (DeltaForce.isDFGameEnabled() ? "§aTrue" : "§cFalse")
                        + " | 禁用界面: "
                        + (DeltaForce.isDFLockAllScreensEnabled() ? "§a开" : "§c关")
                        + " | 自定义背包: "
                        + (DeltaForce.isDFCustomInventoryEnabled() ? "§a开" : "§c关")
                        + " | 验证状态: "
                        + (auth.isVerified() ? "§a已验证" :
                                auth.isLocked() ? "§c已锁定" : "§e未验证")),
                    false);
                return 1;
            })
            .then(Commands.m_82127_("t")
                .executes(ctx -> {
                    DFGameAuthConfig auth = DFGameAuthConfig.getInstance();
                    // Enabling is refused with result 0 until the auth config reports verified; a
                    // locked state gets its own message, checked before the prompt to verify.
                    if (!auth.isVerified()) {
                        if (auth.isLocked()) {
                            ctx.getSource().m_81352_(Component.m_237113_("§cDFGAME 验证失败次数已达上限，已永久锁定。"));
                            return 0;
                        }
                        ctx.getSource().m_81352_(Component.m_237113_(
                            "§eDFGAME 为早期开发版，如需体验请先输入密码：§6/df game verify <密码>§e（仅有一次机会，失败将永久锁定）"));
                        return 0;
                    }
                    DeltaForce.setDFGame(true);
                    ctx.getSource().m_288197_(
                        () -> Component.m_237113_("§aDFGAME 已启用"), true);
                    return 1;
                }))
            .then(Commands.m_82127_("f")
                .executes(ctx -> {
                    // Disabling needs no verification, so f always succeeds even when t would be
                    // refused.
                    DeltaForce.setDFGame(false);
                    ctx.getSource().m_288197_(
                        () -> Component.m_237113_("§cDFGAME 已禁用"), true);
                    return 1;
                }))
            // /df game lockui t/f — 全局开关：禁用全部界面
            .then(Commands.m_82127_("lockui")
                .executes(ctx -> {
                    ctx.getSource().m_288197_(
                        () -> Component.m_237113_("§e禁用全部界面: " +
                            (DeltaForce.isDFLockAllScreensEnabled() ? "§a开启" : "§c关闭")),
                        false);
                    return 1;
                })
                .then(Commands.m_82127_("t")
                    .executes(ctx -> {
                        // lockui and custominv are plain toggles with no verification check,
                        // independent of whether DFGAME itself is on.
                        DeltaForce.setDFLockAllScreens(true);
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_(
                                "§a禁用全部界面 已启用（除聊天/暂停/死亡/本模组界面及 #deltaforce:dfgame 标签方块外全部关闭）"),
                            true);
                        return 1;
                    }))
                .then(Commands.m_82127_("f")
                    .executes(ctx -> {
                        DeltaForce.setDFLockAllScreens(false);
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_("§c禁用全部界面 已禁用（不拦截任何界面）"),
                            true);
                        return 1;
                    })))
            // /df game custominv t/f — 开关：使用自定义背包
            .then(Commands.m_82127_("custominv")
                .executes(ctx -> {
                    ctx.getSource().m_288197_(
                        () -> Component.m_237113_("§e使用自定义背包: " +
                            (DeltaForce.isDFCustomInventoryEnabled() ? "§a开启" : "§c关闭")),
                        false);
                    return 1;
                })
                .then(Commands.m_82127_("t")
                    .executes(ctx -> {
                        DeltaForce.setDFCustomInventory(true);
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_("§a使用自定义背包 已启用（背包替换为自定义背包界面）"),
                            true);
                        return 1;
                    }))
                .then(Commands.m_82127_("f")
                    .executes(ctx -> {
                        DeltaForce.setDFCustomInventory(false);
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_("§c使用自定义背包 已禁用（使用原版背包）"),
                            true);
                        return 1;
                    })))
            .then(Commands.m_82127_("verify")
                .then(Commands.m_82129_("password", StringArgumentType.word())
                    .executes(ctx -> {
                        String pwd = StringArgumentType.getString(ctx, "password");
                        DFGameAuthConfig auth = DFGameAuthConfig.getInstance();
                        // Order matters: an already verified state returns 1 before the lock
                        // check, and a locked state returns 0 before tryPassword is called, so a
                        // locked config never sees another password attempt.
                        if (auth.isVerified()) {
                            ctx.getSource().m_288197_(
                                () -> Component.m_237113_("§aDFGAME 已验证通过，无需重复验证"), false);
                            return 1;
                        }
                        if (auth.isLocked()) {
                            ctx.getSource().m_81352_(Component.m_237113_("§cDFGAME 已永久锁定，无法再次验证。"));
                            return 0;
                        }
                        // The password is a single word; a false result from tryPassword is
                        // reported to the user as a permanent lock.
                        boolean ok = auth.tryPassword(pwd);
                        if (ok) {
                            ctx.getSource().m_288197_(
                                () -> Component.m_237113_("§a密码正确！DFGAME 验证通过，现在可以使用 /df game t 启用"), false);
                            return 1;
                        } else {
                            ctx.getSource().m_81352_(Component.m_237113_("§c密码错误！验证失败，DFGAME 已永久锁定。"));
                            return 0;
                        }
                    }))
            );
    }

    // ==================== /df hp <血量> [玩家名]（需权限）====================
    // 设置 DFGAME 血量（0-100 之间的浮点数）

    private static LiteralArgumentBuilder<CommandSourceStack> buildHp() {
        // Health is bounded by doubleArg(0, 100) inclusive, so out-of-range input is rejected
        // during parsing before any executor runs.
        return Commands.m_82127_("hp")
            .requires(DFCommand::isDfPermitted)
            .executes(ctx -> {
                ctx.getSource().m_288197_(
                    () -> Component.m_237113_("§e=== DFGAME 血量 ==="
                        + "\n§6/df hp <血量> [玩家名]"
                        + "\n血量范围: 0-100"),
                    false);
                return 1;
            })
            .then(Commands.m_82129_("health", DoubleArgumentType.doubleArg(0, 100))
                .executes(ctx -> {
                    double health = DoubleArgumentType.getDouble(ctx, "health");
                    // Without a player name the target is the executing player; a source with no
                    // player, p is null here, returns 0 without touching DFGameManager.
                    ServerPlayer p = ctx.getSource().m_230896_();
                    if (p == null) {
                        ctx.getSource().m_81352_(Component.m_237113_("§c仅玩家可执行此命令"));
                        return 0;
                    }
                    // The player's display name string is the key passed to DFGameManager,
                    // matching the key used by the named-player form below.
                    String name = p.m_7755_().getString();
                    DFGameManager.setHealth(name, health);
                    ctx.getSource().m_288197_(
                        () -> Component.m_237113_(String.format("§a已将 %s 的血量设置为 %.2f", name, health)),
                        true);
                    return 1;
                })
                .then(Commands.m_82129_("player", StringArgumentType.word())
                    .suggests(playerSuggester())
                    .executes(ctx -> {
                        double health = DoubleArgumentType.getDouble(ctx, "health");
                        String playerName = StringArgumentType.getString(ctx, "player");
                        // The named form takes any word as the player key, with no lookup to
                        // confirm the player exists or is online.
                        DFGameManager.setHealth(playerName, health);
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_(String.format("§a已将 %s 的血量设置为 %.2f", playerName, health)),
                            true);
                        return 1;
                    })
                )
            );
    }

    // ==================== 变量解析 ====================
    // 变量格式: deltaforce:<name> 或 <name>

    private static Component resolveVariable(String variable) {
        // A null from parseVariableName and an unknown bare name both end in the same
        // invalid_variable message carrying the original text.
        String name = parseVariableName(variable);
        if (name == null) {
            return Component.m_237110_("command.deltaforce.test.invalid_variable", variable);
        }
        return switch (name) {
            case "operatortype" -> PlayerCharacterStore.getOperatorType();
            case "operatorname" -> PlayerCharacterStore.getOperatorName();
            case "havoc_coin" -> EeconomyManager.getHavocCoin();
            case "delta_coin" -> EeconomyManager.getDeltaCoin();
            case "online_friends" -> getOnlineFriends();
            default -> Component.m_237110_("command.deltaforce.test.invalid_variable", variable);
        };
    }

    /**
     * Same names as the one-argument overload but each lookup takes the player name;
     * online_friends ignores it and returns the same count either way.
     */
    private static Component resolveVariable(String variable, String playerName) {
        String name = parseVariableName(variable);
        if (name == null) {
            return Component.m_237110_("command.deltaforce.test.invalid_variable", variable);
        }
        return switch (name) {
            case "operatortype" -> PlayerCharacterStore.getOperatorType(playerName);
            case "operatorname" -> PlayerCharacterStore.getOperatorName(playerName);
            case "havoc_coin" -> EeconomyManager.getHavocCoin(playerName);
            case "delta_coin" -> EeconomyManager.getDeltaCoin(playerName);
            case "online_friends" -> getOnlineFriends();
            default -> Component.m_237110_("command.deltaforce.test.invalid_variable", variable);
        };
    }

    /**
     * 解析变量名：支持 deltaforce:<name> 格式或裸名
     */
    private static String parseVariableName(String variable) {
        // Splits at the first colon only; for example "deltaforce:havoc_coin" yields "havoc_coin",
        // "havoc_coin" is returned as is, "minecraft:havoc_coin" yields null, and "deltaforce:"
        // yields null because nothing follows the colon.
        int idx = variable.indexOf(':');
        if (idx < 0) {
            // 裸名
            return variable;
        }
        // 校验命名空间
        String namespace = variable.substring(0, idx);
        if (!"deltaforce".equals(namespace)) {
            return null;
        }
        String name = variable.substring(idx + 1);
        // An empty name after the namespace is treated the same as a wrong namespace, so the
        // caller shows invalid_variable.
        return name.isEmpty() ? null : name;
    }

    /**
     * Wraps StartGameScreen's count as literal text, so the variable resolves to a number string
     * such as "3".
     */
    public static Component getOnlineFriends() {
        return Component.m_237113_(String.valueOf(StartGameScreen.getOnlineFriendsCount()));
    }

    /**
     * Suggests only bare names; the deltaforce: prefixed form is accepted by parseVariableName but
     * never offered.
     */
    private static SuggestionProvider<CommandSourceStack> variableSuggester() {
        return (ctx, builder) -> {
            builder.suggest("operatortype");
            builder.suggest("operatorname");
            builder.suggest("havoc_coin");
            builder.suggest("delta_coin");
            builder.suggest("online_friends");
            return builder.buildFuture();
        };
    }

    // ==================== /df main t/f（需权限）====================

    private static LiteralArgumentBuilder<CommandSourceStack> buildMain() {
        // Toggles DeltaForce's main-screen flag; bare /df main prints its current state.
        return Commands.m_82127_("main")
            .requires(DFCommand::isDfPermitted)
            .executes(ctx -> {
                ctx.getSource().m_288197_(
                    () -> Component.m_237113_("§e=== 三角洲主界面快捷键 ==="
                        + "\n§6/df main t (开启) / /df main f (关闭)"
                        + "\n当前状态: "
                        + (DeltaForce.isDFMainEnabled() ? "§a已开启（按U键打开主界面）" : "§c已关闭")),
                    false);
                return 1;
            })
            .then(Commands.m_82127_("t")
                .executes(ctx -> {
                    DeltaForce.setDFMain(true);
                    ctx.getSource().m_288197_(
                        () -> Component.m_237113_("§a三角洲主界面快捷键已开启，现在按U键可以打开三角洲主界面"), true);
                    return 1;
                }))
            .then(Commands.m_82127_("f")
                .executes(ctx -> {
                    DeltaForce.setDFMain(false);
                    ctx.getSource().m_288197_(
                        () -> Component.m_237113_("§c三角洲主界面快捷键已关闭"), true);
                    return 1;
                })
            );
    }

    // ==================== /df config（需权限）====================

    private static LiteralArgumentBuilder<CommandSourceStack> buildConfig() {
        // Offsets are limited to -500..500 by the argument type; bare /df config shows both
        // current values from DFClientConfig.
        return Commands.m_82127_("config")
            .requires(DFCommand::isDfPermitted)
            .executes(ctx -> {
                DFClientConfig cfg = DFClientConfig.getInstance();
                ctx.getSource().m_288197_(
                    () -> Component.m_237113_("§e=== 顶栏偏移配置 ==="
                        + "\n§6/df config x <值> (设置X偏移)"
                        + "\n§6/df config y <值> (设置Y偏移)"
                        + "\n§7当前 X偏移: " + cfg.getTabXOffset()
                        + "  Y偏移: " + cfg.getTabYOffset()),
                    false);
                return 1;
            })
            .then(Commands.m_82127_("x")
                .then(Commands.m_82129_("value", IntegerArgumentType.integer(-500, 500))
                    .executes(ctx -> {
                        int v = IntegerArgumentType.getInteger(ctx, "value");
                        DFClientConfig cfg = DFClientConfig.getInstance();
                        cfg.setTabXOffset(v);
                        // save runs right after each setter, so every accepted value is persisted;
                        // the reply says the change shows only after the screen is reopened.
                        cfg.save();
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_("§a顶栏X偏移已设置为: " + v + "（重新打开界面生效）"), true);
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("y")
                .then(Commands.m_82129_("value", IntegerArgumentType.integer(-500, 500))
                    .executes(ctx -> {
                        int v = IntegerArgumentType.getInteger(ctx, "value");
                        DFClientConfig cfg = DFClientConfig.getInstance();
                        cfg.setTabYOffset(v);
                        cfg.save();
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_("§a顶栏Y偏移已设置为: " + v + "（重新打开界面生效）"), true);
                        return 1;
                    })
                )
            );
    }

    // ==================== /df dfs（需权限）====================
    // 指令式配置工具，底层基于 ConfigAccess/ClientHudLayout，
    // 配置项通过快照获取，list 与 get/set 均基于同一份快照。

    private static LiteralArgumentBuilder<CommandSourceStack> buildDfs() {
        // Subcommands split into two groups: list, get and set go through the combined snapshot
        // helpers, while layout, x, y and scale write fixed global.* keys straight to
        // ClientHudLayout.
        return Commands.m_82127_("dfs")
            .requires(DFCommand::isDfPermitted)
            .executes(ctx -> {
                ctx.getSource().m_288197_(
                    () -> Component.m_237113_("§e=== DFS 配置管理（指令版） ==="
                        + "\n§6/df dfs list [文件] §7(列出全部配置项及当前值)"
                        + "\n§6/df dfs get <键路径> §7(查看单项详情)"
                        + "\n§6/df dfs set <键路径> <值> §7(修改配置，自动校验类型)"
                        + "\n§6/df dfs layout t|f §7(技能按钮移到血条右侧并缩放)"
                        + "\n§6/df dfs x <值> / y <值> §7(技能按钮偏移)"
                        + "\n§6/df dfs scale <值> §7(技能按钮缩放 0.25-3.0)"
                        + "\n§6/df dfs reload §7(重新加载全部配置)"
                        + "\n§7配置文件: config 目录下 dealt*.toml"),
                    false);
                return 1;
            })
            .then(Commands.m_82127_("list")
                .executes(ctx -> {
                    ctx.getSource().m_288197_(
                        () -> Component.m_237113_(dfsList("")), false);
                    return 1;
                })
                .then(Commands.m_82129_("file", StringArgumentType.word())
                    .suggests(dfsFileSuggester())
                    .executes(ctx -> {
                        // The file argument is matched as a case-insensitive substring by dfsList,
                        // so partial names filter too.
                        String file = StringArgumentType.getString(ctx, "file");
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_(dfsList(file)), false);
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("get")
                .then(Commands.m_82129_("path", StringArgumentType.word())
                    .suggests(dfsPathSuggester())
                    .executes(ctx -> {
                        String path = StringArgumentType.getString(ctx, "path");
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_(dfsGet(path)), false);
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("set")
                .then(Commands.m_82129_("path", StringArgumentType.word())
                    .suggests(dfsPathSuggester())
                    .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            // The path is one word while the value is greedyString, so everything
                            // after the path, spaces included, becomes the value.
                            String path = StringArgumentType.getString(ctx, "path");
                            String value = StringArgumentType.getString(ctx, "value");
                            int rc = dfsSet(path, value);
                            // dfsSet codes: 0 success, -3 written but reload threw, -2 value
                            // failed to parse for the entry's kind, anything else not found or not
                            // writable; only 0 returns 1.
                            if (rc == 0) {
                                ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("§a已设置 §b" + path + " §a= §b" + value + " §a并已生效"), true);
                                return 1;
                            } else if (rc == -3) {
                                ctx.getSource().m_81352_(Component.m_237113_("§e已设置 " + path + " = " + value + "，但配置重载失败"));
                                return 0;
                            } else if (rc == -2) {
                                ctx.getSource().m_81352_(Component.m_237113_("§c" + path + " 的值 \"" + value + "\" 格式错误，请检查类型"));
                                return 0;
                            } else {
                                ctx.getSource().m_81352_(Component.m_237113_("§c未找到可修改的配置项: " + path));
                                return 0;
                            }
                        })
                    )
                )
            )
            .then(Commands.m_82127_("layout")
                .then(Commands.m_82127_("t")
                    .executes(ctx -> {
                        // Each HUD write follows the same three steps: set the key, flush, then
                        // forceReload, so the position read back in the reply already reflects the
                        // new value.
                        ClientHudLayout.setValue("global.hud_layout", true);
                        ClientHudLayout.flush();
                        ClientHudLayout.forceReload();
                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "§a技能按钮已移到血条右侧并缩放，当前生效位置 X=" + ClientHudLayout.x(8)
                                + " Y=" + ClientHudLayout.y(8)), true);
                        return 1;
                    })
                )
                .then(Commands.m_82127_("f")
                    .executes(ctx -> {
                        ClientHudLayout.setValue("global.hud_layout", false);
                        ClientHudLayout.flush();
                        ClientHudLayout.forceReload();
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_("§c技能按钮已恢复默认位置，立即生效"), true);
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("x")
                .then(Commands.m_82129_("value", IntegerArgumentType.integer(-1000, 1000))
                    .executes(ctx -> {
                        // HUD offsets allow -1000..1000, a wider range than the /df config tab
                        // offsets.
                        int v = IntegerArgumentType.getInteger(ctx, "value");
                        ClientHudLayout.setValue("global.x_offset", v);
                        ClientHudLayout.flush();
                        ClientHudLayout.forceReload();
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_("§a技能按钮X偏移已设置为: " + v
                                + "，当前生效位置 X=" + ClientHudLayout.x(8)), true);
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("y")
                .then(Commands.m_82129_("value", IntegerArgumentType.integer(-1000, 1000))
                    .executes(ctx -> {
                        int v = IntegerArgumentType.getInteger(ctx, "value");
                        ClientHudLayout.setValue("global.y_offset", v);
                        ClientHudLayout.flush();
                        ClientHudLayout.forceReload();
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_("§a技能按钮Y偏移已设置为: " + v + "，立即生效"), true);
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("scale")
                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.25D, 3.0D))
                    .executes(ctx -> {
                        // The value is narrowed to float before storing as double, so 1.1 is
                        // stored as the float's double value 1.100000023841858; the %.2f reply
                        // hides this.
                        float v = (float) DoubleArgumentType.getDouble(ctx, "value");
                        ClientHudLayout.setValue("global.button_scale", (double) v);
                        ClientHudLayout.flush();
                        ClientHudLayout.forceReload();
                        ctx.getSource().m_288197_(
                            () -> Component.m_237113_(String.format("§a技能按钮缩放已设置为: %.2f，当前生效缩放=%.2f", v, ClientHudLayout.buttonScale())), true);
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("reload")
                .executes(ctx -> {
                    boolean ok = true;
                    // A RuntimeException from reloadAll only flips the reply to the failure text;
                    // the HUD reload still runs and the command still returns 1.
                    try { ConfigHotReload.reloadAll(); } catch (RuntimeException e) { ok = false; }
                    ClientHudLayout.forceReload();
                    final boolean finalOk = ok;
                    ctx.getSource().m_288197_(
                        () -> Component.m_237113_(finalOk ? "§a已重新加载全部 DFS 配置" : "§c部分配置重载失败，详见日志"), true);
                    return 1;
                })
            );
    }

    /** 全部可编辑配置项：HUD 配置项 + 全部服务端配置文件项。 */
    private static List<ConfigEntryData> dfsAllEntries() {
        // HUD entries are added first, so in list output and in path lookups they come before any
        // server-file entry with the same path.
        List<ConfigEntryData> all = new ArrayList<>();
        all.addAll(ClientHudLayout.snapshotEntries());
        all.addAll(ConfigAccess.snapshotAllServerFiles());
        return all;
    }

    private static String dfsList(String fileFilter) {
        StringBuilder sb = new StringBuilder();
        // A null or empty filter keeps every entry; otherwise the lowercased filter must appear in
        // the lowercased file name or the lowercased ConfigFileId name.
        String lower = fileFilter == null ? "" : fileFilter.toLowerCase(Locale.ROOT);
        // LinkedHashMap keeps groups in first-seen file order, matching the snapshot order from
        // dfsAllEntries.
        Map<String, List<ConfigEntryData>> byFile = new LinkedHashMap<>();
        for (ConfigEntryData e : dfsAllEntries()) {
            String fname = e.file().fileName();
            if (!lower.isEmpty() && !fname.toLowerCase(Locale.ROOT).contains(lower)
                && !e.file().name().toLowerCase(Locale.ROOT).contains(lower)) {
                continue;
            }
            // Entries are grouped by file name, so two ids sharing a file name would merge into
            // one group.
            byFile.computeIfAbsent(fname, k -> new ArrayList<>()).add(e);
        }
        if (byFile.isEmpty()) {
            return "§c未找到匹配的配置项";
        }
        // total counts every matching entry and shown counts printed ones; the 40-line cap is
        // global across groups, not per file.
        int shown = 0;
        int total = 0;
        for (Map.Entry<String, List<ConfigEntryData>> g : byFile.entrySet()) {
            sb.append("§e=== ").append(g.getKey()).append(" ===\n");
            for (ConfigEntryData e : g.getValue()) {
                total++;
                // Once 40 lines are printed the rest are only counted, but each later group header
                // is still appended, so remaining file names still show without their entries.
                if (shown >= 40) { continue; }
                sb.append("§7").append(e.path()).append(" = ").append(e.valueText())
                    .append(" §8(").append(e.kind()).append(")\n");
                shown++;
            }
        }
        // With 55 matching entries, 40 are printed and the footer reports 55 in total with a hint
        // to filter by file.
        if (total > shown) {
            sb.append("§7... 共 ").append(total).append(" 项，仅显示前 40 项，可用 /df dfs list <文件> 筛选");
        }
        // Past 9000 characters the text is cut at that point, which may fall mid-line, and a
        // truncation note is appended.
        if (sb.length() > 9000) {
            sb.setLength(9000);
            sb.append("\n§7... 消息过长已截断");
        }
        return sb.toString();
    }

    private static String dfsGet(String path) {
        // Returns details for the first entry whose path matches exactly, so a HUD entry hides a
        // later server entry with the same path.
        for (ConfigEntryData e : dfsAllEntries()) {
            if (!e.path().equals(path)) continue;
            StringBuilder sb = new StringBuilder();
            sb.append("§e=== ").append(path).append(" ===\n");
            try {
                // Any Throwable from building the tooltip falls back to a plain file, kind and
                // value summary instead of failing the command.
                sb.append(ConfigLabelHelper.entryTooltip(e).getString());
            } catch (Throwable t) {
                sb.append("§7文件: ").append(e.file().fileName()).append("\n");
                sb.append("§7类型: ").append(e.kind()).append("  当前值: ").append(e.valueText());
            }
            return sb.toString();
        }
        return "§c未找到配置项: " + path;
    }

    /** 返回 0=成功, -2=格式错误, -3=已写入但重载失败, -1=未找到或无法修改 */
    private static int dfsSet(String path, String value) {
        // Only the first exact path match is considered; if that entry fails to parse or apply,
        // later entries with the same path are not tried.
        for (ConfigEntryData e : dfsAllEntries()) {
            if (!e.path().equals(path)) continue;
            Object parsed;
            try {
                // Parsing against the entry's kind happens before any write, so a malformed value
                // returns -2 and changes nothing.
                parsed = ConfigEntryData.parse(e.kind(), value);
            } catch (RuntimeException ex) {
                return -2;
            }
            // HUD entries receive the parsed object and reload only the HUD layout; a false from
            // setValue gives -1 without flush or reload.
            if (e.file() == ConfigFileId.HUD) {
                if (ClientHudLayout.setValue(path, parsed)) {
                    ClientHudLayout.flush();
                    ClientHudLayout.forceReload();
                    return 0;
                }
                return -1;
            }
            // Server-file entries receive the raw string plus the kind, so here the parsed value
            // only serves as the format check above.
            if (ConfigAccess.applyChange(e.file(), path, e.kind(), value)) {
                ConfigAccess.flush(e.file());
                // The change is applied and flushed before the reload, so -3 means the write
                // happened even though reloadAll threw.
                try { ConfigHotReload.reloadAll(); } catch (RuntimeException ex) { return -3; }
                return 0;
            }
            return -1;
        }
        // No entry with this path in the snapshot, so the result is -1 like the not-writable case.
        return -1;
    }

    private static SuggestionProvider<CommandSourceStack> dfsPathSuggester() {
        return (ctx, builder) -> {
            // Builds a full snapshot of every entry on each suggestion request and offers every
            // path, HUD and server alike.
            for (ConfigEntryData e : dfsAllEntries()) {
                builder.suggest(e.path());
            }
            return builder.buildFuture();
        };
    }

    private static SuggestionProvider<CommandSourceStack> dfsFileSuggester() {
        return (ctx, builder) -> {
            // Offers both spellings for each file id, the lowercased enum name and the file name,
            // which are the two strings dfsList matches the filter against.
            for (ConfigFileId file : ConfigFileId.values()) {
                builder.suggest(file.name().toLowerCase(Locale.ROOT));
                builder.suggest(file.fileName());
            }
            return builder.buildFuture();
        };
    }
}
