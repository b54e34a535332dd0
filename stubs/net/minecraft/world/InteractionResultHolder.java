// Stand-in for Minecraft's InteractionResultHolder (not served by any registry).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    /**
     * Both arguments are dropped, unlike the game's holder, which keeps them.
     */
    public InteractionResultHolder(InteractionResult result, T object) {
    }

    public static <T> InteractionResultHolder<T> m_19090_(T object) {
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, object);
    }

    public static <T> InteractionResultHolder<T> m_19096_(T object) {
        return new InteractionResultHolder<>(InteractionResult.CONSUME, object);
    }

    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    public static <T> InteractionResultHolder<T> m_19100_(T object) {
        return new InteractionResultHolder<>(InteractionResult.FAIL, object);
    }

    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return clientSide ? m_19090_(object) : m_19096_(object);
    }
}
