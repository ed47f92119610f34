/*
 * Persists the economy's state as uncompressed NBT files in an "economy_data" folder and keeps an
 * in-memory cache of per-player balance records keyed by UUID. Player records are filled from
 * every per-player file at init and on login, created blank on lookup, and written back on logout
 * and server stop. The bank, company, stock and shop load/save pairs work on maps owned by the
 * calling systems: loads fill the caller's map from a fixed root key, and saves rebuild the whole
 * file from it. On server stop, player files are written first, then the bank map, then each
 * system's saveData.
 */
package com.example.economymod;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

@EventBusSubscriber(modid = "economymod")
public class PlayerDataHandler {
    /**
     * Entries are added and read inside synchronized blocks on the map itself, since HashMap has
     * no locking of its own.
     */
    private static final HashMap<UUID, PlayerData> playerDataMap = new HashMap<>();
    /**
     * A relative path, so it resolves against the server process's working directory.
     */
    private static final File DATA_FOLDER = new File("economy_data");

    static {
        // Runs once at class load, before any load or save method can try to open a file inside
        // the folder.
        if (!DATA_FOLDER.exists()) {
            DATA_FOLDER.mkdirs();
        }
    }

    /**
     * The synchronized static method plus the flag make later calls no-ops, so player files are
     * bulk-loaded at most once per class load.
     */
    public static synchronized void init() {
        if (!isInitialized) {
            loadAllPlayerData();
            isInitialized = true;
            EconomyMod.LOGGER.info("PlayerDataHandler initialized successfully");
        }
    }

    /**
     * Reads the "accounts" compound, whose keys are owner UUID strings, and puts one fresh
     * BankAccount per key into the caller's map. A missing file leaves the map untouched. Any
     * error, such as a key that is not a UUID, is logged and ends the loop, so accounts read
     * before the failure stay in the map.
     */
    public static void loadBankData(Map<UUID, BankSystem.BankAccount> bankAccounts) {
        if (BANK_DATA_FILE.exists()) {
            try {
                CompoundTag tag = loadNBTFromFile(BANK_DATA_FILE);
                CompoundTag accountsTag = tag.getCompound("accounts");

                for (String key : accountsTag.getAllKeys()) {
                    UUID playerUUID = UUID.fromString(key);
                    CompoundTag accountTag = accountsTag.getCompound(key);

                    // 创建新账户并加载数据
                    BankSystem.BankAccount account = new BankSystem.BankAccount(playerUUID);
                    // load runs after construction, so it replaces the constructor's defaults with
                    // whatever the tag holds.
                    account.load(accountTag);
                    bankAccounts.put(playerUUID, account);
                }

                EconomyMod.LOGGER.info("Loaded bank data for {} accounts", bankAccounts.size());
            } catch (Exception e) {
                EconomyMod.LOGGER.error("Failed to load bank data", e);
            }
        }
    }

    /**
     * Rebuilds the file from the full map on every call. Errors are logged, not thrown, so callers
     * cannot tell whether the write happened.
     */
    public static void saveBankData(Map<UUID, BankSystem.BankAccount> bankAccounts) {
        try {
            CompoundTag tag = new CompoundTag();
            CompoundTag accountsTag = new CompoundTag();

            for (Map.Entry<UUID, BankSystem.BankAccount> entry : bankAccounts.entrySet()) {
                accountsTag.put(entry.getKey().toString(), entry.getValue().save());
            }

            tag.put("accounts", accountsTag);
            // FileOutputStream truncates the old file before writing, so the file always mirrors
            // the map at this moment.
            saveNBTToFile(tag, BANK_DATA_FILE);

            EconomyMod.LOGGER.debug("Saved bank data for {} accounts", bankAccounts.size());
        } catch (Exception e) {
            EconomyMod.LOGGER.error("Failed to save bank data", e);
        }
    }

// ========== 公司系统数据管理 ==========

