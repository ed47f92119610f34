/*
 * Shows three fixed sets of help text to a player as ordinary chat messages. It opens no screen.
 * Each static method first returns on a null player, then sends one literal component per line, so
 * the order of the calls is the order the lines appear. The § codes in each string are Minecraft's
 * legacy colour codes. No state is shared, so the methods can be called in any order.
 */
package com.example.economymod;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * 增强版经济GUI系统
 * 以聊天消息形式向玩家展示说明
 */
public class EnhancedEconomyGUI {
    
    /**
     * 打开教程GUI
     */
    public static void openTutorialGUI(ServerPlayer player) {
        // A null player is ignored without error, so callers may pass a lookup result unchecked.
        if (player == null) return;
        
        // Each line is its own system message, so removing or reordering a call changes what the
        // player sees.
        player.sendSystemMessage(Component.literal("§6====== 经济系统教程 ======"));
        player.sendSystemMessage(Component.literal("§a欢迎使用EconomyMod经济系统！"));
        player.sendSystemMessage(Component.literal("§e基本命令："));
        player.sendSystemMessage(Component.literal("§7/bank deposit <金额> §f- 存款到银行"));
        player.sendSystemMessage(Component.literal("§7/bank withdraw <金额> §f- 从银行取款"));
        player.sendSystemMessage(Component.literal("§7/bank balance §f- 查看银行余额"));
        player.sendSystemMessage(Component.literal("§7/company create <名称> §f- 创建公司"));
        player.sendSystemMessage(Component.literal("§7/stocks list §f- 查看股票市场"));
        player.sendSystemMessage(Component.literal("§7/shop create <名称> <坐标> §f- 创建商店"));
        player.sendSystemMessage(Component.literal("§e使用 /economy gui 打开图形界面"));
    }
    
    /**
     * 打开新手引导GUI
     */
    public static void openNewbieGuide(ServerPlayer player) {
        if (player == null) return;
        
        // The numbered steps are hard-coded in the strings, so inserting a step means renumbering
        // the lines after it.
        player.sendSystemMessage(Component.literal("§6====== 新手引导 ======"));
        player.sendSystemMessage(Component.literal("§a1. 首先使用 /bank deposit 存入一些钱"));
        player.sendSystemMessage(Component.literal("§a2. 尝试投资股票 /stocks buy <代码> <数量>"));
        player.sendSystemMessage(Component.literal("§a3. 创建公司来管理资金 /company create <名称>"));
        player.sendSystemMessage(Component.literal("§a4. 开设商店吸引顾客 /shop create <名称> <坐标>"));
        player.sendSystemMessage(Component.literal("§e祝你游戏愉快！"));
    }
    
    /**
     * 显示高级功能
     */
    public static void showAdvancedFeatures(ServerPlayer player) {
        if (player == null) return;
        
        player.sendSystemMessage(Component.literal("§6====== 高级功能 ======"));
        // The feature lines below are fixed text only; this method reads no config or state to
        // confirm them.
        player.sendSystemMessage(Component.literal("§b机械动力集成："));
        player.sendSystemMessage(Component.literal("§7- 自动检测机械动力方块"));
        player.sendSystemMessage(Component.literal("§7- 根据应力值计算商店价值"));
        player.sendSystemMessage(Component.literal("§7- 支持多种自定义货币"));
        player.sendSystemMessage(Component.literal("§b性能优化："));
        player.sendSystemMessage(Component.literal("§7- 异步数据存储"));
        player.sendSystemMessage(Component.literal("§7- 智能缓存机制"));
        player.sendSystemMessage(Component.literal("§7- 内存使用监控"));
    }
}
