/*
 * Detects whether the Create mod is present by probing for its main class once at init. The result
 * goes into a static flag that both query methods check first.
 */
package com.example.economymod;

import net.minecraft.world.entity.player.Player;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CreateShopAdapter {
    private static final Logger LOGGER = LogManager.getLogger();
    private static boolean CREATE_MOD_LOADED = false;
    
    public static void init() {
        try {
            Class.forName("com.simibubi.create.Create");
            CREATE_MOD_LOADED = true;
            LOGGER.info("检测到机械动力模组，商店适配器已启用");
        } catch (ClassNotFoundException e) {
            LOGGER.info("未检测到机械动力模组，商店适配器未启用");
        }
    }
    
    /**
     * Depends only on the flag set by init and never consults the player; before init runs it
     * returns false.
     */
    public static boolean isCreateShopAvailable(Player player) {
        if (!CREATE_MOD_LOADED) return false;
        return true;
    }

    public static boolean transferCreateShopFunds(Player player, int amount) {
        if (!CREATE_MOD_LOADED) return false;
        
        try {
            LOGGER.info("与机械动力商店资金转移: {} -> {}", player.getName().getString(), amount);
            return true;
        } catch (Exception e) {
            LOGGER.error("机械动力商店资金转移失败", e);
            return false;
        }
    }
}
