/*
 * Shows economy information to a player as chat lines rather than a graphical screen, pulling
 * figures from the bank, stock market, company, leaderboard, shop and player data systems. Each
 * open method sends a header line, the current values and the command hints for that area. Text
 * uses § color codes, such as §6 on headers and §7 on hints.
 */
package com.example.economymod;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EconomyGUI {
    private static final Logger LOGGER = LogManager.getLogger();
    
    /**
     * On the logical client only a debug log line is written; on the server the combined wealth
     * summary from sendEconomyInfo is sent.
     */
    public static void openMainMenu(Player player) {
        if (player.level().isClientSide) {
            openClientGUI(player);
        } else {
            sendEconomyInfo(player);
        }
    }
    
    public static void openBankGUI(Player player) {
        double bankBalance = BankSystem.getBankBalance(player);
        // Scaled by 100 for display, so a rate of 0.05 prints as 5.00% through the two-decimal
        // format.
        double interestRate = BankSystem.getInterestRate() * 100;
        
        player.sendSystemMessage(Component.literal("§6====== 银行系统 ======"));
        player.sendSystemMessage(Component.literal("§a银行余额: §e" + bankBalance));
        player.sendSystemMessage(Component.literal("§a年利率: §e" + String.format("%.2f", interestRate) + "%"));
        player.sendSystemMessage(Component.literal("§7使用 /bank deposit <金额> 存款"));
        player.sendSystemMessage(Component.literal("§7使用 /bank withdraw <金额> 取款"));
    }
    
    public static void openStockMarketGUI(Player player) {
        player.sendSystemMessage(Component.literal("§6====== 股票市场 ======"));
        player.sendSystemMessage(Component.literal("§a市场状态: §e" + (StockMarket.isMarketOpen() ? "§a开放" : "§c关闭")));
        
        double portfolioValue = StockMarket.getPortfolioValue(player);
        player.sendSystemMessage(Component.literal("§a投资组合价值: §e" + portfolioValue));
        
        player.sendSystemMessage(Component.literal("§7使用 /stocks list 查看股票列表"));
        player.sendSystemMessage(Component.literal("§7使用 /stocks buy <代码> <数量> 购买股票"));
        player.sendSystemMessage(Component.literal("§7使用 /stocks sell <代码> <数量> 出售股票"));
    }
    
    public static void openCompanyGUI(Player player) {
        CompanySystem.Company company = CompanySystem.getPlayerCompany(player);
        
        player.sendSystemMessage(Component.literal("§6====== 公司系统 ======"));
        
        // A null company means the player owns none, so the creation hint is shown instead of the
        // details.
        if (company != null) {
            player.sendSystemMessage(Component.literal("§a你的公司: §e" + company.getName()));
            player.sendSystemMessage(Component.literal("§a公司余额: §e" + company.getBalance()));
            player.sendSystemMessage(Component.literal("§a员工数量: §e" + company.getEmployees().size()));
        } else {
            player.sendSystemMessage(Component.literal("§7你还没有公司"));
            player.sendSystemMessage(Component.literal("§7使用 /company create <名称> 创建公司"));
        }
    }
    
    public static void openLeaderboardGUI(Player player) {
        // Returns after a single line when the leaderboard is disabled, so neither the header nor
        // the hint is sent in that case.
        if (!LeaderboardSystem.isLeaderboardEnabled()) {
            player.sendSystemMessage(Component.literal("§c经济排行榜已关闭"));
            return;
        }
        
        player.sendSystemMessage(Component.literal("§6====== 经济排行榜 ======"));
        player.sendSystemMessage(Component.literal("§7使用 /leaderboard top 查看前10名玩家"));
    }
    
    public static void openShopGUI(Player player) {
        ShopTeleportSystem.PlayerShop shop = ShopTeleportSystem.getPlayerShop(player);
        
        player.sendSystemMessage(Component.literal("§6====== 商店系统 ======"));
        
        if (shop != null) {
            String shopName = shop.getShopName();
            player.sendSystemMessage(Component.literal("§a你的商店: §e" + shopName));
            // Visibility is shown as a green public or red private label depending on isPublic.
            player.sendSystemMessage(Component.literal("§a商店状态: §e" + (shop.isPublic() ? "§a公开" : "§c私有")));
            player.sendSystemMessage(Component.literal("§a传送费用: §e" + shop.getVisitFee()));
        } else {
            player.sendSystemMessage(Component.literal("§7你还没有商店"));
            player.sendSystemMessage(Component.literal("§7使用 /shop create <名称> 创建商店"));
        }
    }
    
    private static void openClientGUI(Player player) {
        LOGGER.debug("Opening economy GUI for player: " + player.getName().getString());
    }
    
    /**
     * Total wealth is the plain sum of cash, bank balance and portfolio value, for example 100 +
     * 250 + 50 = 400. The raw doubles are concatenated without rounding, so values may print with
     * many decimals.
     */
    private static void sendEconomyInfo(Player player) {
        double balance = PlayerDataHandler.getBalance(player);
        double bankBalance = BankSystem.getBankBalance(player);
        double stockValue = StockMarket.getPortfolioValue(player);
        double totalWealth = balance + bankBalance + stockValue;
        
        player.sendSystemMessage(Component.literal("§6====== 个人经济概览 ======"));
        player.sendSystemMessage(Component.literal("§a现金余额: §e" + balance));
        player.sendSystemMessage(Component.literal("§a银行存款: §e" + bankBalance));
        player.sendSystemMessage(Component.literal("§a股票价值: §e" + stockValue));
        player.sendSystemMessage(Component.literal("§6总资产: §e" + totalWealth));
        player.sendSystemMessage(Component.literal("§7使用 /economy gui 打开详细界面"));
    }
}
