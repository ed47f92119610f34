/*
 * Registers six root chat commands (bank, company, stocks, shop, leaderboard and economy) with
 * Brigadier, and turns each parsed command into a call on the economy subsystems. The outcome is
 * reported to the player as colored chat text. registerExtendedCommands must run first: it
 * subscribes a listener on the NeoForge event bus, and the listener hands the dispatcher to the
 * per-group builders only when RegisterCommandsEvent fires. Each executes lambda pulls typed
 * arguments out of the context and delegates to a private handler. The handlers keep no state of
 * their own; balances, companies, stocks, shops and the leaderboard flag all live in the called
 * systems.
 */
package com.example.economymod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 扩展命令处理器 - 实现更多经济和社交系统命令
 */
public class ExtendedCommandHandler {
    /**
     * Used only by registerEnhancedCommands, to report that it ran.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ExtendedCommandHandler.class);

    /**
     * Registering is deferred to a listener because the dispatcher is only handed out with
     * RegisterCommandsEvent. Without this subscription, none of the command trees below are added.
     */
    public static void registerExtendedCommands() {
        NeoForge.EVENT_BUS.addListener(ExtendedCommandHandler::onRegisterExtendedCommands);
    }

    /**
     * Runs for each command-registration pass. The order of the six builders does not matter,
     * because each one registers a different root literal.
     */
    private static void onRegisterExtendedCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // 注册银行系统命令
        registerBankCommands(dispatcher);

        // 注册公司系统命令
        registerCompanyCommands(dispatcher);

        // 注册股票市场命令
        registerStockMarketCommands(dispatcher);

        // 注册商店传送系统命令
        registerShopSystemCommands(dispatcher);

        // 注册排行榜系统命令
        registerLeaderboardCommands(dispatcher);

