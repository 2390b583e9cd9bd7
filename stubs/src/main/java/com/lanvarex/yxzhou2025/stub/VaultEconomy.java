// Stand-in for Vault: the plugin named "Vault", which registers itself as the Economy, over balances held in memory.
package com.lanvarex.yxzhou2025.stub;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public class VaultEconomy extends JavaPlugin implements Economy {
    private final double startingBalance;
    private final Map<UUID, Double> balances = new HashMap<>();

    /** Every player starts with this balance. */
    public VaultEconomy(double startingBalance) {
        this.startingBalance = startingBalance;
    }

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, this, this);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), startingBalance);
    }

    /** Fails, taking nothing, when the balance is short. */
    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (balance < amount) {
            return new EconomyResponse(false, "Insufficient funds");
        }
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(true, null);
    }

    @Override
    public String format(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
