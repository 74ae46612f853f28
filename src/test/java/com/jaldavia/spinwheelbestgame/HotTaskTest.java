/*
 * Covers the hot-task list. Task 1 only shows "Please Wait" until the background loads have run;
 * after that it opens the task screen carrying the ad id. Tasks recorded today raise the count out
 * of 3, and the next task is enabled only when the recorded time of the one before it is 00:00:00.
 * While it waits, the next task shows an h:m:s countdown.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HotTaskTest extends Harness {

    @Test
    public void taskOneWaitsForTheAdIdThenOpens() {
        HotTaskMainActivity hot = Robolectric.buildActivity(HotTaskMainActivity.class).setup().get();
        // Only one queued background task runs here, so the tap below comes before the rest of the
        // loading work has run.
        background.runNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0/3", text(hot, R.id.txt_total_task));
        assertTrue(hot.findViewById(R.id.btntask1).isEnabled());
        // Clicking directly, without settle, keeps the pending work queued while the toast is
        // checked.
        hot.findViewById(R.id.btntask1).performClick();
        assertEquals("Please Wait", toast());
        assertNull(started());

        // This runs all remaining background work, after which the same button opens the task
        // screen.
        settle();
        click(hot, R.id.btntask1);
        Intent task = started();
        assertEquals(TaskFirstActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("Task1", task.getStringExtra("Task"));
        // The ad id extra carries the value the backend returned for this device.
        assertEquals("stand-in-interstitial", task.getStringExtra("adId"));
        click(hot, R.id.btn_go);
        follow(TaskMainActivity.class);
    }

    @Test
    public void tasksDoneEarlierTodayMoveTheCountOn() {
        String today = today("dd-MMM-yyyy");
        // Date, time, clicks and impressions for task 1; a time of 00:00:00 marks it done and
        // frees task 2.
        post("Applovinupdate_task1imp.php", "device_id", device, "date", today, "task1", "00:00:00", "task1_click", "1", "task1_imprsn", "20");
        HotTaskMainActivity hot = start(HotTaskMainActivity.class);
        assertEquals("1/3", text(hot, R.id.txt_total_task));
        assertFalse(hot.findViewById(R.id.btntask1).isEnabled());
        assertTrue(hot.findViewById(R.id.btntask2).isEnabled());

        // A task 2 time of 25:00:00 keeps task 3 locked, and task 3's label then shows a
        // countdown.
        post("Applovinupdate_task2imp.php", "device_id", device, "date", today, "task2", "25:00:00", "task2_click", "1", "task2_imprsn", "20");
        hot = start(HotTaskMainActivity.class);
        assertFalse(hot.findViewById(R.id.btntask3).isEnabled());
        assertTrue(text(hot, R.id.txttask3).matches("\\d+:\\d+:\\d+"));

        // Setting task 2 to 00:00:00 releases task 3 and raises the count to 2/3.
        post("Applovinupdate_task2imp.php", "device_id", device, "date", today, "task2", "00:00:00", "task2_click", "1", "task2_imprsn", "20");
        hot = start(HotTaskMainActivity.class);
        assertEquals("2/3", text(hot, R.id.txt_total_task));
        assertFalse(hot.findViewById(R.id.btntask2).isEnabled());
        assertTrue(hot.findViewById(R.id.btntask3).isEnabled());
    }
}
