/*
 * Checks the earnings screen against spin, task and referral records that each test seeds on the
 * backend, and checks the sum it shows. The first test also checks that the withdraw button passes
 * that sum on only after the ad dialog is closed. The second covers a device that has no
 * registered user, and a history load that fails and ends in a toast.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EarningsTest extends Harness {

    @Test
    public void earningsAddUpAndWithdrawComesAfterTheAd() throws Exception {
        register(device + "@mail.example", "secret", "SOMEONE");
        // The referral code read back here is the one the two friend registrations quote, so each
        // of them counts as a referral of this device.
        String refer = get("getrefferarid.php", "device_id=" + device).getString("refer");
        for (String friend : new String[]{"a", "b"}) {
            post("registration.php", "device_id", friend + device, "email", friend + device + "@mail.example",
                    "password", "x", "reffer_by", refer);
        }
        // The fields are date, spin count, spin points, total count, rs, claim status and spin rs.
        // The claim row shows rs (4) and the spin row shows spin rs (2).
        spinRecord("01-01-2026", "0", "0", "10", "4", "01-Jan-2026", "2");
        post("Applovinupdate_task_rs.php", "device_id", device, "date", "01-Jan-2026", "rs", "3");

        click(start(MainActivity.class), R.id.btn_wallet);
        EarnHistoryActivity earnings = follow(EarnHistoryActivity.class);
        assertEquals("Rs 4", text(earnings, R.id.claim_rs));
        assertEquals("Rs 2", text(earnings, R.id.spin_rs));
        assertEquals("Rs 3", text(earnings, R.id.task_rs));
        // 10 for each of two referrals, and 10 for having been referred
        assertEquals("Rs 30", text(earnings, R.id.refer_rs));
        // 4 claim + 2 spin + 3 task + 30 referral = 39, shown without the "Rs " prefix.
        assertEquals("39", text(earnings, R.id.total_rs));

        click(earnings, R.id.btn_withdraw);
        closeAd();
        // The withdraw screen gets the same 39 as its debit_total extra.
        assertEquals("39", follow(WithdrawHistoryActivity.class).getIntent().getStringExtra("debit_total"));
    }

    @Test
    public void aDeviceWithoutAUserSeesItsEarningsAndAFailedLoadSaysSo() {
        spinRecord("01-01-2026", "0", "0", "10", "4", "01-Jan-2026", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarnHistoryActivity.class).putExtra("debit_total", "6");
        EarnHistoryActivity earnings = start(EarnHistoryActivity.class, intent);
        // No user is registered for this device, so there are no referral earnings.
        assertEquals("Rs 0", text(earnings, R.id.refer_rs));
        // The total reads 6, which matches the debit_total extra and also the 4 + 2 from the spin
        // record.
        assertEquals("6", text(earnings, R.id.total_rs));

        // startPaused lets the history URL point at an address where nothing answers before the
        // load runs; settle then runs it, and the failure shows as a toast.
        earnings = startPaused(EarnHistoryActivity.class, intent);
        earnings.HISTORY_DATA = UNREACHABLE;
        settle();
        assertEquals("Try later!", toast());
    }
}
