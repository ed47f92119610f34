/*
 * Drives the cash commands through console lines given to TestServer.run and checks the text
 * players and the console are shown. Each test uses player names of its own, because run starts
 * the server once and keeps it, and its state, for the whole JVM.
 */
package com.example.economymod;

import static com.example.economymod.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The cash jobs: emeralds in and out of the balance, /balance, /pay and /setbalance. */
class CashCommandsTest {
    @Test
    void depositAndWithdrawMoveEmeraldsAndCash() {
        // Trace: given 10; deposit 4 gives balance 4 with 6 emeralds left, so deposit 20 fails;
        // withdraw 3 gives balance 1 and 9 emeralds, so withdraw 5 fails.
        String out = run("join dora", "give dora 10", "dora /deposit 4", "dora /deposit 20",
                "dora /withdraw 3", "dora /withdraw 5", "dora /deposit 0", "look dora");
        assertTrue(out.contains("[dora] 成功存入 4 绿宝石！当前余额: 4"), out);
        assertTrue(out.contains("[dora] 错误：你没有足够的绿宝石！你只有 6 个绿宝石。"), out);
        assertTrue(out.contains("[dora] 成功取出 3 绿宝石！当前余额: 1"), out);
        assertTrue(out.contains("[dora] 错误：余额不足！当前余额: 1"), out);
        // Zero fails the amount argument's lower bound of 1 while the line is parsed.
        assertTrue(out.contains("[dora] Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("slot 0: 9 minecraft:emerald\n"), out);
    }

    @Test
    void smartDepositTakesEveryEmerald() {
        // All 70 emeralds go in at one unit each, so the second call finds nothing left to deposit
        // and the final look lists no slot.
        String out = run("join eli", "give eli 70", "eli /smartdeposit", "eli /smartdeposit", "look eli");
        assertTrue(out.contains("[eli] 存入详情: 70绿宝石 = 70铁币单位"), out);
        assertTrue(out.contains("[eli] 当前余额: 70 铁币单位"), out);
        assertTrue(out.contains("[eli] 错误：背包中没有可存入的货币！"), out);
        assertTrue(!out.contains("slot "), out);
    }

    @Test
    void smartWithdrawGivesFewestCoinsAndNeedsSpace() {
        // Withdrawing all 123 as coins leaves balance 0, /deposit counts no plain emerald among
        // the named coins, and /smartdeposit restores 123; after 2304 emeralds are given, both
        // withdrawals of 1 fail for space.
        String out = run("join finn", "/setbalance finn 123", "finn /smartwithdraw 123", "look finn",
                "finn /deposit 1", "finn /smartdeposit", "/setbalance finn 5", "give finn 2304", "finn /smartwithdraw 1", "finn /withdraw 1");
        assertTrue(out.contains("[finn] 智能取款成功！获得: 1银币 + 2金币 + 3铁币"), out);
        assertTrue(out.contains("slot 0: 1 minecraft:emerald named 银币"), out);
        assertTrue(out.contains("slot 2: 3 minecraft:emerald named 铁币"), out);
        assertTrue(out.contains("[finn] 错误：你没有足够的绿宝石！你只有 0 个绿宝石。"), out);
        assertTrue(out.contains("[finn] 当前余额: 123 铁币单位"), out);
        assertTrue(out.contains("[finn] 错误：背包空间不足！需要至少 1 个空位。"), out);
        assertTrue(out.contains("[finn] 错误：背包空间不足！"), out);
    }

    @Test
    void balanceOfOthersIsForOperatorsOnly() {
        // Until op, the dispatcher skips the branch hal lacks permission for, so the line reads as
        // unknown.
        String out = run("join gus", "join hal", "/setbalance gus 12", "gus /balance", "hal /balance gus",
                "op hal", "hal /balance gus");
        assertTrue(out.contains("[gus] 你的余额: 12 绿宝石"), out);
        assertTrue(out.contains("[hal] Unknown or incomplete command: balance gus"), out);
        assertTrue(out.contains("[hal] 玩家 gus 的余额: 12 绿宝石"), out);
    }

    @Test
    void payMovesCashButNotToOneself() {
        // ivy goes 10 − 4 = 6; the refused self-pay takes nothing, so paying 7 fails on 6.
        String out = run("join ivy", "join jon", "/setbalance ivy 10", "ivy /pay jon 4", "ivy /pay ivy 1",
                "ivy /pay jon 7", "jon /balance");
        assertTrue(out.contains("[ivy] 成功向 jon 转账 4 绿宝石！"), out);
        assertTrue(out.contains("[jon] 收到来自 ivy 的 4 绿宝石转账！"), out);
        assertTrue(out.contains("[ivy] 错误：不能向自己转账！"), out);
        assertTrue(out.contains("[ivy] 错误：余额不足！当前余额: 6"), out);
        assertTrue(out.contains("[jon] 你的余额: 4 绿宝石"), out);
    }

    @Test
    void setBalanceTellsThePlayer() {
        // kim's final 30 shows the refused attempt to set 99 changed nothing.
        String out = run("join kim", "/setbalance kim 30", "kim /setbalance kim 99", "/setbalance nobody 1", "kim /balance");
        assertTrue(out.contains("[console] 已将玩家 kim 的余额从 0 设置为 30 绿宝石"), out);
        assertTrue(out.contains("[kim] 管理员已将你的余额设置为 30 绿宝石"), out);
        assertTrue(out.contains("[kim] Unknown or incomplete command: setbalance kim 99"), out);
        assertTrue(out.contains("[console] No player was found"), out);
        assertTrue(out.contains("[kim] 你的余额: 30 绿宝石"), out);
    }
}
