/*
 * Only inflates one fixed layout when created; the activity keeps no state and handles no input of
 * its own.
 */
package com.jaldavia.spinwheelbestgame;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CommingSoon extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comming_soon);

    }
}
