package com.example.economymod;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static registry of all companies. companies is keyed by company id, and playerCompanies maps
 * each player to at most one company id.
 */
public class CompanySystem {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Map<UUID, Company> companies = new HashMap<>();
    /**
     * A player appears here at most once. createCompany and joinCompany both refuse a player who
     * already has an entry.
     */
    private static final Map<UUID, UUID> playerCompanies = new HashMap<>();
    
    public static void init() {
        PlayerDataHandler.loadCompanyData(companies, playerCompanies);
        LOGGER.info("Company system initialized with " + companies.size() + " companies");
    }
    
    public static void saveData() {
        PlayerDataHandler.saveCompanyData(companies, playerCompanies);
    }
    
    /**
     * Returns null if the owner already belongs to a company. Otherwise it registers the company
     * under a fresh random id and maps the owner to it.
     */
    public static Company createCompany(String name, Player owner) {
        if (playerCompanies.containsKey(owner.getUUID())) {
            return null;
        }
        UUID companyId = UUID.randomUUID();
        Company company = new Company(companyId, name, owner.getUUID());
        companies.put(companyId, company);
        playerCompanies.put(owner.getUUID(), companyId);
        return company;
    }
    
    public static Company getPlayerCompany(Player player) {
        UUID companyId = playerCompanies.get(player.getUUID());
        return companyId != null ? companies.get(companyId) : null;
    }
    
    public static Company getCompany(UUID companyId) {
        return companies.get(companyId);
    }
    
    /**
     * Hiring is done on the owner's behalf, and isManager always accepts the owner. So the result
     * depends only on whether the player was already in the employee set.
     */
    public static boolean joinCompany(Player player, UUID companyId) {
        Company company = companies.get(companyId);
        if (company != null && !playerCompanies.containsKey(player.getUUID())) {
            playerCompanies.put(player.getUUID(), companyId);
            return company.hireEmployee(player.getUUID(), company.getOwner());
        }
        return false;
    }
    
    /**
     * HashMap.values() is a live view, so later changes to the registry show through it.
     */
    public static Collection<Company> getAllCompanies() {
        return companies.values();
    }
    
    /**
     * A new company starts with the owner holding 100% of the shares and listed as an employee.
     */
    public static class Company {
        private final UUID companyId;
        private String name;
        private UUID owner;
        private double balance;
        private Set<UUID> employees;
        private Map<UUID, Double> shares;
        private long createdAt;
        
        public Company(UUID companyId, String name, UUID owner) {
            this.companyId = companyId;
            this.name = name;
            this.owner = owner;
            this.balance = 0;
            this.employees = new HashSet<>();
            this.shares = new HashMap<>();
            this.shares.put(owner, 100.0);
            this.createdAt = System.currentTimeMillis();
            this.employees.add(owner);
        }
        
        /**
         * Any shareholder may hire, not only the owner. Returns false if the employee is already
         * in the set.
         */
        public boolean hireEmployee(UUID employee, UUID hiringManager) {
            if (!isManager(hiringManager)) {
                return false;
            }
            return employees.add(employee);
        }
        
        /**
         * The owner can never be fired. remove(key, value) clears the player's mapping only if it
         * points to this company.
         */
        public boolean fireEmployee(UUID employee, UUID firingManager) {
            if (!isManager(firingManager) || employee.equals(owner)) {
                return false;
            }
            playerCompanies.remove(employee, companyId);
            return employees.remove(employee);
        }
        
        /**
         * Only whole, positive amounts are accepted because the player wallet is an int. A
         * fractional amount such as 12.5 fails the % 1 check.
         */
        public boolean deposit(double amount, Player player) {
            if (amount <= 0 || amount % 1 != 0) return false;
            int playerBalance = PlayerDataHandler.getBalance(player);
            if (playerBalance < (int) amount) return false;
            
            PlayerDataHandler.setBalance(player, playerBalance - (int) amount);
            balance += amount;
            return true;
        }
        
