/*
 * Registers chat commands on the NeoForge event bus. They move emeralds between a player's main
 * inventory and the balance in PlayerDataHandler.PlayerData, let players pay each other, and let
 * level-2 sources read or set other balances. Plain emeralds count one unit each. An emerald whose
 * custom name equals the gold prefix plus a SmartCurrencyExchanger.CURRENCY_NAMES value counts as
 * that currency type and is worth its CURRENCY_VALUES entry. smartWithdraw creates such named
 * stacks, and smartDeposit values and removes both kinds. Each handler that changes a balance then
 * calls savePlayerData for every UUID it touched. Handlers return 1 on success and 0 after
 * messaging the failure.
 */
package com.example.economymod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class CommandHandler {

    public static void registerCommands() {
        // This only subscribes. The command tree is built each time RegisterCommandsEvent fires,
        // so this must run before that event.
        NeoForge.EVENT_BUS.addListener(CommandHandler::onRegisterCommands);
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // integer(1) makes Brigadier reject zero and negative amounts before any handler runs, so
        // the handlers do not check for them.
        dispatcher.register(Commands.literal("deposit")
                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayer();
                            int amount = IntegerArgumentType.getInteger(context, "amount");
                            return deposit(player, amount);
                        })));

        dispatcher.register(Commands.literal("smartdeposit")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayer();
                    return smartDeposit(player);
                }));

        dispatcher.register(Commands.literal("withdraw")
                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayer();
                            int amount = IntegerArgumentType.getInteger(context, "amount");
                            return withdraw(player, amount);
                        })));

        dispatcher.register(Commands.literal("smartwithdraw")
                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayer();
                            int amount = IntegerArgumentType.getInteger(context, "amount");
                            return smartWithdraw(player, amount);
                        })));

        // With no argument, this reports the caller's own balance. The branch with a player
        // argument is only available to sources at permission level 2.
        dispatcher.register(Commands.literal("balance")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayer();
                    return checkBalance(player);
                })
                .then(Commands.argument("player", EntityArgument.player())
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {
                            ServerPlayer target = EntityArgument.getPlayer(context, "player");
                            return checkBalanceOther(context.getSource(), target);
                        })));

        // The arguments are the recipient first and then the amount, which must be at least 1.
        dispatcher.register(Commands.literal("pay")
                .then(Commands.argument("target", EntityArgument.player())
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                .executes(context -> {
                                    ServerPlayer sender = context.getSource().getPlayer();
                                    ServerPlayer target = EntityArgument.getPlayer(context, "target");
                                    int amount = IntegerArgumentType.getInteger(context, "amount");
                                    return transferMoney(sender, target, amount);
                                }))));

        // The requires on the literal keeps the whole command from sources below level 2.
        // integer(0) allows a balance to be set to zero.
        dispatcher.register(Commands.literal("setbalance")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                .executes(context -> {
                                    ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                    int amount = IntegerArgumentType.getInteger(context, "amount");
                                    return setBalance(context.getSource(), target, amount);
                                }))));
    }

    private static int deposit(ServerPlayer player, int amount) {
        // countEmeralds skips named currency emeralds, so only plain emeralds can pay for a plain
        // deposit.
        int emeraldCount = countEmeralds(player);
        if (emeraldCount < amount) {
            player.sendSystemMessage(Component.literal("§c错误：你没有足够的绿宝石！你只有 " + emeraldCount + " 个绿宝石。"));
            return 0;
        }

        // The emeralds are removed before the balance is credited. The earlier count check ensures
        // removeEmeralds finds enough.
        removeEmeralds(player, amount);

        PlayerDataHandler.PlayerData data = PlayerDataHandler.getPlayerData(player);
        data.addBalance(amount);
        PlayerDataHandler.savePlayerData(player.getUUID());

        player.sendSystemMessage(Component.literal("§a成功存入 " + amount + " 绿宝石！当前余额: " + data.getBalance()));
        return 1;
    }

    /**
     * 智能存款命令 - 显示详细的存款信息
     */
    private static int smartDeposit(ServerPlayer player) {
        // 1. 统计货币
        Map<String, Integer> currencyCounts = countAllCurrencies(player);

        // 2. 计算总价值
        int totalValue = calculateTotalCurrencyValue(currencyCounts);

        // The total is zero only when no plain emeralds and no recognised named emeralds are held.
        if (totalValue <= 0) {
            player.sendSystemMessage(Component.literal("§c错误：背包中没有可存入的货币！"));
            return 0;
        }

        // 3. 移除货币物品（仅绿宝石）
        removeAllCurrencies(player, currencyCounts);

        // 4. 存入银行
        PlayerDataHandler.PlayerData data = PlayerDataHandler.getPlayerData(player);
        // The computed value is credited in one step after the items are gone. The following save
        // makes it persistent.
        data.addBalance(totalValue);
        PlayerDataHandler.savePlayerData(player.getUUID());

        // 5. 显示存款信息
        String depositSummary = formatDepositSummary(currencyCounts, totalValue);
        player.sendSystemMessage(Component.literal("§a智能存款成功！"));
        player.sendSystemMessage(Component.literal("§6存入详情: " + depositSummary));
        // The unit shown here differs from the other balance messages, but it is the same
        // PlayerData balance.
        player.sendSystemMessage(Component.literal("§6当前余额: " + data.getBalance() + " 铁币单位"));

        return 1;
    }

    /**
     * 统计货币数量：绿宝石，以及带货币名称的绿宝石（按其货币类型）
     */
    private static Map<String, Integer> countAllCurrencies(ServerPlayer player) {
        // A LinkedHashMap keeps insertion order, which formatDepositSummary follows:
        // CURRENCY_VALUES keys first, then "emerald".
        Map<String, Integer> counts = new LinkedHashMap<>();

        // 初始化所有货币类型为0
        for (String currencyType : SmartCurrencyExchanger.CURRENCY_VALUES.keySet()) {
            // Every known type starts at 0, so later lookups and merges always find a key.
            counts.put(currencyType, 0);
        }

        // 统计绿宝石数量
        int emeraldCount = countEmeralds(player);
        // The "emerald" key counts only unnamed emeralds, because countEmeralds excludes named
        // ones.
        counts.put("emerald", emeraldCount);

        // 统计带货币名称的绿宝石
        for (ItemStack stack : player.getInventory().items) {
            String currencyType = currencyTypeOf(stack);
            if (currencyType != null) {
                // merge adds stack by stack. Two stacks of 3 and 5 of the same named type give 8.
                counts.merge(currencyType, stack.getCount(), Integer::sum);
            }
        }

        return counts;
    }

    /**
     * 计算总货币价值
     */
    private static int calculateTotalCurrencyValue(Map<String, Integer> currencyCounts) {
        int totalValue = 0;

        for (Map.Entry<String, Integer> entry : currencyCounts.entrySet()) {
            String currencyType = entry.getKey();
            int count = entry.getValue();

            // Plain emeralds are worth 1 each without a lookup. Other keys multiply their count by
            // CURRENCY_VALUES, and keys absent from that map add nothing. For example, 10 emeralds
            // plus 2 of a type worth 9 gives 28.
            if ("emerald".equals(currencyType)) {
                totalValue += count; // 绿宝石1:1
            } else {
                Integer currencyValue = SmartCurrencyExchanger.CURRENCY_VALUES.get(currencyType);
                if (currencyValue != null) {
                    totalValue += count * currencyValue;
                }
            }
        }

        return totalValue;
    }

    /**
     * 移除货币物品（仅绿宝石）
     */
    private static void removeAllCurrencies(ServerPlayer player, Map<String, Integer> currencyCounts) {
        // 移除绿宝石
        int emeraldCount = currencyCounts.getOrDefault("emerald", 0);
        // This reuses the count taken during valuation, so exactly the valued plain emeralds are
        // removed.
        if (emeraldCount > 0) {
            removeEmeralds(player, emeraldCount);
        }

        // 移除带货币名称的绿宝石
        for (ItemStack stack : player.getInventory().items) {
            // Named stacks are emptied whole, matching countAllCurrencies, which added their full
            // counts. Only the main inventory list is scanned in both places.
            if (currencyTypeOf(stack) != null) {
                stack.shrink(stack.getCount());
            }
        }
    }

    /**
     * 格式化存款摘要信息
     */
    private static String formatDepositSummary(Map<String, Integer> currencyCounts, int totalValue) {
        StringBuilder sb = new StringBuilder();
        boolean hasContent = false;

        for (Map.Entry<String, Integer> entry : currencyCounts.entrySet()) {
            String currencyType = entry.getKey();
            int count = entry.getValue();

            // Types with a zero count are left out of the summary.
            if (count > 0) {
                // The separator goes before every part except the first.
                if (hasContent) {
                    sb.append(" + ");
                }

                String displayName;
                if ("emerald".equals(currencyType)) {
                    displayName = "绿宝石";
                } else {
                    displayName = SmartCurrencyExchanger.CURRENCY_NAMES.get(currencyType);
                }

                // Each part is the count followed by the display name. For example, 3 plain
                // emeralds give the emerald name prefixed by 3.
                sb.append(count).append(displayName);
                hasContent = true;
            }
        }

        if (hasContent) {
            sb.append(" = ").append(totalValue).append("铁币单位");
        } else {
            // This is reached only when every count is zero.
            sb.append("无货币存入");
        }

        return sb.toString();
    }

    private static int withdraw(ServerPlayer player, int amount) {
        PlayerDataHandler.PlayerData data = PlayerDataHandler.getPlayerData(player);
        if (data.getBalance() < amount) {
            player.sendSystemMessage(Component.literal("§c错误：余额不足！当前余额: " + data.getBalance()));
            return 0;
        }

        // This needs ceil(amount / 64) empty slots. Partly filled emerald stacks are not counted
        // as room.
        if (!hasInventorySpace(player, amount)) {
            player.sendSystemMessage(Component.literal("§c错误：背包空间不足！"));
            return 0;
        }

        // The balance is debited and saved before the items are created.
        data.subtractBalance(amount);
        PlayerDataHandler.savePlayerData(player.getUUID());

        // giveEmeralds drops any stack the inventory refuses, so the withdrawn value still reaches
        // the world.
        giveEmeralds(player, amount);
        player.sendSystemMessage(Component.literal("§a成功取出 " + amount + " 绿宝石！当前余额: " + data.getBalance()));
        return 1;
    }

    private static int smartWithdraw(ServerPlayer player, int amount) {
        PlayerDataHandler.PlayerData data = PlayerDataHandler.getPlayerData(player);

        if (data.getBalance() < amount) {
            player.sendSystemMessage(Component.literal("§c错误：余额不足！当前余额: " + data.getBalance()));
            return 0;
        }

        List<SmartCurrencyExchanger.CurrencyAmount> combination =
                SmartCurrencyExchanger.calculateOptimalCombination(amount);

        // One empty main-inventory slot is required per combination entry. Existing stacks are not
        // counted as space.
        int totalStacksNeeded = combination.size();
        if (!hasInventorySpaceForStacks(player, totalStacksNeeded)) {
            player.sendSystemMessage(Component.literal("§c错误：背包空间不足！需要至少 " + totalStacksNeeded + " 个空位。"));
            return 0;
        }

        // As in withdraw, the debit and save happen before the items are given.
        data.subtractBalance(amount);
        PlayerDataHandler.savePlayerData(player.getUUID());

        giveCurrencyItems(player, combination);

        String combinationText = SmartCurrencyExchanger.formatCombination(combination);
        player.sendSystemMessage(Component.literal("§a智能取款成功！获得: " + combinationText));
        player.sendSystemMessage(Component.literal("§6当前余额: " + data.getBalance() + " 绿宝石"));

        return 1;
    }

    // 以带自定义名称的绿宝石代表各货币类型
    private static void giveCurrencyItems(ServerPlayer player,
                                          List<SmartCurrencyExchanger.CurrencyAmount> combination) {
        for (SmartCurrencyExchanger.CurrencyAmount amount : combination) {
            // The entry's count becomes the stack size directly.
            ItemStack currencyStack = new ItemStack(Items.EMERALD, amount.count);

            String currencyName = SmartCurrencyExchanger.CURRENCY_NAMES.get(amount.currencyType);
            // The gold prefix plus the CURRENCY_NAMES value is exactly what currencyTypeOf
            // compares, so both places must change together.
            currencyStack.set(DataComponents.CUSTOM_NAME,
                    Component.literal("§6" + currencyName));

            // A stack the inventory cannot take is dropped at the player.
            if (!player.getInventory().add(currencyStack)) {
                player.drop(currencyStack, false);
            }
        }
    }

    // 认出 giveCurrencyItems 给出的货币，其他物品返回 null
    private static String currencyTypeOf(ItemStack stack) {
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        // Only emeralds that carry a custom name are checked. Any other item, or an unnamed
        // emerald, gives null.
        if (stack.getItem() == Items.EMERALD && name != null) {
            for (Map.Entry<String, String> entry : SmartCurrencyExchanger.CURRENCY_NAMES.entrySet()) {
                // The whole name string, prefix included, must match. The first matching entry in
                // CURRENCY_NAMES iteration order decides the type.
                if (name.getString().equals("§6" + entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    private static boolean hasInventorySpaceForStacks(ServerPlayer player, int stacksNeeded) {
        // Only completely empty main-inventory slots count.
        int emptySlots = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.isEmpty()) {
                emptySlots++;
            }
        }
        return emptySlots >= stacksNeeded;
    }

    private static int checkBalance(ServerPlayer player) {
        PlayerDataHandler.PlayerData data = PlayerDataHandler.getPlayerData(player);
        player.sendSystemMessage(Component.literal("§6你的余额: " + data.getBalance() + " 绿宝石"));
        return 1;
    }

    private static int checkBalanceOther(CommandSourceStack source, ServerPlayer target) {
        PlayerDataHandler.PlayerData data = PlayerDataHandler.getPlayerData(target);
        // The message is built lazily by the supplier. Passing false keeps it from being broadcast
        // to other operators.
        source.sendSuccess(() -> {
            String targetName = target.getScoreboardName();
            return Component.literal("§6玩家 " + targetName + " 的余额: " + data.getBalance() + " 绿宝石");
        }, false);
        return 1;
    }

    private static int transferMoney(ServerPlayer sender, ServerPlayer target, int amount) {
        PlayerDataHandler.PlayerData senderData = PlayerDataHandler.getPlayerData(sender);
        PlayerDataHandler.PlayerData targetData = PlayerDataHandler.getPlayerData(target);

        // Funds are checked before the self-transfer check, so paying yourself more than you hold
        // reports insufficient balance.
        if (senderData.getBalance() < amount) {
            sender.sendSystemMessage(Component.literal("§c错误：余额不足！当前余额: " + senderData.getBalance()));
            return 0;
        }

        // This compares ServerPlayer references.
        if (sender == target) {
            sender.sendSystemMessage(Component.literal("§c错误：不能向自己转账！"));
            return 0;
        }

        // Both balances change in memory before either save.
        senderData.subtractBalance(amount);
        targetData.addBalance(amount);

        PlayerDataHandler.savePlayerData(sender.getUUID());
        PlayerDataHandler.savePlayerData(target.getUUID());

        String targetName = target.getScoreboardName();
        sender.sendSystemMessage(Component.literal("§a成功向 " + targetName + " 转账 " + amount + " 绿宝石！"));

        String senderName = sender.getScoreboardName();
        target.sendSystemMessage(Component.literal("§a收到来自 " + senderName + " 的 " + amount + " 绿宝石转账！"));

        return 1;
    }

    private static int setBalance(CommandSourceStack source, ServerPlayer target, int amount) {
        PlayerDataHandler.PlayerData data = PlayerDataHandler.getPlayerData(target);
        // The old value is captured before it is overwritten, because the feedback message reports
        // both.
        int oldBalance = data.getBalance();
        data.setBalance(amount);
        PlayerDataHandler.savePlayerData(target.getUUID());

        // Passing true lets this feedback be broadcast to other operators.
        source.sendSuccess(() -> Component.literal("§a已将玩家 " + target.getScoreboardName() +
                " 的余额从 " + oldBalance + " 设置为 " + amount + " 绿宝石"), true);

        // The target is told unless they issued the command themselves. Console and other
        // non-player sources always cause a notice.
        if (!source.isPlayer() || source.getPlayer() != target) {
            target.sendSystemMessage(Component.literal("§a管理员已将你的余额设置为 " + amount + " 绿宝石"));
        }

        return 1;
    }

    private static int countEmeralds(ServerPlayer player) {
        int count = 0;
        for (ItemStack stack : player.getInventory().items) {
            // Named currency emeralds are excluded, so plain deposits never consume or count them.
            if (stack.getItem() == Items.EMERALD && currencyTypeOf(stack) == null) {
                count += stack.getCount();
            }
        }
        return count;
    }

    private static void removeEmeralds(ServerPlayer player, int amount) {
        int remaining = amount;
        // Slots are scanned in index order, stopping when nothing remains. With 10 in the first
        // emerald slot and 64 in the next, removing 20 empties the first and takes 10 from the
        // second. If too few exist, it removes what it finds.
        for (int i = 0; i < player.getInventory().items.size() && remaining > 0; i++) {
            ItemStack stack = player.getInventory().items.get(i);
            if (stack.getItem() == Items.EMERALD && currencyTypeOf(stack) == null) {
                int removeCount = Math.min(stack.getCount(), remaining);
                stack.shrink(removeCount);
                remaining -= removeCount;
            }
        }
    }

    private static void giveEmeralds(ServerPlayer player, int amount) {
        while (amount > 0) {
            // Amounts are split into stacks of at most 64, so 150 becomes 64, 64 and 22.
            int stackSize = Math.min(amount, 64);
            ItemStack emeraldStack = new ItemStack(Items.EMERALD, stackSize);
            // A refused stack is dropped at the player.
            if (!player.getInventory().add(emeraldStack)) {
                player.drop(emeraldStack, false);
            }
            amount -= stackSize;
        }
    }

    private static boolean hasInventorySpace(ServerPlayer player, int amount) {
        // Dividing by 64.0 and rounding up gives the slot count. For example, 64 needs 1 slot and
        // 130 needs 3.
        int stacksNeeded = (int) Math.ceil(amount / 64.0);
        int emptySlots = 0;

        for (ItemStack stack : player.getInventory().items) {
            if (stack.isEmpty()) {
                emptySlots++;
            }
        }

        return emptySlots >= stacksNeeded;
    }
}