    /**
     * 加载公司数据
     */
    public static void loadCompanyData(Map<UUID, CompanySystem.Company> companies,
                                       Map<UUID, UUID> playerCompanies) {
        // The company constructor takes name and owner from each company tag before load reads the
        // rest. Player-to-company links are read from a separate compound keyed by player UUID
        // string.
        if (COMPANY_DATA_FILE.exists()) {
            try {
                CompoundTag tag = loadNBTFromFile(COMPANY_DATA_FILE);

                // 加载公司数据
                CompoundTag companiesTag = tag.getCompound("companies");
                // getCompound yields an empty tag for a missing key, so a file without this
                // compound still loads its companies.
                CompoundTag playerCompaniesTag = tag.getCompound("playerCompanies");

                // 反序列化公司
                for (String key : companiesTag.getAllKeys()) {
                    UUID companyId = UUID.fromString(key);
                    CompoundTag companyTag = companiesTag.getCompound(key);

                    // 创建新公司并加载数据
                    CompanySystem.Company company = new CompanySystem.Company(
                            companyId, companyTag.getString("name"),
                            companyTag.getUUID("owner"));
                    company.load(companyTag);
                    companies.put(companyId, company);
                }

                // 反序列化玩家-公司映射
                for (String key : playerCompaniesTag.getAllKeys()) {
                    UUID playerUUID = UUID.fromString(key);
                    // Values were written with putUUID (an int-array tag), so they must be read
                    // back with getUUID, not getString.
                    UUID companyId = playerCompaniesTag.getUUID(key);
                    playerCompanies.put(playerUUID, companyId);
                }

                EconomyMod.LOGGER.info("Loaded {} companies and {} player mappings",
                        companies.size(), playerCompanies.size());
            } catch (Exception e) {
                EconomyMod.LOGGER.error("Failed to load company data", e);
            }
        }
    }

    /**
     * 保存公司数据
     */
    public static void saveCompanyData(Map<UUID, CompanySystem.Company> companies,
                                       Map<UUID, UUID> playerCompanies) {
        try {
            CompoundTag tag = new CompoundTag();
            CompoundTag companiesTag = new CompoundTag();
            CompoundTag playerCompaniesTag = new CompoundTag();

            // 序列化公司
            for (Map.Entry<UUID, CompanySystem.Company> entry : companies.entrySet()) {
                companiesTag.put(entry.getKey().toString(), entry.getValue().save());
            }

            // 序列化玩家-公司映射
            for (Map.Entry<UUID, UUID> entry : playerCompanies.entrySet()) {
                // Key is the player's UUID string and the value is the company UUID, matching what
                // loadCompanyData reads.
                playerCompaniesTag.putUUID(entry.getKey().toString(), entry.getValue());
            }

            tag.put("companies", companiesTag);
            tag.put("playerCompanies", playerCompaniesTag);

            saveNBTToFile(tag, COMPANY_DATA_FILE);

            EconomyMod.LOGGER.debug("Saved {} companies and {} player mappings",
                    companies.size(), playerCompanies.size());
        } catch (Exception e) {
            EconomyMod.LOGGER.error("Failed to save company data", e);
        }
    }

    // ========== 股票市场数据管理 ==========

    /**
     * 加载股票数据
     */
    public static void loadStockData(Map<String, StockMarket.Stock> stocks,
                                     Map<UUID, Map<String, Integer>> playerPortfolios) {
        // "portfolios" maps each player UUID string to a compound of stock key to share count. For
        // example, {"<uuid>": {"ABC": 5}} becomes a map entry for that UUID holding ABC=5.
        if (STOCK_DATA_FILE.exists()) {
            try {
                CompoundTag tag = loadNBTFromFile(STOCK_DATA_FILE);

                CompoundTag portfoliosTag = tag.getCompound("portfolios");

                // 反序列化玩家持仓
                for (String playerKey : portfoliosTag.getAllKeys()) {
                    UUID playerUUID = UUID.fromString(playerKey);
                    CompoundTag portfolioTag = portfoliosTag.getCompound(playerKey);

                    Map<String, Integer> portfolio = new HashMap<>();
                    for (String stockKey : portfolioTag.getAllKeys()) {
                        // Keys come from getAllKeys, so each getInt finds its key.
                        portfolio.put(stockKey, portfolioTag.getInt(stockKey));
                    }
                    playerPortfolios.put(playerUUID, portfolio);
                }

                EconomyMod.LOGGER.info("Loaded stock portfolios for {} players", playerPortfolios.size());
            } catch (Exception e) {
                EconomyMod.LOGGER.error("Failed to load stock data", e);
            }
        }
    }

