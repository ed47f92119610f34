/*
 * Keeps the mod's settings in one in-memory NBT compound that is read from and written to
 * config/economymod.dat, relative to the working directory. loadConfig must run before the getters
 * are useful, because it either replaces the compound with the file's contents or fills it with
 * built-in defaults. Every setter writes one key and then calls saveConfig, so each change
 * rewrites the whole file. Keys are flat strings containing dots, stored side by side in the
 * single tag rather than as nested tags.
 */
package com.example.economymod;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigManager {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Shared by all static methods; it starts empty, so a getter called before loadConfig finds
     * none of the keys set.
     */
    private static CompoundTag config = new CompoundTag();
    
    /**
     * An existing file's tag replaces the current one wholesale. Defaults are applied only when
     * the file is missing or reading throws, so a key absent from a saved file is not filled in
     * from createDefaultConfig.
     */
    public static void loadConfig() {
        try {
            File configFile = new File("config/economymod.dat");
            if (configFile.exists()) {
                try (DataInputStream dis = new DataInputStream(new FileInputStream(configFile))) {
                    config = NbtIo.read(dis);
                }
                LOGGER.info("Economy mod config loaded");
            } else {
                createDefaultConfig();
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load config", e);
            createDefaultConfig();
        }
    }
    
    /**
     * Creates the config directory if needed, then serializes the entire compound. An IOException
     * is logged and swallowed, so callers such as the setters are not told that the write failed.
     */
    public static void saveConfig() {
        try {
            File configDir = new File("config");
            if (!configDir.exists()) {
                configDir.mkdirs();
            }
            
            try (DataOutputStream dos = new DataOutputStream(new FileOutputStream("config/economymod.dat"))) {
                NbtIo.write(config, dos);
            }
            LOGGER.info("Economy mod config saved");
        } catch (IOException e) {
            LOGGER.error("Failed to save config", e);
        }
    }
    
    /**
     * Writes the built-in values into the current compound without saving them; they reach disk on
     * the next saveConfig, for example after any setter runs.
     */
    private static void createDefaultConfig() {
        config.putDouble("bank.interestRate", 0.05);
        config.putBoolean("bank.interestEnabled", true);
        
        config.putBoolean("stockMarket.enabled", true);
        config.putBoolean("stockMarket.autoUpdate", true);
        config.putInt("stockMarket.updateInterval", 1200);
        
        config.putBoolean("leaderboard.enabled", true);
        config.putInt("leaderboard.updateInterval", 6000);
        config.putInt("leaderboard.topCount", 10);
        
        config.putDouble("company.creationCost", 1000.0);
        config.putBoolean("company.enabled", true);
        
        config.putDouble("shop.creationCost", 100.0);
        config.putDouble("shop.teleportCost", 10.0);
        config.putBoolean("shop.enabled", true);
        
        LOGGER.info("Default economy mod config created");
    }
    
    public static double getBankInterestRate() {
        return config.getDouble("bank.interestRate");
    }
    
    /**
     * Each setter follows the same pattern of updating one key and then persisting immediately. No
     * range checks are applied, so a negative rate or cost is stored as given.
     */
    public static void setBankInterestRate(double rate) {
        config.putDouble("bank.interestRate", rate);
        saveConfig();
    }
    
    public static boolean isBankInterestEnabled() {
        return config.getBoolean("bank.interestEnabled");
    }
    
    public static void setBankInterestEnabled(boolean enabled) {
        config.putBoolean("bank.interestEnabled", enabled);
        saveConfig();
    }
    
    public static boolean isLeaderboardEnabled() {
        return config.getBoolean("leaderboard.enabled");
    }
    
    public static void setLeaderboardEnabled(boolean enabled) {
        config.putBoolean("leaderboard.enabled", enabled);
        saveConfig();
    }
    
    /**
     * This value has no setter, so it changes only through the file or the defaults.
     */
    public static int getLeaderboardTopCount() {
        return config.getInt("leaderboard.topCount");
    }
    
    public static boolean isStockMarketEnabled() {
        return config.getBoolean("stockMarket.enabled");
    }
    
    public static void setStockMarketEnabled(boolean enabled) {
        config.putBoolean("stockMarket.enabled", enabled);
        saveConfig();
    }
    
    public static boolean isStockMarketAutoUpdate() {
        return config.getBoolean("stockMarket.autoUpdate");
    }
    
    public static void setStockMarketAutoUpdate(boolean autoUpdate) {
        config.putBoolean("stockMarket.autoUpdate", autoUpdate);
        saveConfig();
    }
    
    public static int getStockMarketUpdateInterval() {
        return config.getInt("stockMarket.updateInterval");
    }
    
    public static void setStockMarketUpdateInterval(int interval) {
        config.putInt("stockMarket.updateInterval", interval);
        saveConfig();
    }
    
    public static double getCompanyCreationCost() {
        return config.getDouble("company.creationCost");
    }
    
    public static void setCompanyCreationCost(double cost) {
        config.putDouble("company.creationCost", cost);
        saveConfig();
    }
    
    public static boolean isCompanyEnabled() {
        return config.getBoolean("company.enabled");
    }
    
    public static void setCompanyEnabled(boolean enabled) {
        config.putBoolean("company.enabled", enabled);
        saveConfig();
    }
    
    public static double getShopCreationCost() {
        return config.getDouble("shop.creationCost");
    }
    
    public static void setShopCreationCost(double cost) {
        config.putDouble("shop.creationCost", cost);
        saveConfig();
    }
    
    public static double getShopTeleportCost() {
        return config.getDouble("shop.teleportCost");
    }
    
    public static void setShopTeleportCost(double cost) {
        config.putDouble("shop.teleportCost", cost);
        saveConfig();
    }
    
    public static boolean isShopEnabled() {
        return config.getBoolean("shop.enabled");
    }
    
    public static void setShopEnabled(boolean enabled) {
        config.putBoolean("shop.enabled", enabled);
        saveConfig();
    }
}
