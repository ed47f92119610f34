/*
 * Builds translatable chat components whose keys get the mod id as a prefix, so callers pass short
 * keys and the client's language file supplies the text. The two get overloads make the
 * components. sendMessage, getCurrencyName and getCurrencySymbol all go through get. Keys holds
 * the short key strings callers are meant to pass. No mutable state exists, so every method can be
 * called from anywhere.
 */
package com.example.economymod;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * 多语言管理器
 * 提供结构化的多语言支持和便捷的翻译方法
 */
public class LangManager {
    private static final String MODID = "economymod";
    
    /**
     * 获取翻译后的组件
     */
    public static MutableComponent get(String key) {
        // Example: get("currency.name") looks up "economymod.currency.name". A call with no extra
        // arguments binds to this overload rather than the varargs one.
        return Component.translatable(MODID + "." + key);
    }
    
    /**
     * 获取翻译后的组件，支持参数
     */
    public static MutableComponent get(String key, Object... args) {
        // The args fill the placeholders of the translated text in order; extra or missing args
        // are handled by Minecraft's formatter, not here.
        return Component.translatable(MODID + "." + key, args);
    }
    
    /**
     * 发送消息给玩家
     */
    public static void sendMessage(Player player, String key, Object... args) {
        // Only server-side players are messaged; for any other Player, such as a client-side
        // instance, the call silently does nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(get(key, args));
        }
    }
    
    /**
     * 获取当前货币名称
     */
    public static String getCurrencyName() {
        // getString resolves the text with the language table loaded on the running side, not the
        // receiving player's client language.
        return get("currency.name").getString();
    }
    
    /**
     * 获取货币符号
     */
    public static String getCurrencySymbol() {
        return get("currency.symbol").getString();
    }
    
    /**
     * 翻译键常量类
     */
    public static class Keys {
        // 命令结果
        public static final String DEPOSIT_SUCCESS = "command.deposit.success";
        /**
         * Every value here is a short key without the mod id; passing it to get or sendMessage
         * adds the prefix, so including the prefix here would double it.
         */
        public static final String DEPOSIT_INSUFFICIENT = "command.deposit.insufficient";
        public static final String WITHDRAW_SUCCESS = "command.withdraw.success";
        public static final String WITHDRAW_INSUFFICIENT = "command.withdraw.insufficient";
        public static final String WITHDRAW_NO_SPACE = "command.withdraw.no_space";
        public static final String BALANCE_SELF = "command.balance.self";
        public static final String BALANCE_OTHER = "command.balance.other";
        public static final String PAY_SUCCESS_SENDER = "command.pay.success.sender";
        public static final String PAY_SUCCESS_RECEIVER = "command.pay.success.receiver";
        public static final String PAY_INSUFFICIENT = "command.pay.insufficient";
        public static final String PAY_SELF = "command.pay.self";
        public static final String SETBALANCE_SUCCESS = "command.setbalance.success";
        public static final String SETBALANCE_NOTIFY = "command.setbalance.notify";
        
        // 物品
        public static final String ITEM_EMERALD = "item.emerald";
        
        // 货币
        public static final String CURRENCY_NAME = "currency.name";
        /**
         * getCurrencyName and getCurrencySymbol use literals equal to these two constants, so
         * renaming one requires changing both places.
         */
        public static final String CURRENCY_SYMBOL = "currency.symbol";
        
        // GUI
        public static final String GUI_BALANCE = "gui.balance";
        public static final String GUI_DEPOSIT = "gui.deposit";
        public static final String GUI_WITHDRAW = "gui.withdraw";
        public static final String GUI_TRANSFER = "gui.transfer";
        
        // 消息
        public static final String MESSAGE_WELCOME = "message.welcome";
        public static final String MESSAGE_RELOADED = "message.reloaded";
        public static final String MESSAGE_ERROR_GENERIC = "message.error.generic";
        public static final String MESSAGE_ERROR_PERMISSION = "message.error.permission";
    }
}