    /**
     * 保存股票数据
     */
    public static void saveStockData(Map<String, StockMarket.Stock> stocks,
                                     Map<UUID, Map<String, Integer>> playerPortfolios) {
        try {
            CompoundTag tag = new CompoundTag();
            CompoundTag stocksTag = new CompoundTag();
            CompoundTag portfoliosTag = new CompoundTag();

            // 序列化玩家持仓
            for (Map.Entry<UUID, Map<String, Integer>> entry : playerPortfolios.entrySet()) {
                // One nested compound per player, so an empty portfolio is still saved as an empty
                // tag and reloads as an empty map.
                CompoundTag portfolioTag = new CompoundTag();
                for (Map.Entry<String, Integer> stockEntry : entry.getValue().entrySet()) {
                    portfolioTag.putInt(stockEntry.getKey(), stockEntry.getValue());
                }
                portfoliosTag.put(entry.getKey().toString(), portfolioTag);
            }

            tag.put("stocks", stocksTag);
            tag.put("portfolios", portfoliosTag);

            saveNBTToFile(tag, STOCK_DATA_FILE);

            EconomyMod.LOGGER.debug("Saved stock portfolios for {} players", playerPortfolios.size());
        } catch (Exception e) {
            EconomyMod.LOGGER.error("Failed to save stock data", e);
        }
    }

    // ========== 商店数据管理 ==========

    /**
     * 加载商店数据
     */
    public static void loadShopData(Map<UUID, ShopTeleportSystem.PlayerShop> playerShops) {
        // The map key and constructor owner come from the outer UUID key, not the tag's "owner"
        // field. The position is rebuilt from the separate x, y and z ints.
        if (SHOP_DATA_FILE.exists()) {
            try {
                CompoundTag tag = loadNBTFromFile(SHOP_DATA_FILE);
                CompoundTag shopsTag = tag.getCompound("shops");

                for (String key : shopsTag.getAllKeys()) {
                    UUID playerUUID = UUID.fromString(key);
                    CompoundTag shopTag = shopsTag.getCompound(key);

                    // 创建新商店并加载数据
                    ShopTeleportSystem.PlayerShop shop = new ShopTeleportSystem.PlayerShop(
                            playerUUID, shopTag.getString("name"),
                            new BlockPos(shopTag.getInt("x"), shopTag.getInt("y"), shopTag.getInt("z")));
                    // load re-reads name and position and also sets description, public flag and
                    // visit fee.
                    shop.load(shopTag);
                    playerShops.put(playerUUID, shop);
                }

                EconomyMod.LOGGER.info("Loaded shop data for {} players", playerShops.size());
            } catch (Exception e) {
                EconomyMod.LOGGER.error("Failed to load shop data", e);
            }
        }
    }

    /**
     * 保存商店数据
     */
    public static void saveShopData(Map<UUID, ShopTeleportSystem.PlayerShop> playerShops) {
        try {
            CompoundTag tag = new CompoundTag();
            CompoundTag shopsTag = new CompoundTag();

            for (Map.Entry<UUID, ShopTeleportSystem.PlayerShop> entry : playerShops.entrySet()) {
                shopsTag.put(entry.getKey().toString(), entry.getValue().save());
            }

            tag.put("shops", shopsTag);
            saveNBTToFile(tag, SHOP_DATA_FILE);

            EconomyMod.LOGGER.debug("Saved shop data for {} players", playerShops.size());
        } catch (Exception e) {
            EconomyMod.LOGGER.error("Failed to save shop data", e);
        }
    }

