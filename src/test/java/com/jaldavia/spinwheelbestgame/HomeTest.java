/*
 * Checks the home screen wallet and buttons. The wallet shows the seeded earnings less the stored
 * withdrawal debit, and it is read again when the screen resumes. The spin button forwards the
 * whole spin record as intent extras. Spin is refused for a device that has no spin record yet.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends Harness {

    @Test
    public void homeShowsTheWalletAndOpensEveryScreen() throws Exception {
        register(device + "@mail.example", "secret", "");
        String refer = get("getrefferarid.php", "device_id=" + device).getString("refer");
        // One friend who registers with this device's code gives one referral worth 10.
        assertEquals("Successfully", post("registration.php", "device_id", "friend-of-" + device,
                "email", "friend-of-" + device + "@mail.example", "password", "x", "reffer_by", refer));
        // Date, spin count 2, spin points 300, total count 10, rs 4, claim status, spin rs 2; each
        // value comes back as an extra when spin is tapped.
        spinRecord("01-01-2026", "2", "300", "10", "4", "01-Jan-2026", "2");
        post("Applovinupdate_task_rs.php", "device_id", device, "date", "01-Jan-2026", "rs", "3");
        post("Applovinupdate_task_rs.php", "device_id", device, "date", "02-Jan-2026", "rs", "5");
        // This sets the debit that the wallet subtracts: 24 - 5 = 19.
        post("insert_withdraw_total.php", "device_id", device, "debit", "5");

        // The controller is kept so that this same screen can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        // claim 4 + spin 2 + tasks 8 + one referral 10, less 5 withdrawn
        assertEquals("Rs 19", text(main, R.id.txt_wallet));

        click(main, R.id.btn_spin);
        Intent spin = started();
        assertEquals(SpinWheelActivity.class.getName(), spin.getComponent().getClassName());
        assertEquals("01-01-2026", spin.getStringExtra("date"));
        assertEquals("2", spin.getStringExtra("spin_count"));
        assertEquals("300", spin.getStringExtra("spin_point"));
        assertEquals("10", spin.getStringExtra("total_count"));
        assertEquals("4", spin.getStringExtra("rs"));
        assertEquals("2", spin.getStringExtra("spin_rs"));
        assertEquals("01-Jan-2026", spin.getStringExtra("claim_sts"));

        click(main, R.id.btn_wallet);
        // The wallet screen gets the balance as plain digits, without "Rs ".
        assertEquals("19", started().getStringExtra("debit_total"));
        click(main, R.id.btn_daily_reward);
        assertEquals(DailyRewardActivity.class.getName(), started().getComponent().getClassName());
        click(main, R.id.btn_task);
        assertEquals(HotTaskMainActivity.class.getName(), started().getComponent().getClassName());
        click(main, R.id.btn_help);
        follow(Help.class);

        // The wallet then reads 24 - 15 = 9, so this debit of 15 is taken in place of the earlier
        // 5, not added to it. The pause and resume make home fetch it again.
        post("insert_withdraw_total.php", "device_id", device, "debit", "15");
        controller.pause().resume();
        settle();
        assertEquals("Rs 9", text(main, R.id.txt_wallet));
    }

    @Test
    public void spinWaitsForTheFirstDailyReward() {
        // A fresh device has no spin record, so tapping spin shows a toast and opens nothing.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_spin);
        assertEquals("Please claim the daily reward first", toast());
        assertNull(started());
    }
}
