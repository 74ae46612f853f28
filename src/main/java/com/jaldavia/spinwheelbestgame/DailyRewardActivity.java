/*
 * Runs the daily reward claim screen. With a network it fetches this device's reward record,
 * enables the claim button five seconds after a successful load, and shows an interstitial ad when
 * the button is pressed. When the ad closes, adHidden picks the outcome from row 0 of the fetched
 * record. If there is no record, it creates one with starting values. If the claim date equals
 * today, it shows a countdown to midnight; for any other date it posts a check-in that raises rs
 * by one. The rows live in static lists filled by getData, and without a network a retry screen
 * relaunches the activity with its original intent.
 */
package com.jaldavia.spinwheelbestgame;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.adview.AppLovinAdView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyRewardActivity extends AppCompatActivity implements
        AppLovinAdLoadListener,
        AppLovinAdDisplayListener,
        AppLovinAdClickListener{
   /**
    * onCreate appends this device's id as a query parameter, so getData requests the URL with that
    * id attached.
    */
   public String DATA = "https://www.backend.example/project/oproject/03_earn_app/data.php";
    public static final String UPDATE_SPIN = "https://www.backend.example/project/oproject/03_earn_app/update_spin.php";
    /**
     * Check-ins for an existing record are posted here, while a brand-new record goes to
     * UPDATE_SPIN.
     */
    public String CHECK_IN = "https://www.backend.example/project/oproject/03_earn_app/check_in.php";
    String adId;

    LinearLayout lin_whatsapp,lin_rate, lin_more, lin_fb;
    private AppLovinInterstitialAdDialog interstitialAd;
    /**
     * These eight parallel lists hold one entry per fetched row, with each row's fields at the
     * same index. They are static, so every instance shares them and they outlive the activity.
     * getData clears and refills them.
     */
    public static ArrayList<String> device_id_list = new ArrayList<>();
    public static ArrayList<String> date_list = new ArrayList<>();
    static ArrayList<String> spin_count_list = new ArrayList<>();
    static ArrayList<String> spin_point_list = new ArrayList<>();
    static ArrayList<String> total_count_list = new ArrayList<>();
    static ArrayList<String> rs_list = new ArrayList<>();
    static ArrayList<String> claim_sts_list = new ArrayList<>();
    static ArrayList<String> spin_rs_list = new ArrayList<>();


    /**
     * dvc_id is the platform's ANDROID_ID and dt is today's date as text; both are sent to the
     * server, and dt is compared against claim_sts.
     */
    String dvc_id,dt;
    Button btn_claim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the online branch builds the reward screen and starts loading; offline, just the
        // retry layout is shown.
        if (isNetworkAvailable()) {
            setContentView(R.layout.activity_daily_reward);
            adId = getIntent().getStringExtra("adId");
            Date currentTime = Calendar.getInstance().getTime();
            // The pattern gives day, abbreviated month name and year in the default locale, and
            // the stored claim_sts must come back in this exact text for the already-claimed check
            // in adHidden to match.
            dt = new SimpleDateFormat("dd-MMM-yyyy").format(currentTime);
            dvc_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            DATA = DATA + "?device_id=" + dvc_id;

            // The banner's listeners below are all empty, so banner loading never changes the
            // claim button.
            AppLovinAdView ap = findViewById(R.id.ad_view);
            ap.loadNextAd();
            // The interstitial is only created here. Its listeners are attached in the claim click
            // handler, so this activity's ad callbacks fire for it only after the button has been
            // tapped.
            interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance( this ), this );
            ap.setAdLoadListener( new AppLovinAdLoadListener()
            {
                @Override
                public void adReceived(AppLovinAd ad)
                {

                }

                @Override
                public void failedToReceiveAd(int errorCode)
                {

                }
            } );
            ap.setAdDisplayListener( new AppLovinAdDisplayListener()
            {
                @Override
                public void adDisplayed(AppLovinAd ad) {}
                @Override
                public void adHidden(AppLovinAd ad) {}
            } );

            ap.setAdClickListener( new AppLovinAdClickListener()
            {
                @Override
                public void adClicked(AppLovinAd ad) {}
            } );


            lin_whatsapp = findViewById(R.id.lin_whatsapp);
            lin_rate = findViewById(R.id.lin_rate);
            lin_more = findViewById(R.id.lin_more);

            btn_claim = findViewById(R.id.btn_claim);
            // The button starts disabled and greyed out. countdown re-enables it five seconds
            // after getData loads successfully; if the load fails, it stays disabled.
            btn_claim.setEnabled(false);
            new getData().execute();

            btn_claim.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));
            Toast.makeText(this, "Please wait 5 sec to enable claim button!", Toast.LENGTH_LONG).show();

            btn_claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Registering the activity routes the interstitial's events to adReceived,
                    // failedToReceiveAd and adHidden, and adHidden is where the reward is granted
                    // or refused.
                    interstitialAd.setAdLoadListener( DailyRewardActivity.this );
                    interstitialAd.setAdDisplayListener( DailyRewardActivity.this );
                    interstitialAd.setAdClickListener( DailyRewardActivity.this );

                    interstitialAd.show();
                    Toast.makeText(DailyRewardActivity.this, "Wait! ad loading...", Toast.LENGTH_SHORT).show();
                }
            });
            lin_whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharingToSocialMedia("com.whatsapp");
                }
            });

            lin_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's own store listing through the market scheme.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(in);
                }
            });

            lin_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name with no matching installed package makes SharingToSocialMedia send
                    // the share untargeted.
                    SharingToSocialMedia(" ");
                }
            });
        }else {
            setContentView(R.layout.activity_no_internet);
            Button no_btn_retry = findViewById(R.id.btnretry);
            no_btn_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Relaunching with the same intent keeps its extras, such as adId, and runs
                    // the network check again.
                    Intent splsh_sd = getIntent();
                    finish();
                    startActivity(splsh_sd);
                }
            });
        }
    }

    /**
     * A loaded interstitial re-enables the button, and a load failure disables it until a later
     * success.
     */
    @Override
    public void adReceived(AppLovinAd ad) {btn_claim.setEnabled(true);}

    @Override
    public void failedToReceiveAd(int errorCode) {Toast.makeText(this, "Try later!", Toast.LENGTH_SHORT).show();btn_claim.setEnabled(false);}

    @Override
    public void adDisplayed(AppLovinAd ad) {}

    /**
     * Runs when the interstitial is dismissed and decides the reward from row 0 of the shared
     * lists, so what getData last stored there determines the outcome.
     */
    @Override
    public void adHidden(AppLovinAd ad) {
        final Dialog dialog = new Dialog(this);

        // An empty claim_sts_list means getData found no row, so the else branch creates a new
        // record.
        if(claim_sts_list.size()>0) {
            // A stored claim date equal to today means the reward was already taken. trim ignores
            // whitespace around the server's value.
            if(claim_sts_list.get(0).trim().equals(dt)){
                dialog.setContentView(R.layout.popup_sorry);
                final TextView countdown = dialog.findViewById(R.id.countdown);
                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat hur = new SimpleDateFormat("HH");
                SimpleDateFormat min = new SimpleDateFormat("mm");
                SimpleDateFormat sec = new SimpleDateFormat("ss");
                // time left until midnight
                long millis = 86400000L - ((Integer.valueOf(hur.format(currentTime)) * 3600 * 1000)
                        + (Integer.valueOf(min.format(currentTime)) * 60 * 1000)
                        + (Integer.valueOf(sec.format(currentTime)) * 1000));

                // At 15:30:20, millis is 86400000 - (54000000 + 1800000 + 20000) = 30580000, which
                // the first tick shows as 8:29:40.
                new CountDownTimer(millis, 1000) { // adjust the milli seconds here

                    public void onTick(long millisUntilFinished) {
                        // Whole hours, then whole minutes, are removed before the next unit is
                        // taken, so each field holds only its own remainder.
                        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                        millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                        millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        // Fields are not zero-padded, so 3 minutes 5 seconds left shows as 0:3:5.
                        countdown.setText("" + hours + ":" + minutes + ":" + seconds);
                    }
                    public void onFinish() {
                        countdown.setText("Finish!");
                    }
                }.start();
            }else {
                // rs is parsed and incremented, so a stored "4" is posted as "5". It must be
                // numeric text or Integer.valueOf throws NumberFormatException.
                int check_in_rs = Integer.valueOf(rs_list.get(0)) + 1;
                // dt goes in second position, which UPDATE_Check_IN_asynk_task sends as claim_sts,
                // so a later fetch today takes the sorry branch.
                new  UPDATE_Check_IN_asynk_task().execute(dvc_id,dt,check_in_rs+"");
                dialog.setContentView(R.layout.popup_congrats);
            }
            // Both popup layouts need a dialogButtonOK, since this lookup runs after either one is
            // set.
            Button btn = dialog.findViewById(R.id.dialogButtonOK);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Starts an asynchronous reload of the shared lists and does not wait for it
                    // before opening MainActivity.
                    new getData().execute();
                    Intent it = new Intent(DailyRewardActivity.this,MainActivity.class);
                    startActivity(it);
                    Toast.makeText(DailyRewardActivity.this.getApplicationContext(), "Next claim! Come Tomorrow!", Toast.LENGTH_LONG).show();
                }
            });
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }else{
            // Arguments map by position to device_id, date, spin_count, total_count, spin_point,
            // rs, claim_sts and spin_rs. The new record therefore starts with spin_count 0,
            // total_count 10, spin_point 0, rs 1, spin_rs 0 and today as claim_sts.
            new  UPDATE_SPIN_asynk_task().execute(dvc_id,dt,"0","10","0","1",dt,"0");
            dialog.setContentView(R.layout.popup_congrats);
            Button btn = dialog.findViewById(R.id.dialogButtonOK);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    new getData().execute();
                    Intent it = new Intent(DailyRewardActivity.this,MainActivity.class);
                    startActivity(it);
                    Toast.makeText(DailyRewardActivity.this.getApplicationContext(), "Rewards added successfully to the wallet", Toast.LENGTH_LONG).show();
                }
            });
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    @Override
    public void adClicked(AppLovinAd ad) {}
    /**
     * Builds a plain-text ACTION_SEND. When the named package is installed the intent is bound to
     * it; otherwise the system resolves any handler.
     */
    public void SharingToSocialMedia(String appName) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "Want to earn money - Just download \"Spin Wheel Game App\" TO EARN UNLIMITED MONEY DAILY: https://play.google.com/store/apps/details?id=com.jaldavia.spinwheelbestgame");
        i.setType("text/plain");

        boolean appInstalled = checkAppInstall(appName);
        if (appInstalled == true) {
            i.setPackage(appName);
            startActivity(i);
        } else{
            startActivity(i);
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is what yields false.
     */
    private boolean checkAppInstall(String uri) {
        PackageManager mPackageManager = getPackageManager();
        boolean app_installed = false;
        try {
            mPackageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e){
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Waits five seconds, then enables and recolours the claim button; getData calls this only
     * after a successful load.
     */
    public void countdown(){
        new CountDownTimer(5000, 1000) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
            }

            public void onFinish() {
                btn_claim.setEnabled(true);
                btn_claim.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }.start();
    }
    /**
     * Emptying every list first keeps a reload from appending to rows from an earlier fetch.
     */
    public void clearData(){
        device_id_list.clear();
        date_list.clear();
        spin_count_list.clear();
        spin_point_list.clear();
        total_count_list.clear();
        rs_list.clear();
        claim_sts_list.clear();
        spin_rs_list.clear();
    }

    /**
     * Fetches the record off the UI thread into the static lists. On completion, on the UI thread,
     * it either shows a failure toast or starts the five-second enable countdown.
     */
    public class getData extends AsyncTask<Void,Void,Void>{
        /**
         * Starts false and is set true only after every row has parsed. An IO or JSON exception
         * leaves it false, and the lists may then be empty or partly filled.
         */
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            clearData();
            try {
                // Connecting and waiting for data each time out after 15000 ms, which surfaces as
                // an IOException.
                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
                HttpGet httpGet = new HttpGet(DATA);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                String result = "";
                // Lines are joined without separators, which does not change how the JSON parses.
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                // The response must be an object whose data array holds objects, each wrapping its
                // fields in a Category object; any missing key throws JSONException.
                JSONObject jObj = new JSONObject(result);
                JSONArray jArray = jObj.getJSONArray("data");
                for(int i = 0; i < jArray.length(); i++){
                    JSONObject jsub = jArray.getJSONObject(i);
                    JSONObject json = jsub.getJSONObject("Category");

                    device_id_list.add(json.getString("device_id"));
                    date_list.add(json.getString("date"));
                    spin_count_list.add(json.getString("spin_count"));
                    spin_point_list.add(json.getString("spin_point"));
                    total_count_list.add(json.getString("total_count"));
                    rs_list.add(json.getString("rs"));
                    claim_sts_list.add(json.getString("claim_sts"));
                    spin_rs_list.add(json.getString("spin_rs"));
                }
                loaded = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!loaded) {
                Toast.makeText(DailyRewardActivity.this, "Try later!", Toast.LENGTH_SHORT).show();
                return;
            }
            countdown();

        }
    }

    /**
     * A null active network counts as offline; otherwise the result is whether it reports
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posts a full record to UPDATE_SPIN. execute needs eight strings in the order read below, and
     * they are handed as a key-value map to RequestHandler.sendPostRequest.
     */
    class  UPDATE_SPIN_asynk_task extends AsyncTask<String, Void, String> {
        RequestHandler rh = new RequestHandler();
        String d_scount,d_tcount,d_spoint;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // The server's reply is returned by doInBackground, but completion only calls super.
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... arg0) {
            String d_id = arg0[0];
            String d_date = arg0[1];
            d_scount = arg0[2];
            d_tcount = arg0[3];
            d_spoint = arg0[4];
            String d_rs = arg0[5];
            String d_cs = arg0[6];
            String d_sr = arg0[7];

            HashMap<String, String> data = new HashMap<>();
            data.put("device_id", d_id);
            data.put("date", d_date);
            data.put("spin_count", d_scount);
            data.put("total_count", d_tcount);
            data.put("spin_point", d_spoint);
            data.put("rs", d_rs);
            data.put("claim_sts", d_cs);
            data.put("spin_rs", d_sr);

            String result = rh.sendPostRequest(UPDATE_SPIN,data);

            return result;
        }
    }

    /**
     * Posts a check-in to CHECK_IN from three strings: the device id, the claim date (sent under
     * claim_sts), and the new rs value.
     */
    class  UPDATE_Check_IN_asynk_task extends AsyncTask<String, Void, String> {
        RequestHandler rh = new RequestHandler();
        String d_id,d_cs,d_rs;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... arg0) {
            d_id = arg0[0];
            d_cs = arg0[1];
            d_rs = arg0[2];

            HashMap<String, String> data = new HashMap<>();
            data.put("device_id", d_id);
            data.put("claim_sts", d_cs);
            data.put("rs", d_rs);

            String result = rh.sendPostRequest(CHECK_IN,data);

            return result;
        }
    }
}
