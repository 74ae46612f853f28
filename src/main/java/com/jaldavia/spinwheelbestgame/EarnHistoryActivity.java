/*
 * Shows the user's earnings, split by source, and passes the withdrawn total on to the withdraw
 * history screen. Two AsyncTasks run in a chain: getReferData looks up this device's referral
 * record by Android ID, and only when it loads does its onPostExecute start getEarnHistoryData.
 * getEarnHistoryData fetches the history, fills five parallel lists and totals their first entries
 * on screen. The Withdraw button shows an AppLovin interstitial, and the move to
 * WithdrawHistoryActivity happens in adHidden or failedToReceiveAd. With no network, a retry
 * layout is shown instead, and the views, fields and tasks are never set up.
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
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnHistoryActivity extends AppCompatActivity implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

    /**
     * Both URL fields get query strings appended at run time (in onCreate and
     * getReferData.onPostExecute), so each holds the bare endpoint only until that step runs.
     */
    public String HISTORY_DATA = "https://www.earn-backend.example/project/oproject/03_earn_app/earn_history.php";
    public String REFERRAL_ID_DATA = "https://www.earn-backend.example/project/oproject/03_earn_app/getrefferarid.php";

    /**
     * dvc_id holds the device's ANDROID_ID. rfr_id and rfrby_id are filled from the referral
     * response, and stay null if that response has no elements.
     */
    String dvc_id, rfr_id,rfrby_id;
    /**
     * Stays 0 (the field default) unless the first refer_count entry is something other than
     * "null".
     */
    int refer_total;
    /**
     * Copied from the launching intent's "debit_total" extra and forwarded unchanged to
     * WithdrawHistoryActivity.
     */
    String withdraw_total;

    Button btnBack, btn_withdraw;
    TextView claim_rs_txt, spin_rs_txt, task_rs_txt, total_rs_txt, refer_rs_txt;

    /**
     * These five lists are filled together on the background thread, one entry per history
     * element. onPostExecute reads only index 0 of each.
     */
    ArrayList<String> claim_rs_list = new ArrayList<>();
    ArrayList<String> spin_rs_list = new ArrayList<>();
    ArrayList<String> task_rs_list = new ArrayList<>();
    ArrayList<String> refer_rs_list = new ArrayList<>();
    ArrayList<String> applovin_rs = new ArrayList<>();
    /**
     * Created once in onCreate. Its listeners are attached on each Withdraw tap, just before
     * show().
     */
    private AppLovinInterstitialAdDialog interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only this branch sets the views and fields, so the ad callbacks and both tasks rely on
        // it having run.
        if (isNetworkAvailable()) {
            setContentView(R.layout.activity_earn_history);

            claim_rs_txt = findViewById(R.id.claim_rs);
            spin_rs_txt = findViewById(R.id.spin_rs);
            task_rs_txt = findViewById(R.id.task_rs);
            total_rs_txt = findViewById(R.id.total_rs);
            refer_rs_txt = findViewById(R.id.refer_rs);

            btn_withdraw = findViewById(R.id.btn_withdraw);
            btnBack = findViewById(R.id.btnBack);
            withdraw_total = getIntent().getStringExtra("debit_total");

            interstitialAd =  AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a new MainActivity rather than finishing, so this screen stays on the
                    // back stack.
                    Intent main_intent = new Intent(EarnHistoryActivity.this, MainActivity.class);
                    startActivity(main_intent);
                }
            });

            btn_withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interstitialAd.setAdLoadListener(EarnHistoryActivity.this);
                    interstitialAd.setAdDisplayListener(EarnHistoryActivity.this);
                    interstitialAd.setAdClickListener(EarnHistoryActivity.this);
                    // show() returns right away. Navigation waits for adHidden (ad closed) or
                    // failedToReceiveAd (ad did not load), and both open the same screen.
                    interstitialAd.show();
                    Toast.makeText(EarnHistoryActivity.this, "Wait! ad loading...", Toast.LENGTH_SHORT).show();
                }
            });

            dvc_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The device ID is the only key sent to the referral endpoint.
            REFERRAL_ID_DATA = REFERRAL_ID_DATA + "?device_id=" + dvc_id;
            new getReferData().execute();

        }else {
            setContentView(R.layout.activity_no_internet);
            Button btnretry = findViewById(R.id.btnretry);
            btnretry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing and restarting with the same intent reruns onCreate, and with it
                    // the network check.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            });
        }
    }


    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // Runs after the interstitial closes and carries debit_total forward.
        Intent earn_withdraw_intent = new Intent(this, WithdrawHistoryActivity.class);
        earn_withdraw_intent.putExtra("debit_total", withdraw_total);
        startActivity(earn_withdraw_intent);
    }


    public class getReferData extends AsyncTask<Void, Void, Void> {
        /**
         * Set true only after the request and the JSON parse finish without a caught exception.
         * Any failure leaves it false, and the history task is never started.
         */
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParameters = httpClient.getParams();
                // The 15000 ms value is used both as the connect timeout and as the socket read
                // timeout.
                int timeoutSocket = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpGet httpGet = new HttpGet(REFERRAL_ID_DATA);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                // Lines are joined with no separator, which is harmless for JSON but drops any
                // line breaks in the body.
                String data_line = "";
                String s;
                while ((s = bufferedReader.readLine()) != null){
                    data_line += s;
                }


                JSONObject jsonObject = new JSONObject(data_line);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Each element overwrites rfr_id and rfrby_id, so the last element in "data" wins.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    JSONObject category = obj.getJSONObject("Category");

                    rfr_id = category.getString("refer");
                    rfrby_id = category.getString("reffer_by");

                }
                loaded = true;

            }  catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if (!loaded) {
                Toast.makeText(EarnHistoryActivity.this, "Try later!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The "refer" value from the lookup is sent as the reffer_by parameter. If it is still
            // null, string concatenation writes the text "null".
            HISTORY_DATA = HISTORY_DATA + "?device_id="+dvc_id+"&reffer_by="+rfr_id;
            new getEarnHistoryData().execute();

        }
    }

    public class getEarnHistoryData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParameters = httpClient.getParams();
                int timeoutSocket = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpGet httpGet = new HttpGet(HISTORY_DATA);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                String data_line = "";
                String s;
                while ((s = bufferedReader.readLine()) != null){
                    data_line += s;
                }


                JSONObject jsonObject = new JSONObject(data_line);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Cleared only after the response parses as an object with a "data" array, so a
                // failed request leaves the lists as they were.
                cleardata();

                // Each element adds one entry to all five lists in the same order, which keeps
                // index i aligned across them.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    JSONObject category = obj.getJSONObject("Category");
                    claim_rs_list.add(category.getString("claim_rs"));
                    spin_rs_list.add(category.getString("spin_rs"));
                    task_rs_list.add(category.getString("task_rs"));
                    refer_rs_list.add(category.getString("refer_count"));
                    applovin_rs.add(category.getString("applovin_rs"));

                }

            }  catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            int claim;
            int spin;
            int task;
            int applovin = 0;

            // Only the claim list is checked, because all five lists grow together.
            if (claim_rs_list.isEmpty()) {
                Toast.makeText(EarnHistoryActivity.this, "Try later!", Toast.LENGTH_SHORT).show();
                return;
            }
            // org.json's getString turns a JSON null into the text "null". Such a field counts as
            // 0 and leaves its text view unchanged.
            if (!claim_rs_list.get(0).equals("null")) {
                claim = Integer.valueOf(claim_rs_list.get(0));
                claim_rs_txt.setText(getString(R.string.Rs) + " "+ claim_rs_list.get(0));
            } else {
                claim = 0;
            }

            if (!spin_rs_list.get(0).equals("null")) {
                spin = Integer.valueOf(spin_rs_list.get(0));
                spin_rs_txt.setText(getString(R.string.Rs) + " "+ spin_rs_list.get(0));
            } else {
                spin = 0;
            }

            if (!task_rs_list.get(0).equals("null")) {
                task = Integer.valueOf(task_rs_list.get(0));
                task_rs_txt.setText(getString(R.string.Rs) + " "+ task_rs_list.get(0));
            } else {
                task = 0;
                // The task field is the only null field that also shows a toast.
                Toast.makeText(EarnHistoryActivity.this, "Complete task to see earning",Toast.LENGTH_SHORT).show();
            }

            // The AppLovin amount is shown inside the task line (applovin + task) and is also
            // added to the total on its own.
            if (!applovin_rs.get(0).equals("null")) {

                applovin = Integer.valueOf(applovin_rs.get(0));
                task_rs_txt.setText(getString(R.string.Rs) + " "+ (applovin + task));
            }

                // Example: refer_count "2" with a non-empty rfrby_id gives 2*10+10 = 30. With
                // rfrby_id null or empty, it gives 20.
                if (!refer_rs_list.get(0).equals("null")) {

                // 10 per referral, plus a 10 bonus when this user was referred by someone
                if (rfrby_id != null && !rfrby_id.equals(""))
                    refer_total = (Integer.valueOf(refer_rs_list.get(0))*10+10);
                else
                    refer_total = Integer.valueOf(refer_rs_list.get(0))*10+0;
                refer_rs_txt.setText(getString(R.string.Rs) + " "+ refer_total);
            }

            // Example: claim 5, spin 3, task 2, applovin 4 and refer_total 30 give 44, while the
            // task line shows Rs 6.
            int total = claim + spin + task +  refer_total + applovin;

            // Unlike the other fields, the total is shown without the currency prefix.
            total_rs_txt.setText(""+total);

        }
    }

    /**
     * Empties all five history lists so that index 0 refers to the newest response.
     */
    public void cleardata(){

        claim_rs_list.clear();
        spin_rs_list.clear();
        task_rs_list.clear();
        refer_rs_list.clear();
        applovin_rs.clear();

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void failedToReceiveAd(int i) {
        // The same navigation as adHidden, so a Withdraw tap reaches the withdraw history whether
        // or not the ad loads.
        Intent earn_withdraw_intent = new Intent(this, WithdrawHistoryActivity.class);
        earn_withdraw_intent.putExtra("debit_total", withdraw_total);
        startActivity(earn_withdraw_intent);
    }

    /**
     * The three callbacks below are left empty. They exist only to satisfy the AppLovin listener
     * interfaces.
     */
    @Override
    public void adReceived(AppLovinAd appLovinAd) {

    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {

    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {

    }
}
