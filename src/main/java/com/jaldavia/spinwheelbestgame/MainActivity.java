/*
 * Home screen: online, it wires five buttons to other screens and, on each resume, runs getData to
 * reload the spin record and the wallet balance; offline, it shows a retry layout. getData makes
 * four GET requests in sequence on a background thread, each parsed by getCategory and amount, and
 * hands its results to the main thread in onPostExecute, the only place spinData and balance
 * change. The spin and wallet buttons read those two fields, so they reflect the last finished
 * load.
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

import com.jaldavia.spinwheelbestgame.coloumModule.LoginColumn;
import com.jaldavia.spinwheelbestgame.coloumModule.SpinModule;
import com.jaldavia.spinwheelbestgame.dataModule.SpinData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public String DATA = "https://www.backend.example/project/oproject/03_earn_app/data.php";
    public String REFERRAL_ID_DATA = "https://www.earn-backend.example/project/oproject/03_earn_app/getrefferarid.php";
    public String HISTORY_DATA = "https://www.earn-backend.example/project/oproject/03_earn_app/earn_history.php";
    public String WITHDRAWAL_DATA = "https://www.spinserver.example/project/oproject/03_earn_app/get_withdrawal_data.php";

    /**
     * The device's ANDROID_ID, sent as device_id on all four requests.
     */
    String dvc_id;
    /**
     * Null until a load finishes with a spin record; the spin button refuses to start without it.
     */
    SpinData spinData;
    /**
     * Wallet total from the last load that completed without error; 0 before any.
     */
    int balance;
    TextView txt_wallet;
    Button btn_spin, btn_daily_reward, btn_task, btn_wallet, btn_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNetworkAvailable()) {
            setContentView(R.layout.activity_main);
            dvc_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            txt_wallet = findViewById(R.id.txt_wallet);
            btn_spin = findViewById(R.id.btn_spin);
            btn_daily_reward = findViewById(R.id.btn_daily_reward);
            btn_task = findViewById(R.id.btn_task);
            btn_wallet = findViewById(R.id.btn_wallet);
            btn_help = findViewById(R.id.btn_help);

            btn_spin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spinData == null) {
                        Toast.makeText(MainActivity.this, "Please claim the daily reward first", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(MainActivity.this, SpinWheelActivity.class);
                    // Each record field goes as an extra keyed by its SpinModule name.
                    intent.putExtra(SpinModule.date, spinData.getDate());
                    intent.putExtra(SpinModule.spin_count, spinData.getSpin_count());
                    intent.putExtra(SpinModule.spin_point, spinData.getSpin_point());
                    intent.putExtra(SpinModule.total_count, spinData.getTotal_count());
                    intent.putExtra(SpinModule.rs, spinData.getRs());
                    intent.putExtra(SpinModule.spin_rs, spinData.getSpin_rs());
                    intent.putExtra(SpinModule.claim_sts, spinData.getClaim_sts());
                    startActivity(intent);
                }
            });
            btn_daily_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, DailyRewardActivity.class));
                }
            });
            btn_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, HotTaskMainActivity.class));
                }
            });
            btn_wallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, EarnHistoryActivity.class);
                    // Sent as text, so a balance of 42 becomes the extra "42".
                    intent.putExtra("debit_total", "" + balance);
                    startActivity(intent);
                }
            });
            btn_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, Help.class));
                }
            });
        } else {
            setContentView(R.layout.activity_no_internet);
            Button btnretry = findViewById(R.id.btnretry);
            btnretry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relaunching the same intent reruns onCreate and its network check.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads; offline it is skipped
        // and the last values stay.
        if (isNetworkAvailable()) {
            new getData().execute();
        }
    }

    /**
     * Loads the spin record, then the wallet: what EarnHistoryActivity totals (claim, spin, task
     * and referral earnings) less what has been withdrawn.
     */
    public class getData extends AsyncTask<Void, Void, Integer> {
        /**
         * Filled on the background thread and handed to spinData only in onPostExecute on the main
         * thread.
         */
        SpinData record;

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                JSONObject spin = getCategory(DATA + "?device_id=" + dvc_id);
                // getCategory gives null for an empty data array, which leaves record null.
                if (spin != null) {
                    record = new SpinData(spin.getString(SpinModule.device_id), spin.getString(SpinModule.date),
                            spin.getString(SpinModule.spin_count), spin.getString(SpinModule.spin_point),
                            spin.getString(SpinModule.total_count), spin.getString(SpinModule.rs),
                            spin.getString(SpinModule.claim_sts), spin.getString(SpinModule.spin_rs));
                }
                JSONObject user = getCategory(REFERRAL_ID_DATA + "?device_id=" + dvc_id);
                // With no user record, rfr_id stays null and string concatenation puts it in the
                // history query as the text null, while rfrby_id is empty so no referred bonus is
                // added.
                String rfr_id = user == null ? null : user.getString(LoginColumn.refer);
                String rfrby_id = user == null ? "" : user.getString(LoginColumn.reffer_by);

                JSONObject history = getCategory(HISTORY_DATA + "?device_id=" + dvc_id + "&reffer_by=" + rfr_id);
                int total = 0;
                if (history != null) {
                    // The four earnings fields are summed, each missing or empty one counting as
                    // 0.
                    total = amount(history, "claim_rs") + amount(history, "spin_rs") + amount(history, "task_rs")
                            + amount(history, "applovin_rs");
                    // Referral pay applies only when refer_count is present: 10 per referral plus
                    // 10 if this user has a referrer, so 3 referrals and a referrer add 40,
                    // without the referrer 30.
                    if (!history.isNull("refer_count")) {
                        total += amount(history, "refer_count") * 10 + (rfrby_id.equals("") ? 0 : 10);
                    }
                }
                JSONObject withdrawal = getCategory(WITHDRAWAL_DATA + "?device_id=" + dvc_id);
                // A missing withdrawal record counts as no debit; earnings of 75 and a debit of 20
                // give 55.
                return total - (withdrawal == null ? 0 : amount(withdrawal, "debit"));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer total) {
            // Assigned even when total is null, so a failed load can still replace or clear
            // spinData.
            spinData = record;
            if (total != null) {
                balance = total;
                txt_wallet.setText(getString(R.string.Rs) + " " + balance);
            }
        }
    }

    /**
     * Null or empty values count as 0, otherwise the text is parsed, so "12" gives 12.
     */
    private int amount(JSONObject json, String key) throws JSONException {
        return json.isNull(key) || json.getString(key).equals("") ? 0 : Integer.valueOf(json.getString(key));
    }

    /**
     * The first record of a {"data":[{"Category":{...}}]} answer, or null when there is none.
     */
    private JSONObject getCategory(String url) throws IOException, JSONException {
        HttpClient httpClient = new DefaultHttpClient();
        // 15-second limits on connecting and on waiting for data.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
        InputStream is = httpClient.execute(new HttpGet(url)).getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line, result = "";
        // Lines are joined with no separator; the JSON parse does not need the line breaks.
        while ((line = reader.readLine()) != null) {
            result += line;
        }
        JSONArray data = new JSONObject(result).getJSONArray("data");
        // Only the first element's Category object is used; later elements are ignored.
        return data.length() > 0 ? data.getJSONObject(0).getJSONObject("Category") : null;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
