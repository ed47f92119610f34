/*
 * Tracks in memory which players have been seen, greets each new one, and sends fixed help text
 * for named tutorial steps. checkFirstTimePlayer records a TutorialProgress per UUID the first
 * time it sees a player and then sends the welcome message. sendTutorialStep does not read that
 * record. The § prefixes in the messages are Minecraft formatting codes that set the text colour.
 */
package com.example.economymod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TutorialSystem {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Written only by checkFirstTimePlayer. It starts empty each time the class loads, so every
     * player counts as new to it again then.
     */
    private static final Map<UUID, TutorialProgress> PLAYER_PROGRESS = new HashMap<>();
    
    public static void init() {
        LOGGER.info("新手引导系统已初始化");
    }
    
    public static void checkFirstTimePlayer(Player player) {
        UUID playerId = player.getUUID();
        // The containsKey check makes the welcome a one-time event per UUID for as long as the map
        // lasts; later calls do nothing.
        if (!PLAYER_PROGRESS.containsKey(playerId)) {
            PLAYER_PROGRESS.put(playerId, new TutorialProgress());
            sendWelcomeMessage(player);
            LOGGER.info("检测到新玩家: {}", player.getName().getString());
        }
    }
    
    private static void sendWelcomeMessage(Player player) {
        player.sendSystemMessage(Component.literal("§6================================="));
        player.sendSystemMessage(Component.literal("§a欢迎使用 §e经济模组 §a!"));
        player.sendSystemMessage(Component.literal("§7这是一个功能强大的经济系统模组"));
        player.sendSystemMessage(Component.literal("§e主要功能："));
        player.sendSystemMessage(Component.literal("§7• 银行系统和存款利息"));
        player.sendSystemMessage(Component.literal("§7• 股票市场和投资"));
        player.sendSystemMessage(Component.literal("§7• 公司系统和员工管理"));
        player.sendSystemMessage(Component.literal("§7• 商店系统和传送功能"));
        player.sendSystemMessage(Component.literal("§e快速开始："));
        player.sendSystemMessage(Component.literal("§7使用 §a/economy help §7查看详细帮助"));
        player.sendSystemMessage(Component.literal("§7使用 §a/economy tutorial §7查看新手引导"));
        player.sendSystemMessage(Component.literal("§6================================="));
    }
    
    public static void sendTutorialStep(Player player, String step) {
        // Matches the step name exactly, with case counting, and only "basic" and "bank" have
        // text. Any other name gets the unknown-step reply, and a null step throws
        // NullPointerException from the switch.
        switch (step) {
            case "basic":
                player.sendSystemMessage(Component.literal("§a基础教程 - 余额管理"));
                player.sendSystemMessage(Component.literal("§7/balance - 查看余额"));
                player.sendSystemMessage(Component.literal("§7/deposit 100 - 存入100经济币"));
                player.sendSystemMessage(Component.literal("§7/withdraw 50 - 取出50经济币"));
                break;
            case "bank":
                player.sendSystemMessage(Component.literal("§a进阶教程 - 银行系统"));
                player.sendSystemMessage(Component.literal("§7/bank deposit 100 - 银行存款"));
                player.sendSystemMessage(Component.literal("§7/bank withdraw 50 - 银行取款"));
                player.sendSystemMessage(Component.literal("§7银行提供利息收益！"));
                break;
            default:
                player.sendSystemMessage(Component.literal("§c未知教程步骤"));
                break;
        }
    }
    
    // 玩家新手引导进度
    private static class TutorialProgress {
        private boolean basicCompleted = false;
        private boolean bankCompleted = false;
        private boolean stockCompleted = false;
        
        public void completeBasic() {
            this.basicCompleted = true;
        }
        
        public void completeBank() {
            this.bankCompleted = true;
        }
        
        public void completeStock() {
            this.stockCompleted = true;
        }
    }
}
