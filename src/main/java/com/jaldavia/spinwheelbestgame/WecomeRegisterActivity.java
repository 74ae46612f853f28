/*
 * Shows a welcome screen whose two buttons open LoginActivity and SignUpActivity. On each resume
 * with a network, a positive auto-login value from the local DatabaseHelper sends the user
 * straight to MainActivity and closes this screen; without a network, the layout is swapped for a
 * retry screen.
 */
package com.jaldavia.spinwheelbestgame;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class WecomeRegisterActivity extends AppCompatActivity {
    DatabaseHelper myDb;
    Button btn_login,btn_get_started;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wecome_register);
        // Opened here and used by onResume to check for a saved auto-login.
        myDb = new DatabaseHelper(this);

        btn_login=findViewById(R.id.btn_login);
        btn_get_started=findViewById(R.id.btn_get_started);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WecomeRegisterActivity.this,LoginActivity.class);
                startActivity(intent);

            }
        });
        btn_get_started.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WecomeRegisterActivity.this,SignUpActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isNetworkAvailable()) {
            // An auto-login value above zero skips this screen, and finish() removes it so that
            // back from MainActivity does not return here.
            if (myDb.getAutoLogin() > 0) {
                startActivity(new Intent(WecomeRegisterActivity.this, MainActivity.class));
                finish();
            }

        }
        else{
            // Replacing the layout removes the login and sign-up buttons until retry restarts this
            // activity with its own intent.
            setContentView(R.layout.activity_no_internet);

            Button btn = findViewById(R.id.btnretry);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);

                }
            });


        }

    }
    /*
         * ---------------------------------------------------------------------------------------------
         * Method is to check network connection
         * --------------------------------------------------------------------------------------------
         */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network, otherwise whether that network reports
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
