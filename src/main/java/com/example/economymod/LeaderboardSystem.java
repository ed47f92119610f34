/*
 * Ranks online players by total wealth. Wealth is their balance from PlayerDataHandler, plus their
 * bank balance and stock portfolio value, plus their percentage of their company's balance. A
 * single static flag gates everything: when off, getTopPlayers returns an empty list and
 * getPlayerRanking returns null. update is meant to run once per tick and, every updateInterval
 * ticks, calls updateLeaderboard, which only logs. Rankings are recomputed on each query rather
 * than stored.
 */
package com.example.economymod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 经济排行榜系统
 */
public class LeaderboardSystem {
    private static final Logger LOGGER = LogManager.getLogger();
    private static boolean leaderboardEnabled = true;
    /**
     * At the standard 20 ticks per second, 6000 ticks is five minutes.
     */
    private static int updateInterval = 6000; // 5分钟更新一次
    private static int tickCounter = 0;
    
    /**
     * 初始化排行榜系统
     */
    public static void init() {
        LOGGER.info("Leaderboard system initialized");
    }
    
    /**
     * 更新排行榜系统（每tick调用）
     */
    public static void update() {
        if (!leaderboardEnabled) return;
        
        // The counter only advances while enabled, so time spent disabled does not count toward
        // the next refresh.
        tickCounter++;
        // With an interval of 0 or below, this fires every tick; lowering the interval below the
        // current count fires on the next tick.
        if (tickCounter >= updateInterval) {
            tickCounter = 0;
            updateLeaderboard();
        }
    }
    
    /**
     * 更新排行榜数据
     */
    private static void updateLeaderboard() {
        LOGGER.debug("Updating economy leaderboard");
    }
    
    /**
     * 获取富豪榜前N名
     */
    public static List<LeaderboardEntry> getTopPlayers(int count) {
        if (!leaderboardEnabled) return new ArrayList<>();
        
        // 数据来源：服务器上的所有在线玩家
        List<LeaderboardEntry> entries = new ArrayList<>();
        // Only players currently online are ranked; offline players never appear.
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers()) {
            entries.add(getPlayerRanking(player));
        }
        
        // Sorts descending by wealth; Stream.sorted is stable here, so equal wealth keeps
        // player-list order. limit throws on a negative count, and a count above the player total
        // returns everyone.
        List<LeaderboardEntry> top = entries.stream()
                .sorted((a, b) -> Double.compare(b.getTotalWealth(), a.getTotalWealth()))
                .limit(count)
                .collect(Collectors.toList());
        // Ranks are 1-based positions in the sorted list, so tied players still get different
        // ranks.
        for (int i = 0; i < top.size(); i++) {
            top.get(i).setRank(i + 1);
        }
        return top;
    }
    
    /**
     * 获取玩家排名
     */
    public static LeaderboardEntry getPlayerRanking(Player player) {
        if (!leaderboardEnabled) return null;
        
        double totalWealth = PlayerDataHandler.getBalance(player) + 
                           BankSystem.getBankBalance(player) +
                           StockMarket.getPortfolioValue(player);
        
        CompanySystem.Company company = CompanySystem.getPlayerCompany(player);
        if (company != null) {
            // Shares are percentages keyed by UUID. Example: a company balance of 1000 and a 25.0
            // share add 250. A player missing from the map adds 0.
            totalWealth += company.getBalance() * (company.getShares().getOrDefault(player.getUUID(), 0.0) / 100.0);
        }
        
        return new LeaderboardEntry(player.getUUID(), player.getName().getString(), totalWealth);
    }
    
    /**
     * 设置排行榜状态
     */
    public static void setLeaderboardEnabled(boolean enabled) {
        leaderboardEnabled = enabled;
        LOGGER.info("Economy leaderboard " + (enabled ? "enabled" : "disabled"));
    }
    
    /**
     * 检查排行榜是否启用
     */
    public static boolean isLeaderboardEnabled() {
        return leaderboardEnabled;
    }
    
    /**
     * 设置更新间隔（以tick为单位）
     */
    public static void setUpdateInterval(int interval) {
        // No bounds are checked; see update for what zero or negative values do.
        updateInterval = interval;
    }
    
    /**
     * 获取更新间隔
     */
    public static int getUpdateInterval() {
        return updateInterval;
    }
    
    /**
     * 排行榜条目
     */
    public static class LeaderboardEntry {
        private final UUID playerUUID;
        private final String playerName;
        private double totalWealth;
        /**
         * Stays 0 until setRank; entries returned straight from getPlayerRanking are never ranked.
         */
        private int rank;
        
        public LeaderboardEntry(UUID playerUUID, String playerName, double totalWealth) {
            this.playerUUID = playerUUID;
            this.playerName = playerName;
            this.totalWealth = totalWealth;
        }
        
        public UUID getPlayerUUID() { return playerUUID; }
        public String getPlayerName() { return playerName; }
        public double getTotalWealth() { return totalWealth; }
        public int getRank() { return rank; }
        public void setRank(int rank) { this.rank = rank; }
    }
}
