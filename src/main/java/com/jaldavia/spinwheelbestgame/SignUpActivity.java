/*
 * Collects sign-up details, checks them on the device and posts them to a registration endpoint
 * from a background task. onCreate checks connectivity once. With a network it shows the form,
 * records the current date and the device's Android ID, and wires the sign-up and login buttons.
 * Without one it shows a retry screen. A sign-up click runs getValidation, copies the fields in a
 * fixed order into Registration_asynk_task, and that task's result decides whether LoginActivity
 * opens or the server's reply is toasted.
 */
package com.jaldavia.spinwheelbestgame;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SignUpActivity extends AppCompatActivity {
    EditText et_user_name, et_mobile,et_email_address,et_password,et_conf_password,et_refer_code;
    Button btn_signup;
    /**
     * Filled in onCreate and on each valid sign-up click; their order in the execute call must
     * match the indexes read in doInBackground.
     */
    String str_date,str_devcid,str_user_name,str_mobile,str_email,str_password,str_refer;
    TextView go_Login;
    public String REGISTRATION = "https://www.server.example/project/oproject/03_earn_app/registration.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form views are looked up only in this branch, so getValidation and the sign-up
        // listener depend on the connected layout.
        if(isNetworkAvailable()){
            setContentView(R.layout.activity_sign_up);
            et_user_name=findViewById(R.id.et_user_name);
            et_mobile=findViewById(R.id.et_mobile);
            et_email_address=findViewById(R.id.et_email_address);
            et_password=findViewById(R.id.et_password);
            et_conf_password=findViewById(R.id.et_conf_password);
            et_refer_code=findViewById(R.id.et_refer_code);
            go_Login=findViewById(R.id.go_Login) ;
            Date c = Calendar.getInstance().getTime();
            // Formats as two-digit day, the locale's short month name and four-digit year, joined
            // by hyphens; the value is fixed when the screen is created, not when the button is
            // pressed.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            str_date = df.format(c);
            // Sent to the server as device_id.
            str_devcid = Settings.Secure.getString(SignUpActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            btn_signup=findViewById(R.id.btn_signup) ;
            btn_signup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String str_validation = getValidation();
                    // An empty result means every check in getValidation passed.
                    if (str_validation.equals("")) {
                        str_user_name = et_user_name.getText().toString();
                        str_mobile = et_mobile.getText().toString();
                        str_email = et_email_address.getText().toString();
                        str_password = et_password.getText().toString();
                        str_refer = et_refer_code.getText().toString();
                        // Order is device id, date, name, mobile, email, password, refer code,
                        // which doInBackground reads as indexes 0 to 6.
                        new Registration_asynk_task().execute(str_devcid,str_date,str_user_name,str_mobile,str_email,str_password,str_refer);
                    } else {
                        Toast.makeText(SignUpActivity.this, str_validation, Toast.LENGTH_SHORT).show();
                    }


                }
            });


            go_Login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent iLogin = new Intent(SignUpActivity.this, LoginActivity.class);
                    startActivity(iLogin);
                }
            });

        }else{
            setContentView(R.layout.activity_no_internet);
            Button retry = findViewById(R.id.btnretry);

            retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Restart this activity to check the connection again
                    Intent in = getIntent();
                    // Finishing and then starting the same intent recreates the activity, so
                    // onCreate repeats the connectivity check.
                    finish();
                    startActivity(in);
                }
            });
        }


    }
    /**
     * Checks run top to bottom and return the first failing message; for example, a nine-digit
     * mobile with an empty email returns the mobile-length message. The email format is not
     * checked and the refer code is optional.
     */
    public String getValidation() {
        if(et_user_name.getText().toString().equals("")){
            return "Please Enter User Name";
        }else if(et_mobile.getText().toString().equals("")){
            return "Please Enter Mobile Number";
        }else if(et_mobile.getText().length()<10){
            return "Please Enter Valid  Mobile Number";
        }else if(et_email_address.getText().toString().equals("")){
            return "Please Enter Email Address";
        }else if(et_password.getText().toString().equals("")){
            return "Please Enter Password";
        }else if(et_conf_password.getText().toString().equals("")){
            return "Please Enter Conform Password";
        }else if(!et_conf_password.getText().toString().equals(et_password.getText().toString())){
            return "Password And Conform Password Not Same";
        }else {
            return "";
        }
    }
    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }
    class Registration_asynk_task extends AsyncTask<String,Void,String> {
        RequestHandler rh = new RequestHandler();
        String d_id,d_dt,d_u,d_m,d_e,d_p,d_r,d_rb,d_c;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            // The reply is trimmed, so a value such as "Successfully" followed by a newline still
            // counts as success; any other reply is shown as-is.
            if (string.trim().equals("Successfully")) {

                Intent iLogin = new Intent(SignUpActivity.this, LoginActivity.class);
                startActivity(iLogin);
                Toast.makeText(SignUpActivity.this, "Successfully", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(SignUpActivity.this,string,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... string) {

            // Positional arguments come from the execute call in the sign-up listener.
            d_id = string[0];
            d_dt = string[1];
            d_u = string[2];
            d_m = string[3];
            d_e = string[4];
            d_p = string[5];
            d_r = string[6];

            // These keys are the field names sent in the POST to REGISTRATION.
            HashMap<String, String> params = new HashMap<>();
            params.put("device_id", d_id);
            params.put("date", d_dt);
            params.put("user_name", d_u);
            params.put("mobile_no", d_m);
            params.put("email", d_e);
            params.put("password", d_p);
            // The refer code is sent even when the field was left empty.
            params.put("reffer_by", d_r);

            // Runs off the UI thread; the returned text becomes the argument of onPostExecute.
            String res = rh.sendPostRequest(REGISTRATION, params);
            return res;
        }
    }
}
