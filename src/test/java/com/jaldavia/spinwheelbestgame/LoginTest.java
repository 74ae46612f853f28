/*
 * Logs in with registered credentials. A good login is stored, so the welcome screen forwards
 * straight to home on the next start. An empty email or a wrong password shows a toast, stays on
 * the login screen and stores nothing.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LoginTest extends Harness {

    @Test
    public void goodLoginIsRememberedForTheNextStart() {
        register(device + "@mail.example", "secret", "");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_email_address, device + "@mail.example");
        type(login, R.id.et_password, "secret");
        click(login, R.id.btn_login);
        follow(MainActivity.class);

        // The welcome screen finds the stored login and starts home by itself.
        start(WecomeRegisterActivity.class);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheBackendMessageAndStays() {
        register(device + "@mail.example", "secret", "");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login);
        assertEquals("Please Enter Email Address", toast());
        type(login, R.id.et_email_address, device + "@mail.example");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        assertEquals("Invalid email or password", toast());
        assertNull(started());
        // getAutoLogin still returns 0, because the failed attempt stored nothing.
        assertEquals(0, new DatabaseHelper(login).getAutoLogin());
    }
}
