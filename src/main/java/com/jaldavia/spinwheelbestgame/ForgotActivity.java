/*
 * Asks for an email address, POSTs it in the background through RequestHandler, and opens
 * ConfirmOtp with that email when the reply text is exactly "Successfully". Any other reply shows
 * a "Please try later" toast.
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

public class ForgotActivity extends AppCompatActivity {

    EditText et_email_address;
    Button bt_otp;
    String email;


    public String SEND_MAIL = "https://www.earn-backend.example/project/oproject/03_earn_app/send_mail.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        et_email_address = findViewById(R.id.et_email_address);
        bt_otp = findViewById(R.id.bt_otp);

        bt_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so an entry of only spaces counts as empty and no request
                // is sent.
                email = et_email_address.getText().toString().trim();
                if (!email.equals("")){

                    new Send_email_asynk_task().execute(email);

                }else
                {
                    Toast.makeText(ForgotActivity.this, "Enter Email Address",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    class Send_email_asynk_task extends AsyncTask<String, Void, String> {

        /**
         * The task posts to its own copy of the endpoint, not to the activity's SEND_MAIL field.
         */
        public String SEND_MAIL = "https://www.earn-backend.example/project/oproject/03_earn_app/send_mail.php";
        String d_email;
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String data_final) {
            super.onPostExecute(data_final);
            // Whitespace around the reply is ignored, but the match is case-sensitive.
            if (data_final.trim().equals("Successfully")) {
                Intent resetintent = new Intent(ForgotActivity.this, ConfirmOtp.class);
                // Passes the activity's email field, which holds the same trimmed text the task
                // was started with.
                resetintent.putExtra("email", email);
                startActivity(resetintent);

            }
            else {
                Toast.makeText(ForgotActivity.this, "Please try later",Toast.LENGTH_SHORT).show();

            }

        }
        @Override
        protected String doInBackground(String... params) {

            // params[0] is the trimmed email passed to execute().
            d_email = params[0];

            HashMap<String,String> hashMap = new HashMap<>();
            // The address is sent as a single form field named "email".
            hashMap.put("email",d_email);

            String dfinal = rh.sendPostRequest(SEND_MAIL,hashMap);

            return dfinal;
        }
    }

}
