/*
 * Keeps at most one shop per player in memory, keyed by owner UUID, and loads and saves it through
 * PlayerDataHandler's shop file methods. Visitors may teleport only to shops marked public. A shop
 * with a positive visit fee moves the fee from the visitor's balance to the owner's before
 * teleporting.
 */
package com.example.economymod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ShopTeleportSystem {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Holds one shop per owner UUID and uses no locking.
     */
    private static final Map<UUID, PlayerShop> playerShops = new HashMap<>();
    /**
     * Returned only by getTeleportCost; teleportPlayer charges each shop's own visitFee.
     */
    private static final double TELEPORT_COST = 10.0;

    /**
     * Must run before saveData, because saving rebuilds the shop file from this map and would
     * replace stored shops with an empty set.
     */
    public static void init() {
        PlayerDataHandler.loadShopData(playerShops);
        LOGGER.info("Shop teleport system initialized with " + playerShops.size() + " shops");
    }

    public static void saveData() {
        PlayerDataHandler.saveShopData(playerShops);
    }

    public static boolean createShop(Player player, String shopName, BlockPos location) {
        UUID playerUUID = player.getUUID();

        // Rejects a second shop for the same owner instead of replacing the first.
        if (playerShops.containsKey(playerUUID)) {
            player.sendSystemMessage(Component.literal("§c您已经有一个商店了！"));
            return false;
        }

        PlayerShop shop = new PlayerShop(playerUUID, shopName, location);
        playerShops.put(playerUUID, shop);
        return true;
    }

    public static boolean teleportToShop(Player player, UUID shopOwnerUUID) {
        PlayerShop shop = playerShops.get(shopOwnerUUID);
        // An unknown owner and a private shop get the same failure message.
        if (shop != null && shop.isPublic()) {
            return shop.teleportPlayer(player);
        }
        player.sendSystemMessage(Component.literal("§c商店不存在或未公开！"));
        return false;
    }

    public static PlayerShop getPlayerShop(Player player) {
        return playerShops.get(player.getUUID());
    }

    /**
     * Returns a new map, so changes to it leave the registry unchanged, but the shop objects are
     * shared.
     */
    public static Map<UUID, PlayerShop> getPublicShops() {
        Map<UUID, PlayerShop> publicShops = new HashMap<>();
        for (Map.Entry<UUID, PlayerShop> entry : playerShops.entrySet()) {
            if (entry.getValue().isPublic()) {
                publicShops.put(entry.getKey(), entry.getValue());
            }
        }
        return publicShops;
    }

    public static double getTeleportCost() {
        return TELEPORT_COST;
    }

    public static class PlayerShop {
        private final UUID ownerUUID;
        private String shopName;
        private BlockPos location;
        private String description;
        private boolean isPublic;
        private double visitFee;

        public PlayerShop(UUID ownerUUID, String shopName, BlockPos location) {
            this.ownerUUID = ownerUUID;
            this.shopName = shopName;
            this.location = location;
            this.description = "欢迎光临我的商店！";
            this.isPublic = true;
            this.visitFee = 0.0;
        }

        /**
         * Non-server players return false and are not charged.
         */
        public boolean teleportPlayer(Player player) {
            if (player instanceof ServerPlayer serverPlayer) {
                if (visitFee > 0) {
                    double playerBalance = PlayerDataHandler.getBalance(player);
                    // The int balance is widened to double for comparison with the fee.
                    if (playerBalance < visitFee) {
                        player.sendSystemMessage(Component.literal("§c余额不足，无法支付传送费用！"));
                        return false;
                    }

                    // Casting to int truncates. With a balance of 100 and a fee of 2.5, the
                    // visitor is left with 97 and the owner gains 2.
                    PlayerDataHandler.setBalance(player, (int)(playerBalance - visitFee));
                    // Creates a blank owner record if the owner is not cached.
                    PlayerDataHandler.getPlayerData(ownerUUID).addBalance((int) visitFee);
                }

                // Adding 0.5 to X and Z centres the player in the block; Y is the block's floor.
                serverPlayer.teleportTo(location.getX() + 0.5, location.getY(), location.getZ() + 0.5);
                return true;
            }
            return false;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("owner", ownerUUID);
            tag.putString("name", shopName);
            tag.putInt("x", location.getX());
            tag.putInt("y", location.getY());
            tag.putInt("z", location.getZ());
            tag.putString("description", description);
            tag.putBoolean("public", isPublic);
            tag.putDouble("visitFee", visitFee);
            return tag;
        }

        /**
         * The owner is not read here; it stays as set by the constructor.
         */
        public void load(CompoundTag tag) {
            this.shopName = tag.getString("name");
            this.location = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
            this.description = tag.getString("description");
            this.isPublic = tag.getBoolean("public");
            this.visitFee = tag.getDouble("visitFee");
        }

        // Getters and setters
        public UUID getOwnerUUID() { return ownerUUID; }
        public String getShopName() { return shopName; }
        public BlockPos getLocation() { return location; }
        public String getDescription() { return description; }
        public boolean isPublic() { return isPublic; }
        public double getVisitFee() { return visitFee; }

        public void setShopName(String name) { this.shopName = name; }
        public void setDescription(String desc) { this.description = desc; }
        public void setPublic(boolean isPublic) { this.isPublic = isPublic; }
        public void setVisitFee(double fee) { this.visitFee = fee; }
    }
}
