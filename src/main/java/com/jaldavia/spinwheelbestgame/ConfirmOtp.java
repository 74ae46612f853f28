/*
 * Resets a password by code: the email comes from the launching intent, the OTP and new password
 * from the form, and Confirm_otp_asynk_task posts all three off the main thread through
 * RequestHandler. A reply of exactly Successfully, after trimming, leads to the login screen; any
 * other reply, including the empty one RequestHandler gives on failure, shows a retry message.
 */
package com.jaldavia.spinwheelbestgame;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

public class ConfirmOtp extends AppCompatActivity {

    EditText et_otp, et_password;
    Button btn_confirm;
    String email;

    public String CONFIRM_OTP = "https://www.earn-backend.example/project/oproject/03_earn_app/confirm_otp.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_otp);

        email = getIntent().getStringExtra("email");
        et_otp = findViewById(R.id.et_otp);
        et_password = findViewById(R.id.et_password);
        btn_confirm = findViewById(R.id.btn_confirm);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = et_otp.getText().toString().trim();
                // Only the OTP is trimmed, so a password of spaces passes the empty check and is
                // sent as typed.
                String password = et_password.getText().toString();
                if (otp.equals("")) {
                    Toast.makeText(ConfirmOtp.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(ConfirmOtp.this, "Enter New Password", Toast.LENGTH_SHORT).show();
                } else {
                    // Argument order must match the params indices read in doInBackground: email,
                    // otp, password.
                    new Confirm_otp_asynk_task().execute(email, otp, password);
                }
            }
        });
    }

    class Confirm_otp_asynk_task extends AsyncTask<String, Void, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPostExecute(String data_final) {
            super.onPostExecute(data_final);
            if (data_final.trim().equals("Successfully")) {
                Toast.makeText(ConfirmOtp.this, "Password changed successfully", Toast.LENGTH_SHORT).show();
                // This screen is not finished, so it stays below the login screen on the back
                // stack.
                startActivity(new Intent(ConfirmOtp.this, LoginActivity.class));
            } else {
                Toast.makeText(ConfirmOtp.this, "Please try later", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("email", params[0]);
            hashMap.put("otp", params[1]);
            hashMap.put("password", params[2]);
            return rh.sendPostRequest(CONFIRM_OTP, hashMap);
        }
    }
}
