/*
 * Checks bank, company, stock, shop and /economy commands through TestServer.run, calling system
 * methods directly via TestServer.player where no command reaches. Cash shows as whole emeralds,
 * bank and company sums as decimals.
 */
package com.example.economymod;

import static com.example.economymod.TestServer.player;
import static com.example.economymod.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The bank, company, stock, shop and /economy screen jobs. */
class ExtendedCommandsTest {
    @Test
    void bankTakesAndGivesBackCash() {
        // lea: cash 100 → bank 60, cash 40; 999 fails; withdrawing 10 leaves bank 50 and cash 50.
        // Both end at 50, so the 2.5 deposit and 0.5 withdrawal moved nothing.
        String out = run("join lea", "/setbalance lea 100", "lea /bank deposit 60", "lea /bank deposit 999",
                "lea /bank withdraw 10", "lea /bank deposit 2.5", "lea /bank withdraw 0.5", "lea /bank balance", "lea /balance", "lea /bank interest 10", "/bank interest 5");
        assertTrue(out.contains("[lea] 成功存入 60.0 到银行！"), out);
        assertTrue(out.contains("[lea] 存款失败！请检查余额或金额。"), out);
        assertTrue(out.contains("[lea] 成功从银行取出 10.0！"), out);
        assertTrue(out.contains("[lea] 银行余额: 50.0"), out);
        assertTrue(out.contains("[lea] 你的余额: 50 绿宝石"), out);
        assertTrue(out.contains("[lea] Unknown or incomplete command: bank interest 10"), out);
        assertTrue(out.contains("[console] 银行年利率已设置为 5.0%"), out);
    }

    @Test
    void companyTakesDepositsAndOnlyManagersWithdraw() {
        // max: 50 → 40 into the company leaves 10, taking 15 back gives 25 each side; ned, not yet
        // hired, cannot withdraw, and the fractional 2.5 and 1.5 leave both at 25.
        String out = run("join max", "join ned", "/setbalance max 50", "max /company create \"Max Works\"",
                "max /company deposit 40", "max /company withdraw 15", "ned /company withdraw 1", "max /company deposit 2.5", "max /company withdraw 1.5",
                "max /company hire ned", "max /company info", "max /balance");
        assertTrue(out.contains("[max] 成功创建公司: Max Works"), out);
        assertTrue(out.contains("[max] 成功向公司存入 40.0"), out);
        assertTrue(out.contains("[max] 成功从公司取出 15.0"), out);
        assertTrue(out.contains("[ned] 取款失败！权限不足或余额不够。"), out);
        assertTrue(out.contains("[ned] 你已被 max 雇佣！"), out);
        // Two employees: max and the hired ned.
        assertTrue(out.contains("[max] 公司余额: 25.0\n[max] 员工数量: 2"), out);
        assertTrue(out.contains("[max] 你的余额: 25 绿宝石"), out);
    }

    @Test
    void secondCompanyIsRefused() {
        String out = run("join abe", "/setbalance abe 10", "abe /company create First", "abe /company deposit 10",
                "abe /company create Second", "abe /company info");
        assertTrue(out.contains("[abe] 创建公司失败！你可能已经有一家公司了。"), out);
        assertTrue(out.contains("[abe] 公司名称: First\n[abe] 公司余额: 10.0"), out);
        // cal is added to abe's company and fired through the system methods, then may found his
        // own.
        run("join cal");
        CompanySystem.Company first = CompanySystem.getPlayerCompany(player("abe"));
        CompanySystem.joinCompany(player("cal"), first.getCompanyId());
        first.fireEmployee(player("cal").getUUID(), player("abe").getUUID());
        assertTrue(run("cal /company create Cal").contains("[cal] 成功创建公司: Cal"));
    }

