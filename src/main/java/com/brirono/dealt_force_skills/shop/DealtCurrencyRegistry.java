package com.brirono.dealt_force_skills.shop;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import ralrator.DeltaForce.java.Eeconomy.CurrencyType;
import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;

import net.minecraft.server.level.ServerPlayer;

/**
 * The currencies of the deltaforce economy. Havoc Coins are listed too, so callers that must not
 * pay them twice skip the id "havoc_coin".
 */
public final class DealtCurrencyRegistry {
    /** Delta Coins are the special currency that "current_special" exchanges into. */
    private static final String SPECIAL = "delta_coin";
    private static final List<DealtCurrencyProvider> PROVIDERS = List.of(
            new Provider("havoc_coin", SpecialOperationsBaseManager::grantHavocCoins),
            new Provider(SPECIAL, (player, amount) -> {
                EeconomyManager economy = EeconomyManager.getInstance();
                String name = player.m_36316_().getName();
                long current = economy.getBalance(name, CurrencyType.DELTA_COIN);
                economy.setBalance(name, CurrencyType.DELTA_COIN,
                        current > Long.MAX_VALUE - amount ? Long.MAX_VALUE : current + amount);
            }));

    private record Provider(String id, BiConsumer<ServerPlayer, Long> grant) implements DealtCurrencyProvider {
        @Override
        public void grant(ServerPlayer player, long amount) {
            // Nothing is paid for a zero or negative amount.
            if (amount > 0) grant.accept(player, amount);
        }
    }

    private DealtCurrencyRegistry() {
    }

    public static List<DealtCurrencyProvider> providers() {
        return PROVIDERS;
    }

    public static Optional<DealtCurrencyProvider> findById(String id) {
        return PROVIDERS.stream().filter(provider -> provider.id().equals(id)).findFirst();
    }

    public static Optional<DealtCurrencyProvider> findActiveSpecial(ServerPlayer player) {
        return findById(SPECIAL);
    }
}
