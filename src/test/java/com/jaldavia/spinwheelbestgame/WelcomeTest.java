/*
 * Covers the welcome screen. Without a stored login, it opens nothing on its own, and its buttons
 * lead to login and sign-up. A stored login makes it start home and finish. With no active network
 * it shows a retry layout instead, and retry starts the welcome screen again.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WelcomeTest extends Harness {

    @Test
    public void welcomeLeadsToLoginAndSignUp() {
        WecomeRegisterActivity welcome = start(WecomeRegisterActivity.class);
        assertNull(started());
        click(welcome, R.id.btn_login);
        follow(LoginActivity.class);
        click(welcome, R.id.btn_get_started);
        follow(SignUpActivity.class);
    }

    @Test
    public void rememberedLoginSkipsToHome() {
        // A row is written to the app's database as a successful login would do before the screen
        // starts.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertData("1");
        WecomeRegisterActivity welcome = start(WecomeRegisterActivity.class);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withoutNetworkRetryStartsTheScreenAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WecomeRegisterActivity welcome = start(WecomeRegisterActivity.class);
        // The login button is missing because the retry layout is showing instead.
        assertNull(welcome.findViewById(R.id.btn_login));
        click(welcome, R.id.btnretry);
        assertNotNull(follow(WecomeRegisterActivity.class).findViewById(R.id.btnretry));
    }
}
