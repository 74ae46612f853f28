/*
 * Checks the ad task flow across TaskFirstActivity, TaskSecondActivity and TaskThirdActivity, each
 * opened with a "Task" extra. Each test seeds the day's view count for a task, waits the 5 s
 * before pressing the ad button, shows the ad, and reads back the stored task record and the last
 * toast. A tap pays only when a new package is installed while the ad is open, which installAnApp
 * does through the package manager shadow.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.applovin.adview.AppLovinAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class AdTaskTest extends Harness {

    void views(String task, String shown) {
        // Drops the "Task" prefix, so "Task2" posts task2, task2_click 0 and task2_imprsn with the
        // given count for today.
        String number = task.substring(4);
        post("Applovinupdate_task" + number + "imp.php", "device_id", device, "date", today("dd-MMM-yyyy"),
                "task" + number, "", "task" + number + "_click", "0", "task" + number + "_imprsn", shown);
    }

    <T extends Activity> T open(Class<T> type, String task) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Task", task));
    }

    /** Waits the 5 s, shows the ad, taps it when asked, then closes it. */
    void watchAd(Activity screen, boolean tap) {
        // Advancing the main looper 5 s lets the screen's delayed work run before the button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(screen, R.id.btn_imp);
        if (tap) {
            tapInDialog(AppLovinAdView.class, null);
        }
        closeAd();
    }

    /** Waits the 5 s, shows the ad, taps it, installs an app, then closes the ad. */
    void installFromTheAd(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(screen, R.id.btn_imp);
        tapInDialog(AppLovinAdView.class, null);
        installAnApp();
        closeAd();
    }

    /**
     * Counts installs so each added package gets a new name: installed1, installed2 and so on.
     */
    int installed;

    void installAnApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.installed" + ++installed;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    JSONObject record() throws Exception {
        return get("getApplovinTaskData.php", "device_id=" + device + "&date=" + today("dd-MMM-yyyy"));
    }

    @Test
    public void adViewsGoRoundTheScreensThenAnInstallEarnsThree() throws Exception {
        views("Task1", "17");
        TaskFirstActivity first = open(TaskFirstActivity.class, "Task1");
        assertEquals("17/20", text(first, R.id.txt_imp));
        // From 17 views, one ad on each screen, first to second to third and back to first, makes
        // 20 of 20.
        watchAd(first, false);
        watchAd(follow(TaskSecondActivity.class), false);
        watchAd(follow(TaskThirdActivity.class), false);
        first = follow(TaskFirstActivity.class);
        assertEquals("20/20", text(first, R.id.txt_imp));
        assertEquals("20", record().getString("task1_imprsn"));

        // With the limit reached, a tap plus an install pays Rs 3 for task 1 and records one
        // click.
        installFromTheAd(first);
        assertEquals("Rs 3 added to the wallet successfully !", toast());
        assertEquals("3", record().getString("rs"));
        assertEquals("1", record().getString("task1_click"));
    }

    @Test
    public void installsSeenOnTheOtherScreensPayTooAndTaskTwoAddsFive() throws Exception {
        views("Task1", "20");
        installFromTheAd(open(TaskThirdActivity.class, "Task1"));
        assertEquals("Rs 3 added to the wallet successfully !", toast());
        views("Task2", "20");
        installFromTheAd(open(TaskSecondActivity.class, "Task2"));
        assertEquals("Rs 5 added to the wallet successfully !", toast());
        // Task 1 pays 3 and task 2 pays 5, so the record holds 8.
        assertEquals("8", record().getString("rs"));
    }

    @Test
    public void aFailedLoadKeepsTheAdButtonOff() throws Exception {
        views("Task1", "17");
        for (Class<? extends Activity> type : Arrays.asList(TaskFirstActivity.class, TaskSecondActivity.class, TaskThirdActivity.class)) {
            // Cleared each round so toast() sees only this screen's message.
            ShadowToast.reset();
            Activity screen = startPaused(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Task", "Task1"));
            // Set by reflection before settle lets the load run, so each screen fetches from an
            // address that fails.
            type.getField("GET_TASK_DATA").set(screen, UNREACHABLE);
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertFalse(type.getSimpleName(), screen.findViewById(R.id.btn_imp).isEnabled());
            assertEquals("Failed to load task ! Try later", toast());
        }
    }

    @Test
    public void noNewAppNoMoney() throws Exception {
        views("Task1", "20");
        watchAd(open(TaskThirdActivity.class, "Task1"), true);
        assertEquals("Task fail ! App not install", toast());
        // Without an install, the record's rs stays empty.
        assertEquals("", record().getString("rs"));
    }
}
