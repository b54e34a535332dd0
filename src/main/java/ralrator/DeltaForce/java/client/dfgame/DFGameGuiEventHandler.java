/*
 * Applies client GUI rules while dfgame is enabled: it draws the custom health bar after the
 * hotbar overlay and filters screens as they open. With lock-all off, the only change is that the
 * vanilla inventory is replaced by DFInventoryScreen when the custom inventory is enabled. With
 * lock-all on, a fixed set of screens is let through, the inventory is replaced or blocked,
 * container screens open only if the last right-clicked block has the dfgame tag, and everything
 * else is canceled. onRightClickBlock records that block state for onScreenOpening to use, so the
 * click has to come before the screen opens.
 */
package ralrator.DeltaForce.java.client.dfgame;

import ralrator.DeltaForce.java.DeltaForce;
import ralrator.DeltaForce.java.client.screen.DFInventoryScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.debug.GameModeSwitcherScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * DFGame GUI 事件处理
 * 1. 渲染自定义血条
 * 2. 锁定所有非 DeltaForce 的 GUI 界面
 */
public class DFGameGuiEventHandler {
    
    // dfgame 标签
    public static final TagKey<Block> DFGAME_BLOCK_TAG = 
        TagKey.m_203882_(Registries.f_256747_, 
            new ResourceLocation("deltaforce", "dfgame"));
    
    // 记录上一次右键点击的方块状态
    private static BlockState lastRightClickedState = null;
    
    @SubscribeEvent
    public static void onRenderGuiPost(RenderGuiOverlayEvent.Post event) {
        if (!DeltaForce.isDFGameEnabled()) {
            return;
        }
        
        // 只在 HOTBAR 渲染完成后渲染血条
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            // Post fires for each overlay, so this filter draws the bar once per frame, on top of
            // the hotbar.
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        
        // Same f_35937_ check as the damage handler: such players get no custom bar.
        if (player.m_150110_().f_35937_) {
            return;
        }
        
        // 有打开的界面时不渲染
        if (mc.f_91080_ != null) {
            // No bar while f_91080_ is set.
            return;
        }
        
        // Only screenHeight is used by renderHealthBar; the width is passed along unused there.
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        GuiGraphics guiGraphics = event.getGuiGraphics();
        
        // 渲染自定义血条
        ClientDFGameHandler.renderHealthBar(guiGraphics, screenWidth, screenHeight);
    }
    
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (!DeltaForce.isDFGameEnabled()) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        
        // 如果玩家为 null 或是创造模式，不处理
        if (player == null) {
            return;
        }
        if (player.m_150110_().f_35937_) {
            return;
        }
        
        Screen newScreen = event.getNewScreen();
        
        // 如果没有新界面，不处理
        if (newScreen == null) {
            return;
        }
        
        // 检查是否启用了锁定所有界面的选项
        if (!DeltaForce.isDFLockAllScreensEnabled()) {
            // 只替换背包界面
            if (newScreen instanceof InventoryScreen) {
                // With lock-all off nothing is ever canceled. Only InventoryScreen is swapped, and
                // only when the custom inventory is enabled.
                if (DeltaForce.isDFCustomInventoryEnabled()) {
                    // 切换到自定义背包
                    event.setNewScreen(new DFInventoryScreen());
                }
            }
            return;
        }
        
        // 允许聊天界面
        if (newScreen instanceof ChatScreen) {
            // The allowed screens (chat, this mod's package, pause, game mode switcher, death) are
            // checked before the inventory and container rules, so they always open untouched.
            return;
        }
        
        // 允许 DeltaForce mod 的界面
        if (isDeltaForceScreen(newScreen)) {
            return;
        }
        
        // 允许暂停菜单
        if (newScreen instanceof PauseScreen) {
            return;
        }
        
        // 允许游戏模式切换界面
        if (newScreen instanceof GameModeSwitcherScreen) {
            return;
        }
        
        // 允许死亡界面
        if (newScreen instanceof DeathScreen) {
            return;
        }
        
        // 对于背包界面，根据配置决定
        if (newScreen instanceof InventoryScreen) {
            // Under lock-all the inventory is either swapped for the custom one or blocked
            // entirely.
            if (DeltaForce.isDFCustomInventoryEnabled()) {
                // 切换到自定义背包
                event.setNewScreen(new DFInventoryScreen());
            } else {
                // 不允许任何背包界面
                event.setCanceled(true);
            }
            return;
        }
        
        // 仅允许打开 dfgame 标签的方块界面
        if (newScreen instanceof AbstractContainerScreen) {
            // The recorded state is cleared on both outcomes, so one right-click allows at most
            // one container screen. Example: right-click a tagged block and its container opens; a
            // second container screen opened without a new click is canceled.
            BlockState state = lastRightClickedState;
            if (state != null && state.m_204336_(DFGAME_BLOCK_TAG)) {
                lastRightClickedState = null;
                return;
            }
            
            // 否则取消打开该界面
            lastRightClickedState = null;
            // m_6915_ is called on the player before the open is canceled, whether or not any
            // block was clicked.
            player.m_6915_();
            event.setCanceled(true);
            return;
        }
        
        // 其他所有界面都取消
        event.setCanceled(true);
    }
    
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!DeltaForce.isDFGameEnabled()) {
            return;
        }
        
        // 仅在客户端处理
        if (!event.getSide().isClient()) {
            // Only client-side clicks are recorded, because the screen check that reads the state
            // runs on the client.
            return;
        }
        
        // The recorded state is read only on the lock-all path, so nothing is stored when lock-all
        // is off.
        if (!DeltaForce.isDFLockAllScreensEnabled()) {
            return;
        }
        
        Player player = event.getEntity();
        if (player == null || player.m_150110_().f_35937_) {
            return;
        }
        
        // 记录右键点击的方块
        BlockPos pos = event.getHitVec().m_82425_();
        // Each click overwrites the state, untagged blocks included. Clicking a tagged block and
        // then an untagged one means the next container screen is canceled.
        lastRightClickedState = event.getLevel().m_8055_(pos);
    }
    
    /**
     * Any screen class in that package or a sub-package passes, DFInventoryScreen included.
     */
    private static boolean isDeltaForceScreen(Screen screen) {
        // 按包名判断是否为本 mod 的界面
        return screen.getClass().getName().startsWith("ralrator.DeltaForce.java.client.screen.");
    }
}
