/*
 * Simulates a share market held in static maps: one maps each symbol to its Stock, and one maps
 * each player UUID to that player's holdings by symbol. A trade moves money through
 * PlayerDataHandler balances, adjusts the stock's available shares and updates the player's
 * holdings. updateMarket applies a random price step to each stock. init registers the default
 * stocks before handing both maps to the saved-data loader, saveData hands them to the saver, and
 * the marketOpen flag gates buying, selling and price updates.
 */
package com.example.economymod;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StockMarket {
    private static final Logger LOGGER = LogManager.getLogger();

    private static final Map<String, Stock> stocks = new HashMap<>();
    private static final Map<UUID, Map<String, Integer>> playerPortfolios = new HashMap<>();
    private static boolean marketOpen = true;

    /**
     * Holds the price state for one symbol. availableShares starts at totalShares and is changed
     * directly by buyStock and sellStock, since there is no setter.
     */
    public static class Stock {
        private final String symbol;
        private String companyName;
        private double currentPrice;
        private double previousPrice;
        private double volatility;
        private int totalShares;
        private int availableShares;

        public Stock(String symbol, String companyName, double initialPrice, int totalShares) {
            this.symbol = symbol;
            this.companyName = companyName;
            this.currentPrice = initialPrice;
            this.previousPrice = initialPrice;
            this.volatility = 0.1; // 10% 默认波动率
            this.totalShares = totalShares;
            this.availableShares = totalShares;
        }

        public String getSymbol() { return symbol; }
        public String getCompanyName() { return companyName; }
        public double getCurrentPrice() { return currentPrice; }
        public double getPreviousPrice() { return previousPrice; }
        public double getVolatility() { return volatility; }
        public int getTotalShares() { return totalShares; }
        public int getAvailableShares() { return availableShares; }

        public void updatePrice() {
            previousPrice = currentPrice;
            // 模拟市场波动
            double change = (Math.random() - 0.5) * 2 * volatility;
            // The 0.01 floor keeps the price positive, which keeps the division in
            // getPriceChangePercent away from zero.
            currentPrice = Math.max(0.01, currentPrice * (1 + change));
        }

        public double getPriceChange() {
            return currentPrice - previousPrice;
        }

        public double getPriceChangePercent() {
            return previousPrice > 0 ? (getPriceChange() / previousPrice) * 100 : 0;
        }
    }

    public static void init() {
        // 初始化一些示例股票
        registerStock(new Stock("MINEC", "Minecraft Corp", 100.0, 10000));
        registerStock(new Stock("DIAM", "Diamond Inc", 50.0, 5000));
        registerStock(new Stock("EMER", "Emerald Ltd", 75.0, 7500));

        // 加载保存的股票数据
        PlayerDataHandler.loadStockData(stocks, playerPortfolios);

        LOGGER.info("Stock market initialized with {} stocks", stocks.size());
    }

    public static void saveData() {
        PlayerDataHandler.saveStockData(stocks, playerPortfolios);
    }

    public static void registerStock(Stock stock) {
        stocks.put(stock.getSymbol(), stock);
    }

    public static boolean buyStock(Player player, String symbol, int quantity) {
        if (!marketOpen || quantity <= 0) {
            return false;
        }

        Stock stock = stocks.get(symbol);
        if (stock == null || stock.getAvailableShares() < quantity) {
            return false;
        }

        // The cost is rounded up when charged, while a sale truncates. For example, 3 shares at
        // 33.34 cost 101 but sell for 100.
        double totalCost = stock.getCurrentPrice() * quantity;
        int playerBalance = PlayerDataHandler.getBalance(player);

        // The balance is checked against the same rounded-up cost that is deducted next, so the
        // deduction cannot take it below zero.
        if (playerBalance < (int) Math.ceil(totalCost)) {
            return false;
        }

        // 执行购买
        PlayerDataHandler.setBalance(player, playerBalance - (int) Math.ceil(totalCost));
        stock.availableShares -= quantity;

        // 更新玩家投资组合
        playerPortfolios.computeIfAbsent(player.getUUID(), k -> new HashMap<>())
                       .merge(symbol, quantity, Integer::sum);

        return true;
    }

    public static boolean sellStock(Player player, String symbol, int quantity) {
        if (!marketOpen || quantity <= 0) {
            return false;
        }

        Stock stock = stocks.get(symbol);
        if (stock == null) {
            return false;
        }

        Map<String, Integer> portfolio = playerPortfolios.get(player.getUUID());
        // A missing portfolio or symbol counts as zero shares, so selling without holdings fails.
        if (portfolio == null || portfolio.getOrDefault(symbol, 0) < quantity) {
            return false;
        }

        double totalValue = stock.getCurrentPrice() * quantity;
        int currentBalance = PlayerDataHandler.getBalance(player);

        // 执行出售
        PlayerDataHandler.setBalance(player, currentBalance + (int)totalValue);
        stock.availableShares += quantity;

        // 更新玩家投资组合
        portfolio.put(symbol, portfolio.get(symbol) - quantity);
        if (portfolio.get(symbol) == 0) {
            portfolio.remove(symbol);
        }

        return true;
    }

    public static void updateMarket() {
        if (!marketOpen) return;

        for (Stock stock : stocks.values()) {
            stock.updatePrice();
        }
    }

    public static Stock getStock(String symbol) {
        return stocks.get(symbol);
    }

    public static Collection<Stock> getAllStocks() {
        // Returns the live values view, so stocks registered later appear in it.
        return stocks.values();
    }

    public static Map<String, Integer> getPlayerPortfolio(Player player) {
        // A player with no holdings gets a new empty map that is not stored, so changes made to it
        // are lost. Otherwise the stored map itself is returned.
        return playerPortfolios.getOrDefault(player.getUUID(), new HashMap<>());
    }

    public static double getPortfolioValue(Player player) {
        Map<String, Integer> portfolio = getPlayerPortfolio(player);
        double totalValue = 0;

        for (Map.Entry<String, Integer> entry : portfolio.entrySet()) {
            Stock stock = stocks.get(entry.getKey());
            // Symbols that are held but not registered are skipped and add nothing to the value.
            if (stock != null) {
                totalValue += stock.getCurrentPrice() * entry.getValue();
            }
        }

        return totalValue;
    }

    public static void setMarketOpen(boolean open) {
        marketOpen = open;
    }

    public static boolean isMarketOpen() {
        return marketOpen;
    }
}