    @Test
    void stocksTradeWhileTheMarketIsOpenAndPricesMove() {
        // oli buys 2 EMER; with the market closed by the console both trades fail; reopened,
        // selling 1 works, selling 5 of the 1 left fails, and oli may not close the market.
        String out = run("join oli", "/setbalance oli 1000", "oli /stocks buy EMER 2", "oli /stocks portfolio",
                "/stocks market close", "oli /stocks buy EMER 1", "oli /stocks sell EMER 1", "/stocks market open",
                "oli /stocks sell EMER 1", "oli /stocks sell EMER 5", "oli /stocks market close");
        assertTrue(out.contains("[oli] 成功购买 2 股 EMER"), out);
        assertTrue(out.contains("[oli] EMER - 2 股"), out);
        assertTrue(out.contains("[oli] 购买股票失败！\n[oli] 出售股票失败！"), out);
        assertTrue(out.contains("[oli] 成功出售 1 股 EMER"), out);
        assertTrue(out.contains("[oli] 出售股票失败！\n[oli] Unknown or incomplete command"), out);
        String before = run("oli /stocks list");
        // 600 ticks must change the listed prices.
        assertNotEquals(before, run("tick 600", "oli /stocks list"));
        // A stock registered straight into the market; bea, who never had a balance set, cannot
        // buy one share of it.
        StockMarket.registerStock(new StockMarket.Stock("PENNY", "Penny Ltd", 0.5, 100));
        assertTrue(run("join bea", "bea /stocks buy PENNY 1").contains("[bea] 购买股票失败！"));
    }

    @Test
    void shopTeleportChargesTheVisitFeeToTheOwner() {
        // quin cannot pay pam's fee of 3 at 0, then at 5 pays it: 2 left, pam 3. The landing spot
        // is the shop's block plus 0.5 on x and z; quin's shop at ~ ~1 ~ is one block up, so pam
        // lands at y 71.
        String out = run("join pam", "join quin", "pam /shop create \"Pam Mart\" 10 70 -5", "pam /shop fee 3",
                "pam /shop info", "pam /shop list", "quin /shop teleport pam", "/setbalance quin 5",
                "quin /shop teleport pam", "look quin", "quin /balance", "pam /balance",
                "quin /shop create Q ~ ~1 ~", "pam /shop teleport quin", "look pam");
        assertTrue(out.contains("[pam] 成功创建商店: Pam Mart"), out);
        assertTrue(out.contains("[pam] 传送费用: 3.0"), out);
        assertTrue(out.contains("[pam] 商店: Pam Mart"), out);
        assertTrue(out.contains("[quin] 余额不足，无法支付传送费用！"), out);
        assertTrue(out.contains("[quin] 成功传送到 pam 的商店"), out);
        assertTrue(out.contains("[console] quin is at 10.5 70.0 -4.5"), out);
        assertTrue(out.contains("[quin] 你的余额: 2 绿宝石"), out);
        assertTrue(out.contains("[pam] 你的余额: 3 绿宝石"), out);
        assertTrue(out.contains("[console] pam is at 10.5 71.0 -4.5"), out);
        // With pam offline, quin (set to 3) pays the fee through the method directly; pam's 6 on
        // rejoining is the earlier 3 plus this one.
        UUID pam = player("pam").getUUID();
        run("/setbalance quin 3", "leave pam");
        ShopTeleportSystem.teleportToShop(player("quin"), pam);
        assertTrue(run("join pam", "pam /balance").contains("[pam] 你的余额: 6 绿宝石"));
    }

    @Test
    void economyScreensShowThePlayersOwnFigures() {
        // ray's 40 splits as 30 cash and 10 banked, no stocks, for a total of 40.
        String out = run("join ray", "/setbalance ray 40", "ray /bank deposit 10", "ray /economy gui", "ray /economy bank",
                "ray /economy stocks", "ray /economy company", "ray /economy shop");
        assertTrue(out.contains("[ray] 现金余额: 30.0\n[ray] 银行存款: 10.0\n[ray] 股票价值: 0.0\n[ray] 总资产: 40.0"), out);
        assertTrue(out.contains("[ray] 银行余额: 10.0"), out);
        assertTrue(out.contains("[ray] 投资组合价值: 0.0"), out);
        assertTrue(out.contains("[ray] 你还没有公司"), out);
        assertTrue(out.contains("[ray] 你还没有商店"), out);
    }
}
