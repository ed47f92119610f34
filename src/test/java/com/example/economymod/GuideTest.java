/*
 * Checks the welcome and the /economy help, tutorial and leaderboard screens by the text players
 * are shown.
 */
package com.example.economymod;

import static com.example.economymod.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The welcome, /economy help, the newbie guide with its steps, and the leaderboard screen. */
class GuideTest {
    @Test
    void welcomeComesOnceAtTheFirstJoin() {
        // The first join shows the welcome, ending with the pointer to /economy help.
        assertTrue(run("join yan").contains("[yan] 使用 /economy help 查看详细帮助"));
        // After leaving and rejoining, yan is not welcomed again.
        assertFalse(run("leave yan", "join yan").contains("欢迎使用"));
    }

    @Test
    void helpTutorialStepsAndLeaderboardScreensOpen() {
        // Of the tutorial steps tried, basic and bank have pages and stocks does not, giving the
        // unknown-step line.
        String out = run("join zed", "zed /economy help", "zed /economy tutorial", "zed /economy tutorial basic",
                "zed /economy tutorial bank", "zed /economy tutorial stocks", "zed /economy leaderboard");
        assertTrue(out.contains("[zed] ====== 经济系统教程 ======"), out);
        assertTrue(out.contains("[zed] ====== 新手引导 ======"), out);
        assertTrue(out.contains("[zed] 基础教程 - 余额管理"), out);
        assertTrue(out.contains("[zed] 进阶教程 - 银行系统"), out);
        assertTrue(out.contains("[zed] 未知教程步骤"), out);
        assertTrue(out.contains("[zed] ====== 经济排行榜 ======"), out);
    }
}