    /**
     * Player records are written outside the try, so a failure in a system save does not stop
     * them. A failure in one system save skips the systems after it.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // 保存所有玩家数据
        saveAllPlayerData();

        // 保存银行数据
        try {
            // Guards against a bank map that has not been set up. The other systems handle their
            // own maps in saveData.
            if (BankSystem.getBankAccounts() != null) {
                saveBankData(BankSystem.getBankAccounts());
            }
            CompanySystem.saveData();
            StockMarket.saveData();
            ShopTeleportSystem.saveData();

            EconomyMod.LOGGER.info("Saved all economy data on server shutdown");
        } catch (Exception e) {
            EconomyMod.LOGGER.error("Error saving economy data on shutdown", e);
        }
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players have records; any other entity is ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID playerId = player.getUUID();

            // The lock is held across loadPlayerData, which locks the same monitor again; Java
            // monitors are reentrant. A blank record goes in first and is replaced by the loaded
            // one if the file exists. If there is no file or it fails to parse, the blank
            // zero-balance record stays.
            synchronized (playerDataMap) {
                // Players already cached, for example by init or an earlier getPlayerData call,
                // are not re-read from disk.
                if (!playerDataMap.containsKey(playerId)) {
                    PlayerData data = new PlayerData(playerId);
                    playerDataMap.put(playerId, data);
                    loadPlayerData(playerId);
                    EconomyMod.LOGGER.debug("Loaded data for player: " + playerId);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The record is written but stays in the cache, so a later login skips the disk read
            // at 298.
            savePlayerData(player.getUUID());
            EconomyMod.LOGGER.debug("Saved data for player: " + player.getUUID());
        }
    }

    // ========== 数据访问方法 ==========

    public static PlayerData getPlayerData(Player player) {
        return getPlayerData(player.getUUID());
    }

    /**
     * computeIfAbsent creates a blank zero-balance record for an unknown UUID without reading its
     * file. If this runs before the player's login, the check at 298 sees the key and the file is
     * never loaded.
     */
    public static PlayerData getPlayerData(UUID playerId) {
        synchronized (playerDataMap) {
            return playerDataMap.computeIfAbsent(playerId, PlayerData::new);
        }
    }

    public static int getBalance(Player player) {
        return getPlayerData(player).getBalance();
    }

    /**
     * Negative values are clamped to 0 by PlayerData.setBalance.
     */
    public static void setBalance(Player player, int balance) {
        PlayerData data = getPlayerData(player);
        data.setBalance(balance);
    }

    // ========== 文件操作方法 ==========

    private static void loadAllPlayerData() {
        // The filter drops the four system files, which all end in "_data.dat". For example,
        // "bank_data.dat" is skipped and "<uuid>.dat" is kept.
        File[] files = DATA_FOLDER.listFiles((dir, name) -> name.endsWith(".dat") && !name.endsWith("_data.dat"));
        if (files != null) {
            for (File file : files) {
                try {
                    CompoundTag tag = loadNBTFromFile(file);
                    // The UUID comes from the file's content, not its name.
                    PlayerData data = new PlayerData(tag.getUUID("playerId"));
                    data.deserializeNBT(tag);

                    synchronized (playerDataMap) {
                        playerDataMap.put(data.playerId, data);
                    }

                    EconomyMod.LOGGER.debug("Loaded player data from file: " + file.getName());
                } catch (Exception e) {
                    EconomyMod.LOGGER.error("Failed to load player data from " + file.getName(), e);
                }
            }
        }
        // Counts files found, including any that failed to load.
        EconomyMod.LOGGER.info("Loaded {} player data files", (files != null ? files.length : 0));
    }

    private static void loadPlayerData(UUID playerId) {
        File file = new File(DATA_FOLDER, playerId.toString() + ".dat");
        if (file.exists()) {
            try {
                CompoundTag tag = loadNBTFromFile(file);
                PlayerData data = new PlayerData(playerId);
                data.deserializeNBT(tag);

                synchronized (playerDataMap) {
                    playerDataMap.put(playerId, data);
                }

                EconomyMod.LOGGER.debug("Loaded existing data for player: " + playerId);
            } catch (Exception e) {
                EconomyMod.LOGGER.error("Failed to load player data for " + playerId, e);
            }
        } else {
            EconomyMod.LOGGER.debug("No existing data file for player: " + playerId);
        }
    }

    /**
     * Does nothing for a player without a cached record. The file is named after the UUID, which
     * is the name loadPlayerData and loadAllPlayerData look for.
     */
    public static void savePlayerData(UUID playerId) {
        PlayerData data;
        synchronized (playerDataMap) {
            data = playerDataMap.get(playerId);
        }

        if (data != null) {
            File file = new File(DATA_FOLDER, playerId.toString() + ".dat");
            try {
                saveNBTToFile(data.serializeNBT(), file);
                EconomyMod.LOGGER.debug("Saved data for player: " + playerId);
            } catch (Exception e) {
                EconomyMod.LOGGER.error("Failed to save player data for " + playerId, e);
            }
        }
    }

