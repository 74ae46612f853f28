/*
 * Drives DailyRewardActivity through claim(): the claim button stays off until 5 s pass, then a
 * claim shows an ad that is closed. Tests check the device's record read back from data.php, the
 * dialogs after a claim, a failed load, and the rate and share links.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class DailyRewardTest extends Harness {

    /** Opens the daily reward, waits the 5 s, claims and closes the ad. */
    DailyRewardActivity claim() {
        DailyRewardActivity reward = start(DailyRewardActivity.class);
        assertFalse(reward.findViewById(R.id.btn_claim).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(reward.findViewById(R.id.btn_claim).isEnabled());
        click(reward, R.id.btn_claim);
        closeAd();
        return reward;
    }

    @Test
    public void firstClaimMakesTheRecordAndASecondOneThatDayWaits() throws Exception {
        claim();
        tapInDialog(TextView.class, "OK");
        follow(MainActivity.class);
        // A first claim creates the record with rs 1, today's claim_sts and total_count 10.
        JSONObject record = get("data.php", "device_id=" + device);
        assertEquals("1", record.getString("rs"));
        assertEquals(today("dd-MMM-yyyy"), record.getString("claim_sts"));
        assertEquals("10", record.getString("total_count"));

        // A second claim the same day opens a countdown dialog in H:M:S form and leaves the record
        // unchanged.
        claim();
        TextView countdown = dialog().findViewById(R.id.countdown);
        assertTrue(countdown.getText().toString().matches("\\d+:\\d+:\\d+"));
        assertEquals(record.toString(), get("data.php", "device_id=" + device).toString());
    }

    @Test
    public void claimOnALaterDayAddsOneRupee() throws Exception {
        // Seeded record from an earlier day; the claim adds 1 to its rs of 4 and keeps spin_point
        // 120.
        spinRecord("01-01-2026", "3", "120", "10", "4", "01-Jan-2026", "0");
        claim();
        JSONObject record = get("data.php", "device_id=" + device);
        assertEquals("5", record.getString("rs"));
        assertEquals(today("dd-MMM-yyyy"), record.getString("claim_sts"));
        assertEquals("120", record.getString("spin_point"));
        assertNotNull(dialog().findViewById(R.id.congrats_rs));
    }

    @Test
    public void aFailedLoadLeavesTheClaimOff() throws Exception {
        spinRecord("01-01-2026", "3", "120", "10", "4", "01-Jan-2026", "0");
        DailyRewardActivity reward = startPaused(DailyRewardActivity.class, new Intent(RuntimeEnvironment.getApplication(), DailyRewardActivity.class));
        // Replaced while paused so the first load already uses the failing address.
        reward.DATA = UNREACHABLE;
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(reward.findViewById(R.id.btn_claim).isEnabled());
        assertEquals("Try later!", toast());
    }

    @Test
    public void shareGoesToWhatsAppWhenInstalledAndRateToTheStore() {
        DailyRewardActivity reward = start(DailyRewardActivity.class);
        click(reward, R.id.lin_rate);
        // Rating opens the store page for the app's own package id.
        assertEquals("market://details?id=com.jaldavia.spinwheelbestgame", started().getDataString());
        click(reward, R.id.lin_whatsapp);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // With no app of the package checked below installed, the share names no package, so any
        // handler may take it.
        assertNull(share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.jaldavia.spinwheelbestgame"));

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once that package is installed, the same tap targets it directly.
        shadowOf(reward.getPackageManager()).installPackage(whatsApp);
        click(reward, R.id.lin_whatsapp);
        assertEquals("com.whatsapp", started().getPackage());
    }
}
