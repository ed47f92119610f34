/*
 * Checks that data survives: interest on the shared server, then a restart and a migration, each
 * in a separate server process in a temporary folder run through TestServer.runProcess.
 */
package com.example.economymod;

import static com.example.economymod.TestServer.run;
import static com.example.economymod.TestServer.runProcess;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start loads the config and every system's data; stop saves them. */
class PersistenceTest {
    @Test
    void bankDepositEarnsInterestOnceAGameDay() {
        // 5% on 100 banked, after one 24000-tick day, gives 105.0.
        String out = run("join sam", "/bank interest 5", "/setbalance sam 100", "sam /bank deposit 100",
                "tick 24000", "sam /bank balance");
        assertTrue(out.contains("[sam] 银行余额: 105.0"), out);
    }

    @Test
    void everythingComesBackAfterARestart(@TempDir Path folder) throws Exception {
        // The second process starts fresh, so its figures can only come from what the first one
        // saved at stop.
        runProcess(folder, "join tia", "/setbalance tia 500", "tia /bank deposit 100", "tia /company create \"Tia Co\"",
                "tia /company deposit 50", "tia /stocks buy DIAM 2", "tia /shop create Mart 1 2 3", "tia /shop fee 4");
        String out = runProcess(folder, "join tia", "tia /balance", "tia /bank balance", "tia /company info",
                "tia /stocks portfolio", "tia /shop info");
        // 500 less 100 banked and 50 in the company is 350; the stock buy and shop steps take the
        // other 100.
        assertTrue(out.contains("[tia] 你的余额: 250 绿宝石"), out);
        assertTrue(out.contains("[tia] 银行余额: 100.0"), out);
        assertTrue(out.contains("[tia] 公司名称: Tia Co\n[tia] 公司余额: 50.0"), out);
        assertTrue(out.contains("[tia] DIAM - 2 股"), out);
        assertTrue(out.contains("[tia] 商店名称: Mart\n[tia] 传送费用: 4.0"), out);
    }

    @Test
    void oldPlayerFilesAreMigratedAtStart(@TempDir Path folder) throws Exception {
        // The name-based id of "OfflinePlayer:uma", which the joining uma must get for the file
        // below to be his.
        UUID uma = UUID.nameUUIDFromBytes("OfflinePlayer:uma".getBytes(StandardCharsets.UTF_8));
        CompoundTag tag = new CompoundTag();
        tag.putUUID("playerId", uma);
        tag.putInt("balance", 42);
        // A balance file of 42 in the old economy_mod_data folder; at start it must be read and a
        // file written under economy_data.
        Files.createDirectories(folder.resolve("economy_mod_data"));
        try (DataOutputStream file = new DataOutputStream(Files.newOutputStream(folder.resolve("economy_mod_data/" + uma + ".dat")))) {
            NbtIo.write(tag, file);
        }
        String out = runProcess(folder, "join uma", "uma /balance");
        assertTrue(out.contains("[uma] 你的余额: 42 绿宝石"), out);
        assertTrue(Files.exists(folder.resolve("economy_data/" + uma + ".dat")));
    }
}
