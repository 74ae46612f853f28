/*
 * Runs the withdrawal screen: after a network check it shows three tabbed forms, loads the user's
 * withdrawn total and referral and earnings data from the server in background tasks, and posts
 * withdrawal requests. The available balance arrives as an intent extra, and the server's
 * cumulative debit is loaded by getWithdrawalData. Both request buttons stay disabled until that
 * debit has loaded. A click updates the two totals before sending the new cumulative debit, and
 * UPDATE_WITHDRAWAL_DATA_asynk_task undoes that change if the reply is not the success text.
 * getReferData must finish before getEarnHistoryData, because the history query carries the
 * referral id it reads.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawHistoryActivity extends AppCompatActivity {
    TabHost tabHost;
    EditText paytm_name,paytm_mob,paytm_amount;
    EditText upi_name,upi_id,upi_amount;
    Button btn_paytm,btn_upi;
    String rfr_id,rfrby_id;
    /**
     * withdraw_total is the balance still available to withdraw and debit_total is the cumulative
     * amount already withdrawn according to the server; a request moves the same amount from one
     * to the other.
     */
    int refer_total,total,request_amount,withdraw_total,debit_total;
    public String UPDATE_WITHDRAWAL = "https://www.spinserver.example/project/oproject/03_earn_app/insert_withdraw_total.php";
    public String WITHDRAWAL_DATA = "https://www.spinserver.example/project/oproject/03_earn_app/get_withdrawal_data.php";
    /**
     * Raw "debit" text from the withdrawal-data response; the server may send the literal string
     * null here.
     */
    String total_rs ="";
    public String HISTORY_DATA="https://www.spinserver.example/project/oproject/03_earn_app/earn_history.php";
    public String REFERRAL_ID_DATA="https://www.spinserver.example/project/oproject/03_earn_app/getrefferarid.php";
    String dvc_id;
    /**
     * These four lists run in parallel, one entry per history row, and only index 0 is read when
     * totals are computed.
     */
    ArrayList<String> claim_rs_list=new ArrayList<String>();
    ArrayList<String> spin_rs_list=new ArrayList<String>();
    ArrayList<String> task_rs_list=new ArrayList<String>();
    ArrayList<String> refer_rs_list=new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isNetworkAvailable()) {
            setContentView(R.layout.activity_withdraw_history);

            paytm_name = findViewById(R.id.paytm_name);
            paytm_mob = findViewById(R.id.paytm_mob);
            paytm_amount = findViewById(R.id.paytm_amount);
            upi_name = findViewById(R.id.upi_name);
            upi_id = findViewById(R.id.upi_id);
            upi_amount = findViewById(R.id.upi_amount);
            btn_paytm = findViewById(R.id.btn_paytm);
            btn_upi = findViewById(R.id.btn_upi);
            // Disabled until getWithdrawalData sets debit_total, so a click cannot send a
            // cumulative debit built on the default 0.
            btn_paytm.setEnabled(false);
            btn_upi.setEnabled(false);

            //For get Extra
            Intent intent = getIntent();
            // The extra must be a decimal integer string, because Integer.valueOf throws on null
            // or non-numeric text.
            withdraw_total = Integer.valueOf(intent.getStringExtra("debit_total"));

        btn_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three fields must be non-empty; the amount field's content is otherwise
                // unchecked, so non-numeric input would make Integer.valueOf throw below.
                if (!paytm_name.getText().toString().equals("") && !paytm_mob.getText().toString().equals("") && !paytm_amount.getText().toString().equals("")) {
                    // The 1000 minimum is applied to the available balance, not to the amount
                    // typed.
                    if (withdraw_total < 1000) {
                        Toast.makeText(WithdrawHistoryActivity.this, "Minimum withdrawal is Rs. 1000", Toast.LENGTH_SHORT).show();
                    } else {
                        final String paytm_amnt = paytm_amount.getText().toString().trim();
                        request_amount = Integer.valueOf(paytm_amnt);
                        if (withdraw_total>=request_amount) {
                            // The totals change before the server answers. For example, a balance
                            // of 1500, a debit of 200 and a request of 1000 give a debit of 1200
                            // and a balance of 500, and "1200" is what gets posted.
                            debit_total=debit_total+request_amount;
                            withdraw_total=withdraw_total-request_amount;
                            new UPDATE_WITHDRAWAL_DATA_asynk_task().execute(dvc_id,""+debit_total,""+request_amount);
                        } else {
                            Toast.makeText(WithdrawHistoryActivity.this, "Please enter amount less than Rs. " + withdraw_total, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(WithdrawHistoryActivity.this, "Please Fill all field", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Same flow as the first button, reading the second tab's name, id and amount fields
        // instead.
        btn_upi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!upi_name.getText().toString().equals("") && !upi_id.getText().toString().equals("") && !upi_amount.getText().toString().equals("")) {
                    if (withdraw_total < 1000) {
                        Toast.makeText(WithdrawHistoryActivity.this, "Minimum withdrawal is Rs. 1000", Toast.LENGTH_SHORT).show();
                    } else {
                        final String upi_amnt = upi_amount.getText().toString().trim();
                        request_amount = Integer.valueOf(upi_amnt);
                        if (withdraw_total >= request_amount) {
                            debit_total=debit_total+request_amount;
                            withdraw_total=withdraw_total-request_amount;
                            new UPDATE_WITHDRAWAL_DATA_asynk_task().execute(dvc_id,""+debit_total,""+request_amount);
                        } else {
                            Toast.makeText(WithdrawHistoryActivity.this, "Please enter amount less than Rs. " + withdraw_total, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(WithdrawHistoryActivity.this, "Please Fill all field", Toast.LENGTH_SHORT).show();
                }
            }
        });

            // setup() must run before addTab when the TabHost is found by id rather than hosted by
            // a TabActivity.
            tabHost = findViewById(R.id.tabHost);
            tabHost.setup();

            // Create 1st tab
            TabHost.TabSpec spec1 = tabHost.newTabSpec("PayTm");
            // Tab Content
            spec1.setContent(R.id.tab1);
            spec1.setIndicator("PayTm");
            tabHost.addTab(spec1);
            // Create 2nd tabs
            TabHost.TabSpec spec2 = tabHost.newTabSpec("UPI");
            spec2.setContent(R.id.tab2);
            spec2.setIndicator("UPI");
            tabHost.addTab(spec2);
            // Create 3rd tabs
            TabHost.TabSpec spec3 = tabHost.newTabSpec("Paypal");
            spec3.setContent(R.id.tab3);
            spec3.setIndicator("Paypal");
            tabHost.addTab(spec3);


            // The device id keys every server query and the withdrawal post.
            dvc_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The query is appended to the field itself, and the tasks read these fields when they
            // run, so this must happen before they are started.
            REFERRAL_ID_DATA=REFERRAL_ID_DATA+"?device_id="+dvc_id;

            WITHDRAWAL_DATA = WITHDRAWAL_DATA + "?device_id=" + dvc_id;
            new getWithdrawalData().execute();


            new getReferData().execute();

        }else{
            setContentView(R.layout.activity_no_internet);
            Button btnretry=findViewById(R.id.btnretry);
            // Finishing and restarting with the same intent re-runs onCreate, which repeats the
            // network check.
            btnretry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=getIntent();
                    finish();
                    startActivity(i);
                }
            });

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.total_amount_menu, menu);
        MenuItem menuItem=menu.findItem(R.id.action_total_amount);
        // The title is built from withdraw_total when the menu is created.
        menuItem.setTitle(getString(R.string.Rs)+" "+withdraw_total);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    public class getReferData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Making a request to url and getting response
            HttpClient client = new DefaultHttpClient();
            // Connect and read timeouts are 15 seconds each; a timeout surfaces as an IOException
            // caught below.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            HttpGet httpGet = new HttpGet(REFERRAL_ID_DATA);
            try {
                InputStream responce_in = client.execute(httpGet).getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(responce_in));
                // Lines are joined without separators, which still leaves valid JSON for the
                // parser.
                String line = "", responce = "";
                while ((line = reader.readLine()) != null) {
                    responce += line;
                }
                JSONObject jobj = new JSONObject(responce);
                JSONArray jarry = jobj.getJSONArray("data");
                // Each row overwrites rfr_id and rfrby_id, so the last row's values are kept.
                for (int i = 0; i < jarry.length(); i++) {
                    JSONObject jobj1 = jarry.getJSONObject(i).getJSONObject("Category");
                    rfr_id = jobj1.getString("refer");
                    rfrby_id = jobj1.getString("reffer_by");

                }

            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Chained here so the history request is built only after rfr_id has been read.
            HISTORY_DATA=HISTORY_DATA+"?device_id="+ dvc_id + "&reffer_by=" + rfr_id;
            new getEarnHistoryData().execute();
        }
    }

    public class getEarnHistoryData extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Making a request to url and getting response
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            HttpGet httpGet = new HttpGet(HISTORY_DATA);
            try {
                InputStream responce_in = client.execute(httpGet).getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(responce_in));
                String line = "", responce = "";
                while ((line = reader.readLine()) != null) {
                    responce += line;
                }
                JSONObject jobj = new JSONObject(responce);
                JSONArray jarry = jobj.getJSONArray("data");
                // Clearing before refilling stops a repeated run from stacking rows behind stale
                // index-0 values.
                cleardata();
                for (int i = 0; i < jarry.length(); i++) {
                    JSONObject jobj1 = jarry.getJSONObject(i).getJSONObject("Category");
                    claim_rs_list.add(jobj1.getString("claim_rs"));
                    spin_rs_list.add(jobj1.getString("spin_rs"));
                    task_rs_list.add(jobj1.getString("task_rs"));
                    refer_rs_list.add(jobj1.getString("refer_count"));
                }

            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // If the request or parsing failed, nothing was added and no totals are computed.
            if (claim_rs_list.isEmpty()) {
                return;
            }
            // A missing value serialised as the string null counts as 0; any other text must parse
            // as an integer.
            int claim_total=claim_rs_list.get(0).equals("null") ?  0 : Integer.valueOf(claim_rs_list.get(0));
            int spin_total=spin_rs_list.get(0).equals("null") ?  0 : Integer.valueOf(spin_rs_list.get(0));
            int task_total=task_rs_list.get(0).equals("null") ? 0 : Integer.valueOf(task_rs_list.get(0));
            if(!refer_rs_list.get(0).equals("null")) {
                // Referred users get a bonus of 10 on top of 10 per referral
                if (rfrby_id != null && !rfrby_id.equals("")) {
                    // With refer_count "3", a non-empty rfrby_id gives 3*10+10 = 40, otherwise 30.
                    // If refer_count is null, refer_total keeps its previous value, 0 by default.
                    refer_total = Integer.valueOf(refer_rs_list.get(0)) * 10 + 10;
                } else {
                    refer_total = Integer.valueOf(refer_rs_list.get(0)) * 10 + 0;
                }
            }
            // Sum of the four earning sources, using index 0 of each list.
            total=spin_total+claim_total+task_total+refer_total;


        }
    }


    public class getWithdrawalData extends AsyncTask<Void, Void, Void> {
        /**
         * Set only when fetching and parsing both finish without an exception, so onPostExecute
         * can tell a failed load from an empty one.
         */
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Making a request to url and getting response
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            HttpGet httpGet = new HttpGet(WITHDRAWAL_DATA);
            try {
                InputStream responce_in = client.execute(httpGet).getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(responce_in));
                String line="",responce="";
                while ((line = reader.readLine()) != null) {
                    responce += line;
                }
                JSONObject jobj = new JSONObject(responce);
                JSONArray jarry = jobj.getJSONArray("data");


                for (int i = 0; i < jarry.length(); i++) {
                    JSONObject jobj1 = jarry.getJSONObject(i).getJSONObject("Category");
                    // The last row's debit wins; with no rows, total_rs keeps its previous value.
                    total_rs=jobj1.getString("debit");
                }
                loaded = true;

            }catch (MalformedURLException ex){
                ex.printStackTrace();
            }catch (IOException ex){
                ex.printStackTrace();
            }catch (JSONException ex){
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On failure debit_total is not set and the buttons stay disabled.
            if (!loaded) {
                Toast.makeText(WithdrawHistoryActivity.this, "Try later!", Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty or null debit means nothing has been withdrawn yet.
            if(!total_rs.equals("") && !total_rs.equals("null")){
                debit_total=Integer.valueOf(total_rs);
            }else{
                debit_total=0;
            }
            btn_paytm.setEnabled(true);
            btn_upi.setEnabled(true);
        }
    }
    public void cleardata(){
        claim_rs_list.clear();
        spin_rs_list.clear();
        task_rs_list.clear();
        refer_rs_list.clear();
    }

    class UPDATE_WITHDRAWAL_DATA_asynk_task extends AsyncTask<String, Void, String> {
        /**
         * The requested amount is kept so onPostExecute can reverse the click's change to both
         * totals on failure.
         */
        int d_request;
        RequestHandler rh=new RequestHandler();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a reply that is exactly "Successfully" after trimming counts as success; any
            // other text is treated as failure.
            if(s.trim().equals("Successfully")){
                Toast.makeText(WithdrawHistoryActivity.this, "Withdraw success! You will get rewards within 3-4 working days.", Toast.LENGTH_SHORT).show();
                Intent goto_main=new Intent(WithdrawHistoryActivity.this,MainActivity.class);
                startActivity(goto_main);
            }else{
                // Undoes the click's update. In the example above, the totals return from 1200 and
                // 500 to 200 and 1500.
                debit_total=debit_total-d_request;
                withdraw_total=withdraw_total+d_request;
                Toast.makeText(WithdrawHistoryActivity.this, "Withdraw failed! Please try later.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String d_id=params[0];
            String d_debit=params[1];
            // params holds the device id, the new cumulative debit and the requested amount, in
            // that order, matching the execute calls.
            d_request=Integer.valueOf(params[2]);

            HashMap<String,String> data=new HashMap<>();
            data.put("device_id",d_id);
            data.put("debit",d_debit);

            // Only the device id and the cumulative debit are posted, not the requested amount.
            String result=rh.sendPostRequest(UPDATE_WITHDRAWAL,data);
            return result;
        }
    }


 //   Checking Network connection
    private boolean isNetworkAvailable() {
        // A null active network is treated as offline, like a network that exists but is not
        // connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
