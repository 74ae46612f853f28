package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WithdrawTest extends Harness {

    @Before
    public void signedUp() {
        register(device + "@mail.example", "secret", "");
    }

    WithdrawHistoryActivity open(String balance) {
        return start(WithdrawHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawHistoryActivity.class).putExtra("debit_total", balance));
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
        post("insert_withdraw_total.php", "device_id", device, "debit", "200");
        WithdrawHistoryActivity withdraw = open("1500");
        assertNotNull(find(withdraw.getWindow().getDecorView(), TextView.class, "Rs 1500"));
        type(withdraw, R.id.paytm_name, "Asha");
        type(withdraw, R.id.paytm_mob, "9876543210");
        type(withdraw, R.id.paytm_amount, "2000");
        click(withdraw, R.id.btn_paytm);
        assertEquals("Please enter amount less than Rs. 1500", toast());
        assertNull(started());

        type(withdraw, R.id.paytm_amount, "1000");
        click(withdraw, R.id.btn_paytm);
        assertEquals("1200", get("get_withdrawal_data.php", "device_id=" + device).getString("debit"));
        follow(MainActivity.class);

        withdraw = open("1300");
        type(withdraw, R.id.upi_name, "Asha");
        type(withdraw, R.id.upi_id, "asha@upi");
        type(withdraw, R.id.upi_amount, "1300");
        click(withdraw, R.id.btn_upi);
        assertEquals("2500", get("get_withdrawal_data.php", "device_id=" + device).getString("debit"));
        follow(MainActivity.class);
    }
}
