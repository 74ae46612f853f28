/*
 * Gates the login form on connectivity checked once in onCreate; with no active connected network
 * it shows a retry layout instead. A login posts email and password through Login_asynk_task and
 * RequestHandler off the main thread, and the reply is handled on the main thread: success records
 * "1" in DatabaseHelper, opens MainActivity and closes this screen, while anything else is shown
 * to the user as received.
 */
package com.jaldavia.spinwheelbestgame;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.spinwheelbestgame.coloumModule.LoginColumn;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {
    EditText et_email_address, et_password;
    Button btn_login;
    TextView txt_forgot, txt_signup;
    /**
     * Created only in the online branch; the task uses it after a successful reply.
     */
    DatabaseHelper myDb;
    public String LOGIN = "https://www.server.example/project/oproject/03_earn_app/login.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNetworkAvailable()) {
            setContentView(R.layout.activity_login);
            myDb = new DatabaseHelper(this);
            et_email_address = findViewById(R.id.et_email_address);
            et_password = findViewById(R.id.et_password);
            btn_login = findViewById(R.id.btn_login);
            txt_forgot = findViewById(R.id.txt_forgot);
            txt_signup = findViewById(R.id.txt_signup);

            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email = et_email_address.getText().toString().trim();
                    String password = et_password.getText().toString();
                    if (email.equals("")) {
                        Toast.makeText(LoginActivity.this, "Please Enter Email Address", Toast.LENGTH_SHORT).show();
                    } else if (password.equals("")) {
                        Toast.makeText(LoginActivity.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                    } else {
                        // Passed in the order doInBackground reads them: index 0 email, index 1
                        // password.
                        new Login_asynk_task().execute(email, password);
                    }
                }
            });
            txt_forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
                }
            });
            txt_signup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                }
            });
        } else {
            setContentView(R.layout.activity_no_internet);
            Button retry = findViewById(R.id.btnretry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing and relaunching the same intent reruns onCreate, so the network
                    // check is made again.
                    Intent in = getIntent();
                    finish();
                    startActivity(in);
                }
            });
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline here.
        return networkInfo != null && networkInfo.isConnected();
    }

    class Login_asynk_task extends AsyncTask<String, Void, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            // Only an exact Successfully after trimming counts; any other body, even one
            // containing that word, falls through.
            if (string.trim().equals("Successfully")) {
                myDb.insertData("1");
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing keeps Back in MainActivity from returning to the login form.
                finish();
            } else {
                // Shows the raw reply, so a failed request, for which RequestHandler returns an
                // empty string, gives a blank toast.
                Toast.makeText(LoginActivity.this, string, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... string) {
            HashMap<String, String> params = new HashMap<>();
            // Keys are the LoginColumn constants.
            params.put(LoginColumn.email, string[0]);
            params.put(LoginColumn.password, string[1]);
            return rh.sendPostRequest(LOGIN, params);
        }
    }
}
