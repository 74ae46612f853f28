/*
 * Drives the password reset. The forgot screen asks for an email, sends an OTP for a registered
 * address and opens the confirm screen. A wrong OTP is refused, while the OTP read from the mail
 * file that the backend writes sets a new password that login then accepts. An address with no
 * account gets no confirm screen.
 */
package com.jaldavia.spinwheelbestgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordTest extends Harness {

    @Test
    public void otpFromTheMailSetsANewPassword() throws Exception {
        String email = device + "@mail.example";
        register(email, "old", "");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.txt_forgot);
        ForgotActivity forgot = follow(ForgotActivity.class);
        // The first tap, with the email field still empty, only shows a toast.
        click(forgot, R.id.bt_otp);
        assertEquals("Enter Email Address", toast());
        type(forgot, R.id.et_email_address, email);
        click(forgot, R.id.bt_otp);
        ConfirmOtp confirm = follow(ConfirmOtp.class);

        type(confirm, R.id.et_otp, "x");
        type(confirm, R.id.et_password, "new");
        click(confirm, R.id.btn_confirm);
        // A wrong OTP shows a toast and opens no screen.
        assertEquals("Please try later", toast());
        assertNull(started());

        // The backend writes each mail to a text file named after the address; the OTP is the run
        // of digits after "OTP is".
        String mail = new String(Files.readAllBytes(Paths.get("target/stub-outbox", email + ".txt")), StandardCharsets.UTF_8);
        Matcher otp = Pattern.compile("OTP is (\\d+)").matcher(mail);
        otp.find();
        type(confirm, R.id.et_otp, otp.group(1));
        click(confirm, R.id.btn_confirm);
        // A good OTP leads back to login, where the new password reaches home.
        login = follow(LoginActivity.class);
        type(login, R.id.et_email_address, email);
        type(login, R.id.et_password, "new");
        click(login, R.id.btn_login);
        follow(MainActivity.class);
    }

    @Test
    public void unknownEmailGetsNoOtp() {
        ForgotActivity forgot = start(ForgotActivity.class);
        type(forgot, R.id.et_email_address, device + "@nowhere.example");
        click(forgot, R.id.bt_otp);
        assertEquals("Please try later", toast());
        assertNull(started());
    }
}
