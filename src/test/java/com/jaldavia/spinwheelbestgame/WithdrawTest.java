/*
 * The withdraw screen gets its balance from the debit_total extra, and each test first registers
 * the device. Empty fields and amounts under 1000 are refused, and so are amounts over the
 * balance. A successful request adds the amount to the backend's stored debit and returns to home.
 * A failed request stores nothing and can be retried. Failed loads leave the buttons off, while a
 * device with no user keeps them on.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WithdrawTest extends Harness {

    @Before
    public void signedUp() {
        register(device + "@mail.example", "secret", "");
    }

    /**
     * The balance travels as a string extra, just as the earnings screen sends it.
     */
    Intent intent(String balance) {
        return new Intent(RuntimeEnvironment.getApplication(), WithdrawHistoryActivity.class).putExtra("debit_total", balance);
    }

    WithdrawHistoryActivity open(String balance) {
        return start(WithdrawHistoryActivity.class, intent(balance));
    }

    void fillPayTm(WithdrawHistoryActivity withdraw, String amount) {
        type(withdraw, R.id.paytm_name, "Asha");
        type(withdraw, R.id.paytm_mob, "9876543210");
        type(withdraw, R.id.paytm_amount, amount);
    }

    @Test
    public void emptyFieldsAndLowBalancesAreRefused() {
        WithdrawHistoryActivity withdraw = open("999");
        click(withdraw, R.id.btn_paytm);
        assertEquals("Please Fill all field", toast());
        type(withdraw, R.id.upi_name, "Asha");
        type(withdraw, R.id.upi_id, "asha@upi");
        type(withdraw, R.id.upi_amount, "500");
        click(withdraw, R.id.btn_upi);
        assertEquals("Minimum withdrawal is Rs. 1000", toast());
        assertNull(started());
    }

    @Test
    public void requestsWithinTheBalanceAddToTheDebit() throws Exception {
        // A debit of 200 is seeded first, so a success shows as an addition to it.
        post("insert_withdraw_total.php", "device_id", device, "debit", "200");
        WithdrawHistoryActivity withdraw = open("1500");
        // The balance is shown with the "Rs " prefix.
        assertNotNull(find(withdraw.getWindow().getDecorView(), TextView.class, "Rs 1500"));
        fillPayTm(withdraw, "2000");
        click(withdraw, R.id.btn_paytm);
        // 2000 is over the 1500 balance, so it is refused and no screen opens.
        assertEquals("Please enter amount less than Rs. 1500", toast());
        assertNull(started());

        type(withdraw, R.id.paytm_amount, "1000");
        click(withdraw, R.id.btn_paytm);
        // 200 seeded + 1000 withdrawn = 1200.
        assertEquals("1200", get("get_withdrawal_data.php", "device_id=" + device).getString("debit"));
        follow(MainActivity.class);
        // a second tap: only 500 is left
        click(withdraw, R.id.btn_paytm);
        // 500 is under the 1000 minimum, so the debit stays at 1200.
        assertEquals("Minimum withdrawal is Rs. 1000", toast());
        assertEquals("1200", get("get_withdrawal_data.php", "device_id=" + device).getString("debit"));

        // An amount equal to the balance, 1300, is accepted: 1200 + 1300 = 2500.
        withdraw = open("1300");
        type(withdraw, R.id.upi_name, "Asha");
        type(withdraw, R.id.upi_id, "asha@upi");
        type(withdraw, R.id.upi_amount, "1300");
        click(withdraw, R.id.btn_upi);
        assertEquals("2500", get("get_withdrawal_data.php", "device_id=" + device).getString("debit"));
        follow(MainActivity.class);
    }

    @Test
    public void aFailedRequestIsNotShownAsDoneAndCanBeTriedAgain() throws Exception {
        WithdrawHistoryActivity withdraw = open("1500");
        // Pointing the update URL where nothing answers makes the request fail.
        withdraw.UPDATE_WITHDRAWAL = UNREACHABLE;
        fillPayTm(withdraw, "1000");
        click(withdraw, R.id.btn_paytm);
        assertEquals("Withdraw failed! Please try later.", toast());
        assertNull(started());
        // get returns null because the backend holds no withdrawal record for this device.
        assertNull(get("get_withdrawal_data.php", "device_id=" + device));

        // With the URL restored, the same filled fields are sent again.
        withdraw.UPDATE_WITHDRAWAL = BACKEND + "insert_withdraw_total.php";
        click(withdraw, R.id.btn_paytm);
        assertEquals("Withdraw success! You will get rewards within 3-4 working days.", toast());
        assertEquals("1000", get("get_withdrawal_data.php", "device_id=" + device).getString("debit"));
        follow(MainActivity.class);
    }

    @Test
    public void failedLoadsKeepTheButtonsOffAndADeviceWithoutAUserCanWithdraw() {
        // startPaused lets both load URLs be replaced before the loads run.
        WithdrawHistoryActivity withdraw = startPaused(WithdrawHistoryActivity.class, intent("1500"));
        withdraw.HISTORY_DATA = UNREACHABLE;
        withdraw.WITHDRAWAL_DATA = UNREACHABLE;
        settle();
        assertFalse(withdraw.findViewById(R.id.btn_paytm).isEnabled());
        assertEquals("Try later!", toast());

        // An ANDROID_ID that no one has registered with stands for a device without a user.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "no-user-" + device);
        assertTrue(open("1500").findViewById(R.id.btn_paytm).isEnabled());
    }
}
