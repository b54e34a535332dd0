// Stand-in for Forge's DistExecutor (not served by any registry).
package net.minecraftforge.fml;

import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    public interface SafeCallable<T> extends Callable<T>, Serializable {
    }

    public static <T> T safeCallWhenOn(Dist dist, Supplier<SafeCallable<T>> toRun) {
        // FMLEnvironment.dist is fixed to CLIENT here, so only Dist.CLIENT callables ever run.
        if (FMLEnvironment.dist != dist) {
            return null;
        }
        try {
            return toRun.get().call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }
}
