/*
 * A client screen for commander controls that works in one of two modes, chosen by the constructor
 * flag. Skill mode shows four slot buttons that open a paged list of source characters, a button
 * to the passive screen and a row of upgrade purchases. Support mode shows the support actions, a
 * paged vehicle picker and paged branch upgrades. The fields openChoice, branchView and
 * vehicleView pick which layout the init path builds; click handlers change them and then call
 * m_232761_. Purchases and actions go to the server through NetworkHandler, while labels read
 * ClientCommanderState, whose revision is compared on every m_86600_ call.
 */
package com.brirono.dealt_force_skills.client.screen;

import com.brirono.dealt_force_skills.character.CharacterDefinition;
import com.brirono.dealt_force_skills.character.ModCharacters;
import com.brirono.dealt_force_skills.character.SkillDefinition;
import com.brirono.dealt_force_skills.character.commander.CommanderBranchUpgrade;
import com.brirono.dealt_force_skills.character.commander.CommanderSkillChoice;
import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;
import com.brirono.dealt_force_skills.character.commander.CommanderSupport;
import com.brirono.dealt_force_skills.character.commander.CommanderUpgrade;
import com.brirono.dealt_force_skills.client.CommanderInputHandler;
import com.brirono.dealt_force_skills.client.character.ClientCommanderState;
import com.brirono.dealt_force_skills.compat.SuperbWarfareCompat;
import com.brirono.dealt_force_skills.network.C2S_BuyCommanderBranchUpgrade;
import com.brirono.dealt_force_skills.network.C2S_BuyCommanderUpgrade;
import com.brirono.dealt_force_skills.network.C2S_CommanderSupport;
import com.brirono.dealt_force_skills.network.C2S_SetCommanderSkill;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CommanderScreen extends Screen {
    /**
     * Static, so it is shared by every instance: each new screen copies it into selectedVehicleId,
     * and every place that changes the selection writes it back, so the pick is kept when the
     * screen is closed and opened again. An empty string means no vehicle is chosen.
     */
    private static String lastSelectedVehicleId = "";

    /**
     * Fixed per instance; it picks the title key, the init path and the panel height (420 for
     * support, 250 for skills).
     */
    private final boolean support;
    private int branchPage;
    /**
     * When non-null, skill mode builds the candidate list for this slot instead of the main grid.
     */
    private CommanderSkillChoice openChoice;
    private int choicePage;
    private boolean branchView;
    private boolean vehicleView;
    private int vehiclePage;
    /**
     * Revision of ClientCommanderState at the last build; m_86600_ compares against it.
     */
    private long stateRevision;
    private String selectedVehicleId = lastSelectedVehicleId;

    public CommanderScreen(boolean support) {
        super(Component.m_237115_(support
                ? "screen.dealt_force_skills.commander.support_title"
                : "screen.dealt_force_skills.commander.skill_title"));
        this.support = support;
    }

    @Override
    protected void m_7856_() {
        // Stored before building, so the next tick sees the same revision and does not rebuild
        // straight away.
        stateRevision = ClientCommanderState.revision();
        if (support) {
            initSupport();
        } else {
            initSkills();
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Rebuild the widgets whenever the synced commander state has changed
        if (stateRevision != ClientCommanderState.revision()) {
            stateRevision = ClientCommanderState.revision();
            m_232761_();
        }
    }

    private void initSkills() {
        int width = panelWidth();
        int left = panelLeft(width);
        int top = panelTop(panelHeight());
        if (openChoice != null) {
            initChoicePopup(left, top, width);
            return;
        }
        CommanderSkillChoice[] choices = {CommanderSkillChoice.ACTIVE_1, CommanderSkillChoice.ACTIVE_2, CommanderSkillChoice.CORE_1, CommanderSkillChoice.CORE_2};
        // Two columns with a 12 px gap; for a 320 px panel, (320 - 36) / 2 = 142, so columns start
        // at left + 12 and left + 166.
        int buttonWidth = Math.max(120, (width - 36) / 2);
        // i % 2 and i / 2 give a 2x2 grid: ACTIVE_1 and ACTIVE_2 on the first row at top + 42,
        // CORE_1 and CORE_2 on the second at top + 76.
        for (int i = 0; i < choices.length; i++) {
            CommanderSkillChoice choice = choices[i];
            int column = i % 2;
            int row = i / 2;
            m_142416_(Button.m_253074_(choiceLabel(choice), button -> cycleChoice(choice))
                    .m_252987_(left + 12 + column * (buttonWidth + 12), top + 42 + row * 34, buttonWidth, 28)
                    .m_257505_(choiceTooltip(choice))
                    .m_253136_());
        }
        // The passive screen receives this screen as its argument.
        m_142416_(Button.m_253074_(Component.m_237115_("screen.dealt_force_skills.commander.passive.configure"), button -> Minecraft.m_91087_().m_91152_(new CommanderPassiveScreen(this)))
                .m_252987_(left + 12, top + 116, width - 24, 28)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("screen.dealt_force_skills.commander.passive.configure.desc")))
                .m_253136_());

        // One button per upgrade constant in a single row at top + 158, spaced for three: for
        // width 320 the x step is 296 / 3 = 98 and each button is 284 / 3 = 94 wide, leaving 4 px
        // gaps.
        CommanderUpgrade[] upgrades = CommanderUpgrade.values();
        for (int i = 0; i < upgrades.length; i++) {
            CommanderUpgrade upgrade = upgrades[i];
            // Only the request is sent; the label changes once the synced state's revision changes
            // and the tick check rebuilds.
            m_142416_(Button.m_253074_(upgradeLabel(upgrade), button -> NetworkHandler.sendToServer(new C2S_BuyCommanderUpgrade(upgrade)))
                    .m_252987_(left + 12 + i * ((width - 24) / 3), top + 158, Math.max(1, (width - 36) / 3), 28)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_(upgrade.translationKey() + ".desc")))
                    .m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), button -> m_7379_())
                .m_252987_(left + (width - 160) / 2, top + panelHeight() - 32, 160, 24)
                .m_253136_());
    }

    private void initChoicePopup(int left, int top, int width) {
        var candidates = CommanderStateManager.availableSources(openChoice);
        int rows = 12;
        // Holds the clamped page index, not a count: choicePage is kept within 0 and the last
        // page. With 25 candidates the last page is 24 / 12 = 2, so a choicePage of 5 becomes 2;
        // an empty list gives 0.
        int pageCount = Math.max(0, Math.min(choicePage, Math.max(0, (candidates.size() - 1) / rows)));
        int start = pageCount * rows;
        int end = Math.min(candidates.size(), start + rows);
        int buttonWidth = Math.max(120, (width - 36) / 2);
        // Up to 12 entries per page, in two columns of six rows spaced 30 px from top + 48.
        for (int i = start; i < end; i++) {
            var candidate = candidates.get(i);
            int local = i - start;
            int column = local % 2;
            int row = local / 2;
            // The click sends the choice to the server and also writes it into the local state, so
            // the slot label shows it before any sync arrives. The lambda reads the openChoice
            // field, so it must be cleared only after both uses, which returns the screen to the
            // main grid.
            m_142416_(Button.m_253074_(candidate.displayName(), button -> {
                        NetworkHandler.sendToServer(new C2S_SetCommanderSkill(openChoice, candidate.id()));
                        ClientCommanderState.setSource(openChoice, candidate.id());
                        openChoice = null;
                        m_232761_();
                    })
                    .m_252987_(left + 12 + column * (buttonWidth + 12), top + 48 + row * 30, buttonWidth, 24)
                    .m_257505_(Tooltip.m_257550_(candidate.skill(openChoice.skillSlot()).map(SkillDefinition::displayDescription).orElse(Component.m_237119_())))
                    .m_253136_());
        }
        // Page total for the label, rounded up and at least 1, so an empty list reads as page 1 of
        // 1; 25 candidates give 3.
        int pages = Math.max(1, (candidates.size() + rows - 1) / rows);
        m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> {
            // Stops at the first page; the matching button below stops at pages - 1.
            choicePage = Math.max(0, choicePage - 1);
            m_232761_();
        }).m_252987_(left + 12, top + panelHeight() - 32, 40, 24).m_253136_());
        // Label-only button: its click handler does nothing.
        m_142416_(Button.m_253074_(Component.m_237110_("screen.dealt_force_skills.commander.choice_page", pageCount + 1, pages), button -> {
        }).m_252987_(left + 58, top + panelHeight() - 32, 100, 24).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> {
            choicePage = Math.min(pages - 1, choicePage + 1);
            m_232761_();
        }).m_252987_(left + 164, top + panelHeight() - 32, 40, 24).m_253136_());
        // Leaving the list resets choicePage, so the next slot opened starts on its first page.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), button -> {
            openChoice = null;
            choicePage = 0;
            m_232761_();
        }).m_252987_(left + width - 132, top + panelHeight() - 32, 120, 24).m_253136_());
    }

    private void initSupport() {
        int width = panelWidth();
        int left = panelLeft(width);
        int top = panelTop(panelHeight());
        // Three columns with 6 px gaps, each at least 92 px wide.
        int buttonWidth = Math.max(92, (width - 36) / 3);
        if (branchView) {
            CommanderBranchUpgrade[] branches = CommanderBranchUpgrade.values();
            int rows = 12;
            // Ceiling division; for example, 13 branch upgrades need 2 pages of 12.
            int pageCount = (branches.length + rows - 1) / rows;
            // Keeps the stored page valid; if there were no branch upgrades, pageCount - 1 is -1
            // and the outer max brings the page back to 0.
            branchPage = Math.max(0, Math.min(branchPage, pageCount - 1));
            int start = branchPage * rows;
            int end = Math.min(branches.length, start + rows);
            for (int i = start; i < end; i++) {
                CommanderBranchUpgrade upgrade = branches[i];
                int local = i - start;
                // 12 per page in three columns, so four rows spaced 28 px apart.
                int column = local % 3;
                int row = local / 3;
                m_142416_(Button.m_253074_(branchUpgradeLabel(upgrade), button -> NetworkHandler.sendToServer(new C2S_BuyCommanderBranchUpgrade(upgrade)))
                        .m_252987_(left + 12 + column * (buttonWidth + 6), top + 42 + row * 28, buttonWidth, 24)
                        .m_257505_(branchTooltip(upgrade))
                        .m_253136_());
            }
            m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> {
                branchPage = Math.max(0, branchPage - 1);
                m_232761_();
            }).m_252987_(left + 12, top + panelHeight() - 32, 40, 24).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237110_("screen.dealt_force_skills.commander.branch_page", branchPage + 1, pageCount), button -> {
            }).m_252987_(left + 58, top + panelHeight() - 32, 120, 24).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> {
                branchPage = Math.min(pageCount - 1, branchPage + 1);
                m_232761_();
            }).m_252987_(left + 184, top + panelHeight() - 32, 40, 24).m_253136_());
        } else {
            if (vehicleView) {
                initVehiclePopup(left, top, width);
                return;
            }
            CommanderSupport[] supports = CommanderSupport.values();
            // With nothing remembered, the first registered vehicle becomes the default, or the id
            // stays empty when none are registered.
            if (selectedVehicleId.isBlank()) {
                selectedVehicleId = SuperbWarfareCompat.registeredVehicleIds(Minecraft.m_91087_().f_91073_).stream()
                        .findFirst()
                        .map(ResourceLocation::toString)
                        .orElse("");
                lastSelectedVehicleId = selectedVehicleId;
            }
            for (int i = 0; i < supports.length; i++) {
                CommanderSupport action = supports[i];
                int column = i % 3;
                int row = i / 3;
                m_142416_(Button.m_253074_(supportLabel(action), button -> useSupport(action))
                        .m_252987_(left + 12 + column * (buttonWidth + 6), top + 42 + row * 28, buttonWidth, 24)
                        .m_257505_(supportTooltip(action))
                        .m_253136_());
            }
            List<ResourceLocation> vehicleIds = SuperbWarfareCompat.registeredVehicleIds(Minecraft.m_91087_().f_91073_);
            // Fall back to the first vehicle if the remembered one is no longer registered
            if (!selectedVehicleId.isBlank() && vehicleIds.stream().noneMatch(id -> id.toString().equals(selectedVehicleId))) {
                selectedVehicleId = vehicleIds.stream().findFirst().map(ResourceLocation::toString).orElse("");
                lastSelectedVehicleId = selectedVehicleId;
            }
            // The selector appears only when vehicles exist, one row below the support grid:
            // (supports.length + 2) / 3 is the row count rounded up, so 7 supports give 3 rows and
            // the selector sits at top + 42 + 84.
            if (!vehicleIds.isEmpty()) {
                m_142416_(Button.m_253074_(Component.m_237110_("screen.dealt_force_skills.commander.vehicle_select", selectedVehicleName(vehicleIds)), button -> {
                            vehicleView = true;
                            // Opens the picker on the page holding the current selection: index 13
                            // gives page 1, and an id not in the list gives indexOf -1, which
                            // becomes page 0.
                            vehiclePage = Math.max(0, vehicleIds.indexOf(new ResourceLocation(selectedVehicleId))) / 12;
                            m_232761_();
                        })
                        .m_252987_(left + 12, top + 42 + ((supports.length + 2) / 3) * 28, width - 24, 24)
                        .m_253136_());
            }
        }
        // Shown in both support views; flipping the view also resets branchPage to the first page.
        m_142416_(Button.m_253074_(Component.m_237115_(branchView ? "screen.dealt_force_skills.commander.show_supports" : "screen.dealt_force_skills.commander.show_branches"), button -> {
                    branchView = !branchView;
                    branchPage = 0;
                    m_232761_();
                })
                .m_252987_(left + width - 220, top + panelHeight() - 32, 100, 24)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), button -> m_7379_())
                .m_252987_(left + width - 112, top + panelHeight() - 32, 100, 24)
                .m_253136_());
    }

    private void initVehiclePopup(int left, int top, int width) {
        List<ResourceLocation> vehicleIds = SuperbWarfareCompat.registeredVehicleIds(Minecraft.m_91087_().f_91073_);
        int buttonWidth = Math.max(120, (width - 36) / 2);
        int rows = 12;
        // At least one page, so an empty list still gives a valid page range and vehiclePage
        // clamps to 0.
        int pageCount = Math.max(1, (vehicleIds.size() + rows - 1) / rows);
        vehiclePage = Math.max(0, Math.min(vehiclePage, pageCount - 1));
        int start = vehiclePage * rows;
        int end = Math.min(vehicleIds.size(), start + rows);
        for (int i = start; i < end; i++) {
            ResourceLocation id = vehicleIds.get(i);
            int local = i - start;
            int column = local % 2;
            int row = local / 2;
            // Picking a vehicle stores it in both the instance and the static field, then returns
            // to the support grid.
            m_142416_(Button.m_253074_(vehicleName(id), button -> {
                        selectedVehicleId = id.toString();
                        lastSelectedVehicleId = selectedVehicleId;
                        vehicleView = false;
                        m_232761_();
                    })
                    .m_252987_(left + 12 + column * (buttonWidth + 12), top + 46 + row * 28, buttonWidth, 24)
                    .m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> {
            vehiclePage = Math.max(0, vehiclePage - 1);
            m_232761_();
        }).m_252987_(left + 12, top + panelHeight() - 32, 40, 24).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237110_("screen.dealt_force_skills.commander.vehicle_page", vehiclePage + 1, pageCount), button -> {
        }).m_252987_(left + 58, top + panelHeight() - 32, 120, 24).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> {
            vehiclePage = Math.min(pageCount - 1, vehiclePage + 1);
            m_232761_();
        }).m_252987_(left + 184, top + panelHeight() - 32, 40, 24).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), button -> {
            vehicleView = false;
            vehiclePage = 0;
            m_232761_();
        }).m_252987_(left + width - 132, top + panelHeight() - 32, 120, 24).m_253136_());
    }

    /**
     * Falls back to the vehicle_none text when nothing is chosen or when the stored string cannot
     * be parsed, since the ResourceLocation constructor throws a runtime exception for an invalid
     * id.
     */
    private Component selectedVehicleName(List<ResourceLocation> vehicleIds) {
        if (selectedVehicleId.isBlank()) {
            return Component.m_237115_("screen.dealt_force_skills.commander.vehicle_none");
        }
        try {
            return vehicleName(new ResourceLocation(selectedVehicleId));
        } catch (RuntimeException ignored) {
            return Component.m_237115_("screen.dealt_force_skills.commander.vehicle_none");
        }
    }

    private Component vehicleName(ResourceLocation id) {
        // With no level loaded, the raw id is shown instead of a name.
        if (Minecraft.m_91087_().f_91073_ == null) {
            return Component.m_237113_(id.toString());
        }
        // The id is looked up in the entity type registry; a null result also falls back to the
        // raw id text.
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
        return type == null ? Component.m_237113_(id.toString()) : type.m_20676_();
    }

    /**
     * Opens the candidate list for the slot, starting from its first page.
     */
    private void cycleChoice(CommanderSkillChoice choice) {
        openChoice = choice;
        choicePage = 0;
        m_232761_();
    }

    private void useSupport(CommanderSupport action) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Does nothing without a local player, since the target is computed from the player's
        // position and look.
        if (minecraft.f_91074_ == null) {
            return;
        }
        // Default target is 16 blocks ahead; a looked-at block takes precedence
        Vec3 targetPos = minecraft.f_91074_.m_20182_().m_82549_(minecraft.f_91074_.m_20154_().m_82490_(16.0D));
        if (minecraft.f_91077_ instanceof BlockHitResult blockHit && blockHit.m_6662_() != HitResult.Type.MISS) {
            targetPos = Vec3.m_82512_(blockHit.m_82425_());
        }
        // -1 stands for no targeted entity.
        int targetEntity = minecraft.f_91076_ == null ? -1 : minecraft.f_91076_.m_19879_();
        // Targeted actions are not sent yet: they are armed in CommanderInputHandler with the
        // selected vehicle and the screen closes. Other actions send the computed position, entity
        // id and vehicle id at once.
        if (action.targeted()) {
            CommanderInputHandler.armSupport(action, selectedVehicleId);
            m_7379_();
        } else {
            NetworkHandler.sendToServer(new C2S_CommanderSupport(action, targetPos, targetEntity, selectedVehicleId));
            m_7379_();
        }
    }

    private Component choiceLabel(CommanderSkillChoice choice) {
        // Maps the slot's source id to a character name; an unknown or unset source shows a gray
        // "-".
        String sourceId = ClientCommanderState.source(choice);
        Component sourceName = ModCharacters.get(sourceId).map(CharacterDefinition::displayName).orElse(Component.m_237113_("-").m_130940_(ChatFormatting.GRAY));
        return Component.m_237110_(choice.translationKey(), sourceName);
    }

    /**
     * Shows the source character's skill for this slot, or the not-selected text when the source
     * is unknown or has no skill in that slot.
     */
    private Tooltip choiceTooltip(CommanderSkillChoice choice) {
        String sourceId = ClientCommanderState.source(choice);
        return Tooltip.m_257550_(ModCharacters.get(sourceId)
                .flatMap(definition -> definition.skill(choice.skillSlot()))
                .map(definition -> definition.displayDescription())
                .orElse(Component.m_237115_("screen.dealt_force_skills.commander.skill_not_selected")));
    }

    private Component upgradeLabel(CommanderUpgrade upgrade) {
        int level = ClientCommanderState.upgradeLevel(upgrade);
        // A negative cost marks the top level, so the label shows "MAX" instead of a price.
        long cost = upgrade.cost(level);
        return Component.m_237110_(upgrade.translationKey(), level, cost < 0L ? "MAX" : cost);
    }

    private Component supportLabel(CommanderSupport action) {
        // Cooldown ticks are divided by 20 to give whole seconds, rounded down: 59 ticks show as
        // 2.
        return Component.m_237110_(action.translationKey(), action.cost(), ClientCommanderState.cooldownTicks(action) / 20);
    }

    private Component branchUpgradeLabel(CommanderBranchUpgrade upgrade) {
        // An owned upgrade shows the owned text in place of its cost.
        return Component.m_237110_(upgrade.translationKey(), ClientCommanderState.ownsBranchUpgrade(upgrade)
                ? Component.m_237115_("screen.dealt_force_skills.commander.owned")
                : Component.m_237113_(Long.toString(upgrade.cost())));
    }

    private Tooltip supportTooltip(CommanderSupport action) {
        // The key comes from the lowercased enum name; Locale.ROOT keeps the lowercase result the
        // same under every default locale.
        return Tooltip.m_257550_(Component.m_237115_("screen.dealt_force_skills.commander.support." + action.name().toLowerCase(Locale.ROOT) + ".desc"));
    }

    private Tooltip branchTooltip(CommanderBranchUpgrade upgrade) {
        // Two lines: the upgrade's own description, then the shared branch text.
        return Tooltip.m_257550_(Component.m_237115_(upgrade.translationKey() + ".desc")
                .m_130946_("\n")
                .m_7220_(Component.m_237115_("screen.dealt_force_skills.commander.branch.generic_desc")));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int width = panelWidth();
        int height = panelHeight();
        int left = panelLeft(width);
        int top = panelTop(height);
        // The translucent panel is filled first, then a 2 px accent strip along its top edge.
        graphics.m_280509_(left, top, left + width, top + height, 0xE6101820);
        graphics.m_280509_(left, top, left + width, top + 2, 0xFF55AAFF);
        // Title centered at top + 10, and tactical points below it at top + 27.
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, top + 10, 0xFFFFFF);
        graphics.m_280653_(f_96547_,
                Component.m_237110_("screen.dealt_force_skills.commander.points", ClientCommanderState.tacticalPoints()),
                f_96543_ / 2, top + 27, 0xFFD866);
        // Called last, so whatever the superclass draws lands on top of the panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private int panelWidth() {
        // Leaves a 10 px margin on each side, clamped to 320..760: a 400 px screen gives 380, a
        // 1000 px screen gives 760, and a 300 px screen still gives 320.
        return Math.min(760, Math.max(320, f_96543_ - 20));
    }

    private int panelHeight() {
        // The mode's height is capped at the screen height minus 12; for example, skill mode on a
        // 240 px screen gets 228.
        return Math.min(f_96544_ - 12, support ? 420 : 250);
    }

    private int panelLeft(int panelWidth) {
        return (f_96543_ - panelWidth) / 2;
    }

    private int panelTop(int panelHeight) {
        // Centered vertically but never closer than 6 px to the top.
        return Math.max(6, (f_96544_ - panelHeight) / 2);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
