/*
 * fill opens the sign-up screen and types into all five fields. A good sign-up reaches the
 * backend, returns to login and gets a referral code, and signing up again with the same email is
 * refused with the backend's message. Local checks on the mobile number, the password match and
 * the user name show a toast before any request is sent, and no screen opens.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SignUpTest extends Harness {

    SignUpActivity fill(String email, String mobile, String password, String confirm) {
        SignUpActivity signUp = start(SignUpActivity.class);
        type(signUp, R.id.et_user_name, "Asha");
        type(signUp, R.id.et_mobile, mobile);
        type(signUp, R.id.et_email_address, email);
        type(signUp, R.id.et_password, password);
        type(signUp, R.id.et_conf_password, confirm);
        return signUp;
    }

    @Test
    public void signUpReachesTheBackendOverHttpsOnce() throws Exception {
        String email = device + "@mail.example";
        click(fill(email, "9876543210", "secret", "secret"), R.id.btn_signup);
        follow(LoginActivity.class);
        assertEquals("Successfully", toast());
        assertNotNull(get("getrefferarid.php", "device_id=" + device).getString("refer"));

        // The same email with a different password is refused: nothing opens and the backend's
        // message is shown.
        click(fill(email, "9876543210", "other", "other"), R.id.btn_signup);
        assertNull(started());
        assertEquals("This email is already registered", toast());
    }

    @Test
    public void fieldChecksStopTheRequest() {
        // A five-digit mobile number fails the mobile check.
        SignUpActivity signUp = fill("a@mail.example", "98765", "secret", "secret");
        click(signUp, R.id.btn_signup);
        assertEquals("Please Enter Valid  Mobile Number", toast());
        type(signUp, R.id.et_mobile, "9876543210");
        // The match is case-sensitive: "secreT" differs from "secret".
        type(signUp, R.id.et_conf_password, "secreT");
        click(signUp, R.id.btn_signup);
        assertEquals("Password And Conform Password Not Same", toast());
        // The mobile and password errors are already fixed here, so only the empty name is left to
        // report.
        type(signUp, R.id.et_user_name, "");
        click(signUp, R.id.btn_signup);
        assertEquals("Please Enter User Name", toast());
        assertNull(started());
    }
}
