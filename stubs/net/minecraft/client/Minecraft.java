// Stand-in for Minecraft's Minecraft (not served by any registry).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public Entity f_91076_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final Gui f_91065_;
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    private final Window window = new Window(427, 240);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ResourceManager resourceManager = new MultiPackResourceManager("assets");

    private Minecraft() {
        this.f_91065_ = new ForgeGui(this);
    }

    /**
     * Minecraft's accessor just returns the instance set during startup and gives null before
     * that; this stub builds one on the first call instead.
     */
    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        m_91308_();
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        } else if (f_91074_ != null) {
            m_91279_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void m_91308_() {
        if (f_91074_ == null) {
            f_91077_ = null;
            f_91076_ = null;
            return;
        }
        double reach = f_91074_.m_7500_() ? 5.0 : 4.5;
        HitResult blockHit = f_91074_.m_19907_(reach, 1.0F, false);
        Vec3 eye = f_91074_.m_20299_(1.0F);
        Vec3 view = f_91074_.m_20252_(1.0F);
        double entityReach = f_91074_.m_7500_() ? 6.0 : 3.0;
        double limit = Math.min(entityReach * entityReach,
                blockHit == null || blockHit.m_6662_() == HitResult.Type.MISS ? Double.MAX_VALUE : blockHit.m_82450_().m_82557_(eye));
        AABB box = f_91074_.m_20191_().m_82369_(view.m_82490_(entityReach)).m_82377_(1.0, 1.0, 1.0);
        EntityHitResult entityHit = ProjectileUtil.m_37287_(f_91074_, eye, eye.m_82549_(view.m_82490_(entityReach)), box,
                entity -> !entity.m_5833_() && entity.m_6087_() && !entity.m_20148_().equals(f_91074_.m_20148_()), limit);
        if (entityHit != null) {
            f_91077_ = entityHit;
            f_91076_ = entityHit.m_82443_();
        } else {
            f_91077_ = blockHit;
            f_91076_ = null;
        }
    }

    private void m_91279_() {
        while (f_91066_.f_92092_.m_90859_()) {
            m_91152_(new InventoryScreen(f_91074_));
        }
        while (f_91066_.f_92096_.m_90859_()) {
            MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, f_91066_.f_92096_, InteractionHand.MAIN_HAND));
        }
        while (f_91066_.f_92095_.m_90859_()) {
            for (InteractionHand hand : InteractionHand.values()) {
                if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.f_92095_, hand))) {
                    break;
                }
            }
        }
    }

    /**
     * Passing null only clears the screen here; Minecraft instead opens the title screen when no
     * level is loaded, or the death screen for a dead player.
     */
    public void m_91152_(Screen screen) {
        Screen old = this.f_91080_;
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return;
            }
            screen = event.getNewScreen();
        }
        if (old != null && screen != old) {
            old.m_7861_();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            KeyMapping.m_90847_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /**
     * The task always runs at once on the caller's thread here; Minecraft runs it at once only on
     * its own game thread and otherwise queues it for that thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public Window m_91268_() {
        return window;
    }

    /**
     * Always 0 in this stub, whereas Minecraft gives the fraction of the current tick that has
     * elapsed.
     */
    public float m_91296_() {
        return 0.0F;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }
}
