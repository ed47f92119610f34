/*
 * Serves as the mod entry point: the constructor loads config, initializes each economy subsystem
 * and registers commands, and then game-bus listeners drive the periodic work. On every server
 * tick the leaderboard is updated, and tick-count modulo checks schedule interest, market updates
 * and player-data optimization. Player login triggers the first-time tutorial check, and server
 * stop shuts down the optimizer.
 */
package com.example.economymod;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("economymod")
public class EconomyMod {
    public static final String MODID = "economymod";
    public static final Logger LOGGER = LogManager.getLogger();
    /**
     * 24000 ticks is one full Minecraft day, so at 20 ticks per second interest comes about every
     * 20 minutes.
     */
    private static final int INTEREST_APPLY_INTERVAL = 24000;
    
    public EconomyMod(IEventBus modEventBus) {
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLogin);
        NeoForge.EVENT_BUS.addListener(this::onServerStopping);
        
        // Config loads first so that its values are already in memory when the subsystem init
        // calls that follow run.
        ConfigManager.loadConfig();
        PlayerDataHandler.init();
        BankSystem.init();
        CompanySystem.init();
        StockMarket.init();
        ShopTeleportSystem.init();
        LeaderboardSystem.init();
        PerformanceOptimizer.init();
        TutorialSystem.init();
        CreateShopAdapter.init();
        
        CommandHandler.registerCommands();
        ExtendedCommandHandler.registerExtendedCommands();
        
        LOGGER.info("增强版经济模组初始化成功");
    }
    
    private void onServerStarting(ServerStartingEvent event) {
        PlayerDataHandler.migrateOldData();
        
        LOGGER.info("所有经济系统已在服务器启动时初始化");
    }
    
    private void onServerStopping(ServerStoppingEvent event) {
        PerformanceOptimizer.shutdown();
    }
    
    private void onServerTick(ServerTickEvent.Post event) {
        LeaderboardSystem.update();
        
        // The three checks are independent: at tick 24000 all of them fire in the same tick,
        // because 24000 is a multiple of both 600 and 1200. Interest is skipped entirely while the
        // config flag is off.
        if (event.getServer().getTickCount() % INTEREST_APPLY_INTERVAL == 0) {
            if (ConfigManager.isBankInterestEnabled()) {
                BankSystem.applyInterestToAll();
                LOGGER.info("银行利息已应用到所有账户");
            }
        }
        
        if (event.getServer().getTickCount() % 600 == 0) {
            StockMarket.updateMarket();
        }
        
        if (event.getServer().getTickCount() % 1200 == 0) {
            PerformanceOptimizer.optimizePlayerData();
        }
    }
    
    private void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        TutorialSystem.checkFirstTimePlayer(event.getEntity());
    }
}