        // 注册经济GUI命令
        registerEconomyGUICommands(dispatcher);
    }

    /**
     * Builds /bank. DoubleArgumentType.doubleArg(0.01) makes Brigadier reject amounts below 0.01,
     * such as 0 or -5, at parse time, so the deposit and withdraw handlers only ever receive
     * amounts of at least 0.01. The interest branch uses requires(hasPermission(2)), so sources
     * below permission level 2 can neither see nor run it. Its floor of 0.0 still admits a zero
     * rate.
     */
    private static void registerBankCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("bank")
                        .then(Commands.literal("deposit")
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            double amount = DoubleArgumentType.getDouble(context, "amount");
                                            // The handler's return value becomes the command
                                            // result. Every bank handler returns 1 whether or not
                                            // the operation succeeded, so success or failure shows
                                            // only in the chat message.
                                            return bankDeposit(player, amount);
                                        })))
                        .then(Commands.literal("withdraw")
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            double amount = DoubleArgumentType.getDouble(context, "amount");
                                            return bankWithdraw(player, amount);
                                        })))
                        .then(Commands.literal("balance")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return bankBalance(player);
                                }))
                        .then(Commands.literal("interest")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.argument("rate", DoubleArgumentType.doubleArg(0.0))
                                        .executes(context -> {
                                            // The rate is typed as a percentage; setInterestRate
                                            // divides it by 100 before storing it.
                                            double rate = DoubleArgumentType.getDouble(context, "rate");
                                            return setInterestRate(context.getSource(), rate);
                                        })))
        );
    }

    /**
     * Builds /company. StringArgumentType.string() accepts a single word or a double-quoted
     * phrase, so a name with spaces must be quoted, e.g. /company create "Iron Works". The hire
     * branch uses EntityArgument.player(), which must resolve to exactly one online player or the
     * command fails before hireEmployee runs.
     */
    private static void registerCompanyCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("company")
                        .then(Commands.literal("create")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            String name = StringArgumentType.getString(context, "name");
                                            return createCompany(player, name);
                                        })))
                        .then(Commands.literal("info")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return companyInfo(player);
                                }))
                        .then(Commands.literal("deposit")
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            double amount = DoubleArgumentType.getDouble(context, "amount");
                                            return companyDeposit(player, amount);
                                        })))
                        .then(Commands.literal("withdraw")
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            double amount = DoubleArgumentType.getDouble(context, "amount");
                                            return companyWithdraw(player, amount);
                                        })))
                        .then(Commands.literal("hire")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> {
                                            // The player running the command acts as the manager.
                                            // The company being hired into is looked up from this
                                            // player, not from the target.
                                            ServerPlayer manager = context.getSource().getPlayer();
                                            ServerPlayer employee = EntityArgument.getPlayer(context, "player");
                                            return hireEmployee(manager, employee);
                                        })))
        );
    }

    /**
     * Builds /stocks. buy and sell chain symbol then quantity, so both arguments are required, and
     * integer(1) rejects quantities below 1. The permission check sits on the market literal, so
     * its open and close children are both unreachable below level 2. Each child calls
     * setMarketOpen with a fixed flag.
     */
    private static void registerStockMarketCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("stocks")
                        .then(Commands.literal("list")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return listStocks(player);
                                }))
                        .then(Commands.literal("buy")
                                .then(Commands.argument("symbol", StringArgumentType.string())
                                        .then(Commands.argument("quantity", IntegerArgumentType.integer(1))
                                                .executes(context -> {
                                                    ServerPlayer player = context.getSource().getPlayer();
                                                    String symbol = StringArgumentType.getString(context, "symbol");
                                                    int quantity = IntegerArgumentType.getInteger(context, "quantity");
                                                    return buyStock(player, symbol, quantity);
                                                }))))
                        .then(Commands.literal("sell")
                                .then(Commands.argument("symbol", StringArgumentType.string())
                                        .then(Commands.argument("quantity", IntegerArgumentType.integer(1))
                                                .executes(context -> {
                                                    ServerPlayer player = context.getSource().getPlayer();
                                                    String symbol = StringArgumentType.getString(context, "symbol");
                                                    int quantity = IntegerArgumentType.getInteger(context, "quantity");
                                                    return sellStock(player, symbol, quantity);
                                                }))))
                        .then(Commands.literal("portfolio")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return showPortfolio(player);
                                }))
                        .then(Commands.literal("market")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.literal("open")
                                        .executes(context -> setMarketOpen(context.getSource(), true)))
                                .then(Commands.literal("close")
                                        .executes(context -> setMarketOpen(context.getSource(), false))))
        );
    }

    /**
     * Builds /shop. create needs both a name and a block position; BlockPosArgument accepts
     * absolute or ~-relative coordinates. The fee floor of 0.0 admits a zero fee, and setShopFee
     * truncates the value to an int.
     */
    private static void registerShopSystemCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("shop")
                        .then(Commands.literal("create")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                                .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            String name = StringArgumentType.getString(context, "name");
                                            // getLoadedBlockPos fails the command with an error
                                            // when the position lies in an unloaded chunk or
                                            // outside the world's height bounds. createShop
                                            // therefore only receives loaded positions.
                                            BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
                                            return createShop(player, name, pos);
                                        }))))
                        .then(Commands.literal("info")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return shopInfo(player);
                                }))
                        .then(Commands.literal("teleport")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            // The target must be an online player. Only its UUID
                                            // is passed on, so the shop lookup is keyed by the
                                            // owner's UUID.
                                            ServerPlayer shopOwner = EntityArgument.getPlayer(context, "player");
                                            return teleportToShop(player, shopOwner);
                                        })))
                        .then(Commands.literal("list")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return listShops(player);
                                }))
                        .then(Commands.literal("fee")
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.0))
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            double fee = DoubleArgumentType.getDouble(context, "amount");
                                            return setShopFee(player, fee);
                                        })))
        );
    }

    /**
     * Builds /leaderboard. The top literal has its own executes plus an optional count child.
     * "/leaderboard top" shows 10 entries, and "/leaderboard top 25" shows 25. integer(1, 50)
     * rejects 0 or 51 at parse time. toggle is limited to permission level 2.
     */
    private static void registerLeaderboardCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("leaderboard")
                        .then(Commands.literal("top")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return showTopPlayers(player, 10);
                                })
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 50))
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            int count = IntegerArgumentType.getInteger(context, "count");
                                            return showTopPlayers(player, count);
                                        })))
                        .then(Commands.literal("toggle")
                                .requires(source -> source.hasPermission(2))
                                .executes(context -> toggleLeaderboard(context.getSource())))
        );
    }

    /**
     * Builds /economy, whose subcommands open menus. Its bank, stocks, company and shop literals
     * are children of economy and do not clash with the top-level trees of the same names. The
     * leaderboard and help branches call the GUI classes inline rather than through a helper, and
     * always return 1.
     */
    private static void registerEconomyGUICommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("economy")
                        .then(Commands.literal("gui")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return openEconomyGUI(player);
                                }))
                        .then(Commands.literal("bank")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return openBankGUI(player);
                                }))
                        .then(Commands.literal("stocks")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return openStocksGUI(player);
                                }))
                        .then(Commands.literal("company")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return openCompanyGUI(player);
                                }))
                        .then(Commands.literal("shop")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    return openShopGUI(player);
                                }))
                        .then(Commands.literal("leaderboard")
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    EconomyGUI.openLeaderboardGUI(player);
                                    return 1;
                                }))
                        .then(Commands.literal("help")
                                .executes(context -> {
                                    // help opens the tutorial GUI. The tutorial literal without a
                                    // step opens the newbie guide through showTutorial instead.
                                    ServerPlayer player = context.getSource().getPlayer();
                                    EnhancedEconomyGUI.openTutorialGUI(player);
                                    return 1;
                                }))
                        .then(Commands.literal("tutorial")
                                .executes(context -> {
                                    // The whole context is passed on. showTutorial fetches the
                                    // player itself and does nothing when the source is not a
                                    // player.
                                    showTutorial(context);
                                    return 1;
                                })
                                .then(Commands.argument("step", StringArgumentType.string())
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            // With a step argument, the string is passed to
                                            // TutorialSystem as typed; it may be a quoted phrase.
                                            TutorialSystem.sendTutorialStep(player, StringArgumentType.getString(context, "step"));
                                            return 1;
                                        })))
        );
    }

    // 银行命令实现
    private static int bankDeposit(ServerPlayer player, double amount) {
        // BankSystem.deposit alone decides whether the deposit succeeds. Its boolean result does
        // not say why it failed, so one failure message covers both low funds and a bad amount.
        // The amount is joined to the text as a double, so typing 5 prints "5.0".
        if (BankSystem.deposit(player, amount)) {
            player.sendSystemMessage(Component.literal("§a成功存入 " + amount + " 到银行！"));
        } else {
            player.sendSystemMessage(Component.literal("§c存款失败！请检查余额或金额。"));
        }
        return 1;
    }

    private static int bankWithdraw(ServerPlayer player, double amount) {
        // Same pattern as deposit: a single boolean from BankSystem chooses between the success
        // and failure messages.
        if (BankSystem.withdraw(player, amount)) {
            player.sendSystemMessage(Component.literal("§a成功从银行取出 " + amount + "！"));
        } else {
            player.sendSystemMessage(Component.literal("§c取款失败！余额不足或金额无效。"));
        }
        return 1;
    }

    private static int bankBalance(ServerPlayer player) {
        // The balance is concatenated without rounding, so a value like 1.0/3 prints as
        // 0.3333333333333333.
        double balance = BankSystem.getBankBalance(player);
        player.sendSystemMessage(Component.literal("§6银行余额: " + balance));
        return 1;
    }

    private static int setInterestRate(CommandSourceStack source, double rate) {
        // Converts the percentage to a fraction: an argument of 5 stores 0.05, while the message
        // echoes the typed 5. sendSuccess builds the text lazily from the supplier. The true flag
        // also lets the feedback reach other operators and the server log.
        BankSystem.setInterestRate(rate / 100); // 转换为小数
        source.sendSuccess(() -> Component.literal("§a银行年利率已设置为 " + rate + "%"), true);
        return 1;
    }

    // 公司命令实现
    private static int createCompany(ServerPlayer player, String name) {
        // Any null result counts as failure, so the message about already owning a company appears
        // for every null, whatever the cause.
        CompanySystem.Company company = CompanySystem.createCompany(name, player);
        if (company != null) {
            player.sendSystemMessage(Component.literal("§a成功创建公司: " + name));
        } else {
            player.sendSystemMessage(Component.literal("§c创建公司失败！你可能已经有一家公司了。"));
        }
        return 1;
    }

    private static int companyInfo(ServerPlayer player) {
        // Only a null lookup produces the "no company" message. The employee count is the size of
        // the collection returned by getEmployees().
        CompanySystem.Company company = CompanySystem.getPlayerCompany(player);
        if (company != null) {
            player.sendSystemMessage(Component.literal("§6====== 公司信息 ======"));
            player.sendSystemMessage(Component.literal("§a公司名称: §e" + company.getName()));
            player.sendSystemMessage(Component.literal("§a公司余额: §e" + company.getBalance()));
            player.sendSystemMessage(Component.literal("§a员工数量: §e" + company.getEmployees().size()));
        } else {
            player.sendSystemMessage(Component.literal("§c你还没有公司！"));
        }
        return 1;
    }

    private static int companyDeposit(ServerPlayer player, double amount) {
        CompanySystem.Company company = CompanySystem.getPlayerCompany(player);
        // && short-circuits, so deposit is attempted only when the player has a company. A missing
        // company and a rejected deposit produce the same message.
        if (company != null && company.deposit(amount, player)) {
            player.sendSystemMessage(Component.literal("§a成功向公司存入 " + amount));
        } else {
            player.sendSystemMessage(Component.literal("§c存款失败！"));
        }
        return 1;
    }

    private static int companyWithdraw(ServerPlayer player, double amount) {
        CompanySystem.Company company = CompanySystem.getPlayerCompany(player);
        // Same short-circuit as companyDeposit. A missing company and a refused withdrawal share
        // one failure message.
        if (company != null && company.withdraw(amount, player)) {
            player.sendSystemMessage(Component.literal("§a成功从公司取出 " + amount));
        } else {
            player.sendSystemMessage(Component.literal("§c取款失败！权限不足或余额不够。"));
        }
        return 1;
    }

    private static int hireEmployee(ServerPlayer manager, ServerPlayer employee) {
        CompanySystem.Company company = CompanySystem.getPlayerCompany(manager);
        // The company comes from the manager, and both UUIDs go to hireEmployee. The employee is
        // messaged only on success, and both sides see scoreboard names.
        if (company != null && company.hireEmployee(employee.getUUID(), manager.getUUID())) {
            manager.sendSystemMessage(Component.literal("§a成功雇佣 " + employee.getScoreboardName()));
            employee.sendSystemMessage(Component.literal("§a你已被 " + manager.getScoreboardName() + " 雇佣！"));
        } else {
            manager.sendSystemMessage(Component.literal("§c雇佣失败！"));
        }
        return 1;
    }

    // 股票市场命令实现
    private static int listStocks(ServerPlayer player) {
        player.sendSystemMessage(Component.literal("§6====== 股票市场 ======"));
        // Prints one line per stock. The color code goes right before the signed change: red for a
        // negative change, green for zero or positive. For example, price 12.5, change -1.5 and
        // percent -10.71 print as "12.50 §c-1.50 (-10.71%)". A positive change gets no plus sign,
        // and %% emits the literal percent sign.
        for (StockMarket.Stock stock : StockMarket.getAllStocks()) {
            double change = stock.getPriceChange();
            String changeColor = change >= 0 ? "§a" : "§c";
            player.sendSystemMessage(Component.literal(String.format(
                    "§e%s §7- §f%s §8| §f价格: %.2f %s%.2f (%.2f%%)",
                    stock.getSymbol(), stock.getCompanyName(), stock.getCurrentPrice(),
                    changeColor, change, stock.getPriceChangePercent()
            )));
        }
        return 1;
    }

    private static int buyStock(ServerPlayer player, String symbol, int quantity) {
        if (StockMarket.buyStock(player, symbol, quantity)) {
            player.sendSystemMessage(Component.literal("§a成功购买 " + quantity + " 股 " + symbol));
        } else {
            player.sendSystemMessage(Component.literal("§c购买股票失败！"));
        }
        return 1;
    }

    private static int sellStock(ServerPlayer player, String symbol, int quantity) {
        if (StockMarket.sellStock(player, symbol, quantity)) {
            player.sendSystemMessage(Component.literal("§a成功出售 " + quantity + " 股 " + symbol));
        } else {
            player.sendSystemMessage(Component.literal("§c出售股票失败！"));
        }
        return 1;
    }

    private static int showPortfolio(ServerPlayer player) {
        // The total comes from getPortfolioValue, separately from the per-line values below. It is
        // printed without formatting, while each line uses two decimals.
        Map<String, Integer> portfolio = StockMarket.getPlayerPortfolio(player);
        double totalValue = StockMarket.getPortfolioValue(player);

        player.sendSystemMessage(Component.literal("§6====== 投资组合 ======"));
        player.sendSystemMessage(Component.literal("§a总价值: §e" + totalValue));

        for (Map.Entry<String, Integer> entry : portfolio.entrySet()) {
            // Symbols with no current stock are skipped, so fewer lines can appear than the
            // portfolio holds. Each value is price times shares: 12.5 × 4 prints "价值: 50.00".
            StockMarket.Stock stock = StockMarket.getStock(entry.getKey());
            if (stock != null) {
                double value = stock.getCurrentPrice() * entry.getValue();
                player.sendSystemMessage(Component.literal(String.format(
                        "§e%s §7- §f%d 股 §8| §f价值: %.2f",
                        stock.getSymbol(), entry.getValue(), value
                )));
            }
        }
        return 1;
    }

    private static int setMarketOpen(CommandSourceStack source, boolean open) {
        // Sets the flag and confirms unconditionally. Opening an already open market still reports
        // success.
        StockMarket.setMarketOpen(open);
        source.sendSuccess(() -> Component.literal("§a股票市场已" + (open ? "开放" : "关闭")), true);
        return 1;
    }

    // 商店传送系统命令实现
    private static int createShop(ServerPlayer player, String name, BlockPos pos) {
        // Any false result falls into the failure branch, even though its message names only the
        // already-has-a-shop case.
        if (ShopTeleportSystem.createShop(player, name, pos)) {
            player.sendSystemMessage(Component.literal("§a成功创建商店: " + name));
        } else {
            player.sendSystemMessage(Component.literal("§c创建商店失败！你可能已经有一个商店了。"));
        }
        return 1;
    }

    private static int shopInfo(ServerPlayer player) {
        // The status line shows 公开 or 私有 based on isPublic(). The fee is printed exactly as
        // getVisitFee() returns it.
        ShopTeleportSystem.PlayerShop shop = ShopTeleportSystem.getPlayerShop(player);
        if (shop != null) {
            player.sendSystemMessage(Component.literal("§6====== 商店信息 ======"));
            player.sendSystemMessage(Component.literal("§a商店名称: §e" + shop.getShopName()));
            player.sendSystemMessage(Component.literal("§a传送费用: §e" + shop.getVisitFee()));
            player.sendSystemMessage(Component.literal("§a状态: §e" + (shop.isPublic() ? "公开" : "私有")));
        } else {
            player.sendSystemMessage(Component.literal("§c你还没有商店！"));
        }
        return 1;
    }

    private static int teleportToShop(ServerPlayer player, ServerPlayer shopOwner) {
        // Only the owner's UUID reaches the teleport call. A missing shop and a non-public shop
        // share one failure message, because the result is just a boolean.
        if (ShopTeleportSystem.teleportToShop(player, shopOwner.getUUID())) {
            player.sendSystemMessage(Component.literal("§a成功传送到 " + shopOwner.getScoreboardName() + " 的商店"));
        } else {
            player.sendSystemMessage(Component.literal("§c传送失败！商店不存在或未公开。"));
        }
        return 1;
    }

    private static int listShops(ServerPlayer player) {
        // Only shop names are printed; the UUID keys are not shown. An empty map produces the
        // header alone, and lines appear in the map's iteration order.
        Map<UUID, ShopTeleportSystem.PlayerShop> shops = ShopTeleportSystem.getPublicShops();

        player.sendSystemMessage(Component.literal("§6====== 公开商店列表 ======"));
        for (Map.Entry<UUID, ShopTeleportSystem.PlayerShop> entry : shops.entrySet()) {
            player.sendSystemMessage(Component.literal("§e商店: §f" + entry.getValue().getShopName()));
        }
        return 1;
    }

    private static int setShopFee(ServerPlayer player, double fee) {
        ShopTeleportSystem.PlayerShop shop = ShopTeleportSystem.getPlayerShop(player);
        if (shop != null) {
            // The cast truncates toward zero: 2.9 becomes 2 and 0.5 becomes 0. Values above
            // Integer.MAX_VALUE become Integer.MAX_VALUE. The confirmation reads the fee back from
            // the shop, so it shows the stored int rather than the typed value.
            shop.setVisitFee((int) fee);
            player.sendSystemMessage(Component.literal("§a传送费用已设置为 " + shop.getVisitFee()));
        } else {
            player.sendSystemMessage(Component.literal("§c你还没有商店！"));
        }
        return 1;
    }

    // 排行榜系统命令实现
    private static int showTopPlayers(ServerPlayer player, int count) {
        // The only handler that returns 0, so the command result reflects the refusal when the
        // leaderboard is disabled.
        if (!LeaderboardSystem.isLeaderboardEnabled()) {
            player.sendSystemMessage(Component.literal("§c经济排行榜已关闭"));
            return 0;
        }

        // The header repeats the requested count even if getTopPlayers returns fewer entries.
        player.sendSystemMessage(Component.literal("§6====== 经济排行榜 Top " + count + " ======"));

        // 从排行榜系统获取数据
        for (LeaderboardSystem.LeaderboardEntry entry : LeaderboardSystem.getTopPlayers(count)) {
            player.sendSystemMessage(Component.literal(String.format(
                    "§e#%d §7- §f%s §8| §f总资产: %.2f",
                    entry.getRank(), entry.getPlayerName(), entry.getTotalWealth()
            )));
        }

        return 1;
    }

    private static int toggleLeaderboard(CommandSourceStack source) {
        // Reads the current flag and stores its inverse, so two toggles restore the original
        // state. enabled is effectively final, which lets the message supplier capture it.
        boolean enabled = !LeaderboardSystem.isLeaderboardEnabled();
        LeaderboardSystem.setLeaderboardEnabled(enabled);
        source.sendSuccess(() -> Component.literal("§a经济排行榜已" + (enabled ? "开启" : "关闭")), true);
        return 1;
    }

    // 经济GUI命令实现
    private static int openEconomyGUI(ServerPlayer player) {
        // Each GUI helper forwards to a single EconomyGUI method and returns 1 whatever the GUI
        // does.
        EconomyGUI.openMainMenu(player);
        return 1;
    }

    private static int openBankGUI(ServerPlayer player) {
        EconomyGUI.openBankGUI(player);
        return 1;
    }

    private static int openStocksGUI(ServerPlayer player) {
        EconomyGUI.openStockMarketGUI(player);
        return 1;
    }

    private static int openCompanyGUI(ServerPlayer player) {
        EconomyGUI.openCompanyGUI(player);
        return 1;
    }

    private static int openShopGUI(ServerPlayer player) {
        EconomyGUI.openShopGUI(player);
        return 1;
    }

    /**
     * 注册增强的命令
     */
    public static void registerEnhancedCommands() {
        // Only logs a message. The command trees themselves are added by registerExtendedCommands.
        LOGGER.info("增强命令已注册");
    }

    /**
     * 显示教程
     */
    public static void showTutorial(CommandContext<CommandSourceStack> context) {
        // getPlayer() returns null for non-player sources such as the server console; the check
        // skips the guide in that case.
        ServerPlayer player = context.getSource().getPlayer();
        if (player != null) {
            EnhancedEconomyGUI.openNewbieGuide(player);
        }
    }
}