    /**
     * The lock is held for the whole loop so the key set cannot change mid-iteration.
     * savePlayerData re-enters the same monitor.
     */
    public static void saveAllPlayerData() {
        synchronized (playerDataMap) {
            for (UUID playerId : playerDataMap.keySet()) {
                savePlayerData(playerId);
            }
        }
        EconomyMod.LOGGER.info("Saved data for all {} players", playerDataMap.size());
    }

    /**
     * NbtIo.read on a DataInput reads uncompressed NBT, so it only parses files written by
     * saveNBTToFile, not gzip-compressed ones.
     */
    private static CompoundTag loadNBTFromFile(File file) throws IOException {
        try (DataInputStream dis = new DataInputStream(new FileInputStream(file))) {
            return NbtIo.read(dis);
        }
    }

    private static void saveNBTToFile(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(file))) {
            NbtIo.write(tag, dos);
        }
    }

    // ========== 数据结构 ==========

    public static class PlayerData {
        private UUID playerId;
        private int balance;

        public PlayerData(UUID playerId) {
            this.playerId = playerId;
            this.balance = 0;
        }

        public int getBalance() { return balance; }
        public void setBalance(int balance) {
            // Clamps at zero, so setBalance(-5) stores 0.
            this.balance = Math.max(0, balance);
        }

        public void addBalance(int amount) {
            // Adding a negative amount floors at zero. For example, a balance of 10 plus -30 gives
            // 0, not -20.
            this.balance = Math.max(0, this.balance + amount);
        }

        /**
         * Deducts only when the balance covers the amount. A balance of 50 minus 30 gives 20 and
         * returns true. A balance of 20 minus 30 is left unchanged and returns false.
         */
        public boolean subtractBalance(int amount) {
            if (this.balance >= amount) {
                this.balance -= amount;
                return true;
            }
            return false;
        }

        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("playerId", playerId);
            tag.putInt("balance", balance);
            return tag;
        }

        /**
         * Also overwrites playerId with the tag's value, so the record takes whatever UUID the
         * file holds.
         */
        public void deserializeNBT(CompoundTag tag) {
            this.playerId = tag.getUUID("playerId");
            this.balance = tag.getInt("balance");
        }
    }

    // ========== 数据迁移功能 ==========

    public static void migrateOldData() {
        // Copies each .dat file from the old folder into DATA_FOLDER under the name
        // "<playerId>.dat", taken from the file's embedded UUID. Existing targets are skipped, so
        // current data wins over old data. Old files are left in place, and a bad file is logged
        // and skipped.
        File oldFolder = new File("economy_mod_data");
        if (oldFolder.exists() && oldFolder.isDirectory()) {
            File[] oldFiles = oldFolder.listFiles((dir, name) -> name.endsWith(".dat"));
            if (oldFiles != null) {
                for (File oldFile : oldFiles) {
                    try {
                        CompoundTag tag = loadNBTFromFile(oldFile);
                        UUID playerId = tag.getUUID("playerId");

                        File newFile = new File(DATA_FOLDER, playerId.toString() + ".dat");
                        if (!newFile.exists()) {
                            saveNBTToFile(tag, newFile);
                            EconomyMod.LOGGER.info("Migrated data for player: {}", playerId);
                        }
                    } catch (Exception e) {
                        EconomyMod.LOGGER.error("Failed to migrate data from " + oldFile.getName(), e);
                    }
                }
            }
        }
    }

    // ========== 数据文件路径 ==========

    private static final File BANK_DATA_FILE = new File(DATA_FOLDER, "bank_data.dat");
    /**
     * All four names end in "_data.dat", which loadAllPlayerData's filter excludes so they are not
     * parsed as player records. DATA_FOLDER is declared earlier, so it is already set when these
     * are built.
     */
    private static final File COMPANY_DATA_FILE = new File(DATA_FOLDER, "company_data.dat");
    private static final File STOCK_DATA_FILE = new File(DATA_FOLDER, "stock_data.dat");
    private static final File SHOP_DATA_FILE = new File(DATA_FOLDER, "shop_data.dat");

    /**
     * Static initializers run in textual order at class load, so this is false before any method
     * can read it.
     */
    private static boolean isInitialized = false;
}
