/*
 * Checks the ranking of online players by total assets and that the console can switch it off.
 */
package com.example.economymod;

import static com.example.economymod.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The leaderboard of the richest players online. */
class LeaderboardTest {
    @Test
    void topListsTheRichestInOrderUntilToggledOff() {
        String out = run("join vic", "join wes", "join xia", "/setbalance vic 900000", "/setbalance wes 1000000",
                "/setbalance xia 700000", "wes /bank deposit 400000", "wes /stocks buy MINEC 1",
                "vic /leaderboard top 2", "/leaderboard toggle", "vic /leaderboard top", "vic /leaderboard toggle",
                "/leaderboard toggle");
        // wes keeps about 1000000 as banked money and the one share still count; the share is
        // valued afresh, so the regex allows 1000000 or 1000001 before the decimals.
        assertTrue(out.matches("(?s).*\\[vic] #1 - wes \\| 总资产: 100000[01]\\.\\d\\d\n\\[vic] #2 - vic \\| 总资产: 900000\\.00\n.*"), out);
        assertTrue(out.contains("[console] 经济排行榜已关闭\n[vic] 经济排行榜已关闭\n[vic] Unknown or incomplete command"), out);
    }
}
