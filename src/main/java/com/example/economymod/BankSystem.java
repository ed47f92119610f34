/*
 * Keeps a per-player bank ledger in a static map keyed by UUID, separate from the spendable
 * balance that PlayerDataHandler holds. Accounts are created lazily on first lookup, and every
 * public method that takes a Player reaches its account through getAccount. deposit and withdraw
 * move whole units between the PlayerDataHandler balance and the account, while smartWithdraw
 * debits the account and hands out stacks chosen by SmartCurrencyExchanger. Interest uses one
 * shared rate and on/off switch for all accounts, and each account reads and writes its own
 * CompoundTag.
 */
package com.example.economymod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BankSystem {

    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * The only store of accounts. It is a plain HashMap with no locking of its own.
     */
    private static final Map<UUID, BankAccount> bankAccounts = new HashMap<>();
    /**
     * This is the fraction added per applyInterest call. At 0.05, a balance of 200 becomes 210.
     */
    private static double interestRate = 0.05;
    /**
     * When this is false, applyInterest returns without touching any balance.
     */
    private static boolean interestEnabled = true;

    public static void init() {
        // The shared map itself is passed, so entries that loadBankData puts into it are the ones
        // getAccount later finds.
        PlayerDataHandler.loadBankData(bankAccounts);
        LOGGER.info("Bank system initialized");
    }

    public static BankAccount getAccount(Player player) {
        // An empty account is created and stored the first time a UUID is seen. This never returns
        // null, and even a balance lookup adds an entry to the map.
        return bankAccounts.computeIfAbsent(player.getUUID(), BankAccount::new);
    }

    public static boolean deposit(Player player, double amount) {
        BankAccount account = getAccount(player);
        return account.deposit(amount, player);
    }

    public static boolean withdraw(Player player, double amount) {
        BankAccount account = getAccount(player);
        return account.withdraw(amount, player);
    }

    /**
     * 智能取款（按最优组合兑换）
     */
    public static boolean smartWithdraw(Player player, int amount) {
        // Zero and negative requests are refused before any account is created or read.
        if (amount <= 0) {
            return false;
        }

        BankAccount account = getAccount(player);
        // The balance is a double, so a balance of 99.5 refuses a request of 100.
        if (account.getBalance() < amount) {
            return false;
        }

        // 计算最优货币组合
        List<SmartCurrencyExchanger.CurrencyAmount> combination =
                SmartCurrencyExchanger.calculateOptimalCombination(amount);

        // 执行扣款
        account.balance -= amount;
        // Both the balance and the lifetime withdrawal total are changed through the nested
        // class's private fields, and this happens before any items are handed out.
        account.totalWithdrawn += amount;

        // 给予货币物品
        giveCurrencyItems(player, combination);

        // 记录日志
        String combinationText = SmartCurrencyExchanger.formatCombination(combination);
        LOGGER.info("玩家 {} 智能取款 {}元，获得: {}",
                player.getName().getString(), amount, combinationText);

        return true;
    }

    /**
     * 给予货币物品给玩家，背包放不下时掉落在地上
     */
    private static void giveCurrencyItems(Player player,
                                          List<SmartCurrencyExchanger.CurrencyAmount> combination) {
        // Each combination entry becomes one stack. If Inventory.add returns false, the stack is
        // dropped at the player instead.
        for (SmartCurrencyExchanger.CurrencyAmount amount : combination) {
            ItemStack currencyStack = createCurrencyStack(amount.currencyType, amount.count);
            if (!player.getInventory().add(currencyStack)) {
                player.drop(currencyStack, false);
            }
        }
    }

    /**
     * 创建货币物品
     */
    private static ItemStack createCurrencyStack(String currencyType, int count) {
        // 返回空物品
        return ItemStack.EMPTY;
    }

    public static double getBankBalance(Player player) {
        return getAccount(player).getBalance();
    }

    public static void setInterestRate(double rate) {
        interestRate = rate;
    }

    public static double getInterestRate() {
        return interestRate;
    }

    public static void setInterestEnabled(boolean enabled) {
        interestEnabled = enabled;
    }

    public static boolean isInterestEnabled() {
        return interestEnabled;
    }

    public static void applyInterestToAll() {
        for (BankAccount account : bankAccounts.values()) {
            account.applyInterest();
        }
    }

    public static Map<UUID, BankAccount> getBankAccounts() {
        // Callers get a new map, so adding or removing entries does not affect the ledger. The
        // BankAccount objects inside are the same instances.
        return new HashMap<>(bankAccounts);
    }

    /**
     * Holds one player's ledger: the current balance plus running totals of what was deposited and
     * withdrawn.
     */
    public static class BankAccount {
        private final UUID playerUUID;
        private double balance;
        private double totalDeposited;
        private double totalWithdrawn;

        public BankAccount(UUID playerUUID) {
            this.playerUUID = playerUUID;
            this.balance = 0;
            this.totalDeposited = 0;
            this.totalWithdrawn = 0;
        }

        public boolean deposit(double amount, Player player) {
            // The check amount % 1 != 0 rejects fractions, so the later (int) casts lose nothing.
            // For example, 12.0 passes and 12.5 is refused.
            if (amount <= 0 || amount % 1 != 0) return false;

            int playerBalance = PlayerDataHandler.getBalance(player);
            // Only the player's PlayerDataHandler balance limits a deposit. With 30 there,
            // depositing 20 leaves 10 there and adds 20 here.
            if (playerBalance < (int)amount) return false;

            PlayerDataHandler.setBalance(player, playerBalance - (int)amount);
            this.balance += amount;
            this.totalDeposited += amount;

            return true;
        }

        public boolean withdraw(double amount, Player player) {
            // Uses the same whole-number rule as deposit, and the bank balance must also cover the
            // amount.
            if (amount <= 0 || amount % 1 != 0 || this.balance < amount) return false;

            this.balance -= amount;
            this.totalWithdrawn += amount;

            // The account is debited first, then the player's PlayerDataHandler balance is raised
            // by the same integer amount.
            int currentBalance = PlayerDataHandler.getBalance(player);
            PlayerDataHandler.setBalance(player, currentBalance + (int)amount);

            return true;
        }

        public double getBalance() {
            return balance;
        }

        public void applyInterest() {
            // The global switch and a non-positive balance both skip interest.
            if (!interestEnabled || balance <= 0) return;

            // Interest compounds: each call starts from the already raised balance, so 100 goes to
            // 105 and then 110.25 at 5%. The deposit total is not changed.
            double interest = balance * interestRate;
            this.balance += interest;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            // Only the three amounts are written. The owner's UUID is not part of the tag.
            tag.putDouble("balance", balance);
            tag.putDouble("totalDeposited", totalDeposited);
            tag.putDouble("totalWithdrawn", totalWithdrawn);
            return tag;
        }

        public void load(CompoundTag tag) {
            // The keys must match the ones written by save.
            this.balance = tag.getDouble("balance");
            this.totalDeposited = tag.getDouble("totalDeposited");
            this.totalWithdrawn = tag.getDouble("totalWithdrawn");
        }
    }
}
