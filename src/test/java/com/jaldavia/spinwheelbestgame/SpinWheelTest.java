package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cysarix.spinwheel.model.LuckyItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Native graphics mode makes the wheel draw real pixels, so their colours can be compared. Each
 * test opens the spin screen through home, as a user would, using a spin record dated today. The
 * tests check the points a spin writes back and the slice under the pointer, that the last slice
 * can come up, that an ad adds three spins once all are used, and that 1000 points convert to one
 * rupee.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpinWheelTest extends Harness {

    /** The spin screen as home opens it, for a spin record of today. */
    SpinWheelActivity openSpin(String spinCount, String spinPoint, String totalCount) {
        // The record is dated today in both formats the app uses, with rs 1 and spin rs 0, so home
        // lets the spin screen open.
        spinRecord(today("dd-MM-yyyy"), spinCount, spinPoint, totalCount, "1", today("dd-MMM-yyyy"), "0");
        click(start(MainActivity.class), R.id.btn_spin);
        return follow(SpinWheelActivity.class);
    }

    @Test
    public void spinPaysTheSliceUnderThePointer() throws Exception {
        SpinWheelActivity spin = openSpin("2", "100", "10");
        // Shown as spins used out of total spins.
        assertEquals("2/10", text(spin, R.id.txtcount));
        click(spin, R.id.play);
        // Ten seconds of main-looper time let the wheel animation finish before the result toast
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();

        // The toast reads "N Point Earn"; stripping the suffix leaves N.
        int points = Integer.parseInt(toast().replace(" Point Earn", ""));
        JSONObject record = get("data.php", "device_id=" + device);
        assertEquals(String.valueOf(100 + points), record.getString("spin_point"));
        // One spin raises the count from 2 to 3.
        assertEquals("3", record.getString("spin_count"));

        View wheel = spin.findViewById(R.id.luckyWheel);
        Bitmap drawn = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(drawn));
        save(screen(spin), "spin-wheel");
        // This samples the wheel's horizontal centre, one sixth of its height above its middle,
        // just under the pointer: for a 600-pixel-tall wheel that is y = 300 - 100 = 200.
        int underPointer = drawn.getPixel(wheel.getWidth() / 2, wheel.getHeight() / 2 - wheel.getHeight() / 6);
        int color = 0;
        // This finds the colour of the slice whose text equals the points won; if several slices
        // match, the last one wins.
        for (LuckyItem item : spin.data) {
            color = item.text.equals(String.valueOf(points)) ? item.color : color;
        }
        assertEquals(Integer.toHexString(color), Integer.toHexString(underPointer));
        // The reopened screen shows the new point total.
        assertEquals(String.valueOf(100 + points), text(follow(SpinWheelActivity.class), R.id.txttotal));
    }

    @Test
    public void theLastSliceCanComeUpToo() {
        SpinWheelActivity spin = openSpin("0", "0", "10");
        boolean sixty = false;
        // The loop spins up to 200 times, idling 7 seconds after each, and stops early once "60
        // Point Earn" appears.
        for (int i = 0; i < 200 && !sixty; i++) {
            spin.findViewById(R.id.play).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            sixty = toast().equals("60 Point Earn");
        }
        assertTrue("60, the last slice, never came up", sixty);
    }

    @Test
    public void anAdGivesThreeMoreSpinsWhenAllAreUsed() throws Exception {
        // All 10 of 10 spins are used, so play is off and earn spin is on.
        SpinWheelActivity spin = openSpin("10", "40", "10");
        assertFalse(spin.findViewById(R.id.play).isEnabled());
        assertTrue(spin.findViewById(R.id.earn_spin).isEnabled());
        click(spin, R.id.earn_spin);
        closeAd();
        // Closing the ad raises the total count from 10 to 13.
        assertEquals("13", get("data.php", "device_id=" + device).getString("total_count"));
        SpinWheelActivity more = follow(SpinWheelActivity.class);
        assertTrue(more.findViewById(R.id.play).isEnabled());
        assertEquals("10/13", text(more, R.id.txtcount));
    }

    @Test
    public void aThousandPointsMakeOneRupee() throws Exception {
        // 999 is short of 1000, so the sorry dialog shows and the points are left as they were.
        click(openSpin("3", "999", "10"), R.id.btn_spin_claim);
        assertEquals("Please Complete 1000 Points To Earn Rs. 1", ((TextView) dialog().findViewById(R.id.sorry_msg)).getText());
        tapInDialog(TextView.class, "OK");
        assertEquals("999", get("data.php", "device_id=" + device).getString("spin_point"));

        // 1250 points pay 1 rupee and keep 250; spin rs goes from 0 to 1, because openSpin stored
        // 0 again.
        click(openSpin("3", "1250", "10"), R.id.btn_spin_claim);
        assertEquals("You have earn Rs. 1", ((TextView) dialog().findViewById(R.id.congrats_rs)).getText());
        tapInDialog(TextView.class, "OK");
        JSONObject record = get("data.php", "device_id=" + device);
        assertEquals("250", record.getString("spin_point"));
        assertEquals("1", record.getString("spin_rs"));
    }
}
