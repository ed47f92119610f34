/*
 * Keeps a process-wide, string-keyed object cache that a scheduled task wipes entirely every five
 * minutes after init. Callers put and read entries and must treat a miss as normal, since any
 * entry can vanish at the next wipe. shutdown stops the scheduler and clears the cache.
 */
package com.example.economymod;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 性能优化器
 * 提供定期清空的数据缓存
 */
public class PerformanceOptimizer {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Two threads are created when the class loads, whether or not init is ever called.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(2);
    /**
     * ConcurrentHashMap rejects null keys and values, so cacheData and getCachedData throw
     * NullPointerException on null.
     */
    private static final ConcurrentHashMap<String, Object> CACHE = new ConcurrentHashMap<>();
    
    /**
     * 初始化性能优化器
     */
    public static void init() {
        // 设置定期清理任务（每5分钟清理一次缓存）
        SCHEDULER.scheduleAtFixedRate(PerformanceOptimizer::cleanCache, 5, 5, TimeUnit.MINUTES);
        LOGGER.info("性能优化系统已初始化");
    }
    
    /**
     * 关闭性能优化器
     */
    public static void shutdown() {
        // The static executor cannot restart, so calling init after this throws
        // RejectedExecutionException.
        SCHEDULER.shutdown();
        CACHE.clear();
        LOGGER.info("性能优化系统已关闭");
    }
    
    /**
     * 清空全部缓存
     */
    private static void cleanCache() {
        int beforeSize = CACHE.size();
        CACHE.clear();
        // The after-size is usually 0, but puts from other threads during the clear can make it
        // larger.
        LOGGER.debug("缓存清理完成: {} -> {}", beforeSize, CACHE.size());
    }
    
    /**
     * 缓存数据
     */
    public static void cacheData(String key, Object data) {
        CACHE.put(key, data);
    }
    
    /**
     * 获取缓存数据
     */
    public static Object getCachedData(String key) {
        return CACHE.get(key);
    }
    
    /**
     * 优化玩家数据存储
     */
    public static void optimizePlayerData() {
        LOGGER.debug("执行玩家数据优化");
    }
}
