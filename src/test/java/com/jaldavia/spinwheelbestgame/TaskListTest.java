/*
 * Checks the two-task list. The count shows done out of 2, and task 2 stays locked with a
 * countdown until task 1's recorded time reaches 00:00:00. After that, task 1 is off, task 2 opens
 * the task screen marked "Task2", and the go button opens the coming-soon screen. One controller
 * is paused and resumed so the same list reloads after each change.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TaskListTest extends Harness {

    /**
     * This records task 1 as done today with the given time: 25:00:00 keeps task 2 locked, and
     * 00:00:00 releases it.
     */
    void taskOneDoneAt(String time) {
        post("Applovinupdate_task1imp.php", "device_id", device, "date", today("dd-MMM-yyyy"), "task1", time,
                "task1_click", "1", "task1_imprsn", "20");
    }

    @Test
    public void progressCountdownAndComingSoon() {
        ActivityController<TaskMainActivity> controller = Robolectric.buildActivity(TaskMainActivity.class).setup();
        settle();
        TaskMainActivity list = controller.get();
        assertEquals("0/2", text(list, R.id.txt_total_task));
        assertTrue(list.findViewById(R.id.btntask1).isEnabled());

        taskOneDoneAt("25:00:00");
        // Pausing and resuming makes the list fetch the records again.
        controller.pause().resume();
        settle();
        assertEquals("1/2", text(list, R.id.txt_total_task));
        assertFalse(list.findViewById(R.id.btntask2).isEnabled());
        assertTrue(text(list, R.id.txttask2).matches("\\d+:\\d+:\\d+"));

        taskOneDoneAt("00:00:00");
        controller.pause().resume();
        settle();
        assertTrue(list.findViewById(R.id.btntask2).isEnabled());
        assertFalse(list.findViewById(R.id.btntask1).isEnabled());
        click(list, R.id.btntask2);
        Intent task = started();
        assertEquals(TaskFirstActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("Task2", task.getStringExtra("Task"));

        click(list, R.id.btn_go);
        follow(CommingSoon.class);
    }
}