        /**
         * Any shareholder may withdraw. The company balance is checked before the caller's manager
         * status.
         */
        public boolean withdraw(double amount, Player player) {
            if (amount <= 0 || amount % 1 != 0 || balance < amount) return false;
            if (!isManager(player.getUUID())) return false;
            
            balance -= amount;
            int currentBalance = PlayerDataHandler.getBalance(player);
            PlayerDataHandler.setBalance(player, currentBalance + (int) amount);
            return true;
        }
        
        /**
         * Only the owner may issue shares, and percentage must be in (0, 100].
         */
        public boolean issueShares(UUID recipient, double percentage, UUID issuer) {
            if (!issuer.equals(owner) || percentage <= 0 || percentage > 100) {
                return false;
            }
            
            // Other shareholders are diluted proportionally; the owner covers the rest
            double totalReduction = 0;
            // put on existing keys is not a structural change, so it is allowed during this
            // iteration. The recipient insert must stay after the loop.
            for (UUID shareholder : shares.keySet()) {
                if (!shareholder.equals(owner)) {
                    double reduction = shares.get(shareholder) * (percentage / 100.0);
                    shares.put(shareholder, shares.get(shareholder) - reduction);
                    totalReduction += reduction;
                }
            }
            
            double founderReduction = percentage - totalReduction;
            shares.put(owner, shares.get(owner) - founderReduction);
            shares.put(recipient, shares.getOrDefault(recipient, 0.0) + percentage);
            
            return true;
        }
        
        public boolean isEmployee(UUID playerUUID) {
            return employees.contains(playerUUID);
        }
        
        /**
         * Holding any share, however small, grants manager rights.
         */
        public boolean isManager(UUID playerUUID) {
            return playerUUID.equals(owner) || shares.containsKey(playerUUID);
        }
        
        /**
         * Share keys are UUID strings, and load turns them back with UUID.fromString.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("companyId", companyId);
            tag.putString("name", name);
            tag.putUUID("owner", owner);
            tag.putDouble("balance", balance);
            tag.putLong("createdAt", createdAt);
            
            ListTag employeesList = new ListTag();
            for (UUID employee : employees) {
                CompoundTag empTag = new CompoundTag();
                empTag.putUUID("uuid", employee);
                employeesList.add(empTag);
            }
            tag.put("employees", employeesList);
            
            CompoundTag sharesTag = new CompoundTag();
            for (Map.Entry<UUID, Double> entry : shares.entrySet()) {
                sharesTag.putDouble(entry.getKey().toString(), entry.getValue());
            }
            tag.put("shares", sharesTag);
            
            return tag;
        }
        
        /**
         * companyId is final and not read from the tag. The caller must construct the company with
         * the right id first. Both collections are cleared, so loading replaces rather than
         * merges.
         */
        public void load(CompoundTag tag) {
            this.name = tag.getString("name");
            this.owner = tag.getUUID("owner");
            this.balance = tag.getDouble("balance");
            this.createdAt = tag.getLong("createdAt");
            
            this.employees.clear();
            ListTag employeesList = tag.getList("employees", Tag.TAG_COMPOUND);
            for (int i = 0; i < employeesList.size(); i++) {
                CompoundTag empTag = employeesList.getCompound(i);
                employees.add(empTag.getUUID("uuid"));
            }
            
            this.shares.clear();
            CompoundTag sharesTag = tag.getCompound("shares");
            for (String key : sharesTag.getAllKeys()) {
                shares.put(UUID.fromString(key), sharesTag.getDouble(key));
            }
        }
        
        public UUID getCompanyId() { return companyId; }
        public String getName() { return name; }
        public UUID getOwner() { return owner; }
        public double getBalance() { return balance; }
        /**
         * Returns copies, so callers cannot change the employees or shares through them.
         */
        public Set<UUID> getEmployees() { return new HashSet<>(employees); }
        public Map<UUID, Double> getShares() { return new HashMap<>(shares); }
        public long getCreatedAt() { return createdAt; }
    }
}
