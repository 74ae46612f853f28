package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Runs the app under Robolectric against the backend stand-in (started here when it isn't
 * answering yet), each test on a device of its own. The app's AsyncTasks run when the test settles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    static final String BACKEND = "https://www.backend.example/project/oproject/03_earn_app/";
    /** A URL where nothing answers: a request to it fails, as when the network drops. */
    static final String UNREACHABLE = "https://localhost:1/";
    final PausedExecutorService background = new PausedExecutorService();
    String device;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (answering()) {
            return;
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        final Process backend = new ProcessBuilder(java, "stubs/backend/Backend.java").redirectErrorStream(true)
                .redirectOutput(new File("target/stub-backend.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        for (int i = 0; i < 600 && !answering(); i++) {
            Thread.sleep(100);
        }
    }

    static boolean answering() {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void newDevice() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        device = "device-" + UUID.randomUUID();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
    }

    /** Runs the app's background work and what the main thread does with it, until both are done. */
    void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (background.runAll() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = startPaused(type, intent);
        settle();
        return activity;
    }

    /** The screen started, its background work not run yet. */
    <T extends Activity> T startPaused(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the app opened last, checked to be of the given type, and started. */
    <T extends Activity> T follow(Class<T> type) {
        Intent intent = started();
        assertNotNull("no screen was opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view of the given type, or with the given text, in the latest dialog. */
    void tapInDialog(Class<? extends View> type, String text) {
        View view = find(dialog().getWindow().getDecorView(), type, text);
        assertNotNull("nothing to tap: " + text, view);
        view.performClick();
        settle();
    }

    void closeAd() {
        tapInDialog(TextView.class, "Close");
    }

    static View find(View view, Class<? extends View> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Posts form fields to a script of the stand-in, as the app does. */
    String post(String script, String... fields) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return new RequestHandler().sendPostRequest(BACKEND + script, params);
    }

    /** The stand-in's record for a GET, or null when it has none. */
    JSONObject get(String script, String query) throws Exception {
        try (InputStream in = new URL(BACKEND + script + "?" + query).openStream()) {
            JSONArray data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            return data.length() == 0 ? null : data.getJSONObject(0).getJSONObject("Category");
        }
    }

    void register(String email, String password, String referredBy) {
        assertEquals("Successfully", post("registration.php", "device_id", device, "date", today("dd-MMM-yyyy"),
                "user_name", "Test user", "mobile_no", "9876543210", "email", email, "password", password,
                "reffer_by", referredBy));
    }

    /** Stores the device's spin record on the stand-in, fields in SpinModule's order. */
    void spinRecord(String date, String spinCount, String spinPoint, String totalCount, String rs, String claimSts, String spinRs) {
        assertEquals("Successfully", post("update_spin.php", "device_id", device, "date", date, "spin_count", spinCount,
                "spin_point", spinPoint, "total_count", totalCount, "rs", rs, "claim_sts", claimSts, "spin_rs", spinRs));
    }

    /** Draws the activity's window as the user would see it (native graphics mode). */
    static Bitmap screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void save(Bitmap bitmap, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
