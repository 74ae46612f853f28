/*
 * Runs a daily ad task for one device. It fetches today's progress from a server, shows up to 20
 * interstitial ad views on a progress ring, and posts each finished view back. onCreate builds the
 * query from ANDROID_ID and the formatted date, starts getTaskData, and starts a 5-second
 * countdown that enables the button once data has loaded. Each ad close in adHidden bumps imp and
 * posts it through the Task1 or Task2 updater. Their onPostExecute then opens TaskThirdActivity,
 * returns to TaskMainActivity, or, after a click, compares user app counts to decide whether
 * UpdateTaskRs_asynk_task posts a reward. imp, clck, click and the wait fields are static, so
 * every instance in the process shares them.
 */
package com.jaldavia.spinwheelbestgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.spinwheelbestgame.coloumModule.ApplovinTaskColumn;
import com.jaldavia.spinwheelbestgame.coloumModule.TaskColumn;
import com.jaldavia.spinwheelbestgame.dataModule.ApplovinTask;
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
import java.util.List;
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

/**
 * Registers itself as load, display and click listener on the interstitial dialog, but only when
 * the button is tapped, so these callbacks fire only for ads shown from that tap.
 */
public class TaskSecondActivity extends AppCompatActivity implements AppLovinAdLoadListener, AppLovinAdDisplayListener,
        AppLovinAdClickListener {
    TextView txt_imp;
    Intent intent;
    String dvc_id;
    /**
     * Shared by all instances and by the inner tasks. Server values overwrite them in
     * getTaskData.onPostExecute, adClicked sets clck to 1, and adHidden reads both to pick a
     * branch.
     */
    public static int imp = 0, clck =0;
    String dt;
    private Button btn_imp;
    String TASK;
    private AppLovinInterstitialAdDialog interstitialAd;
    /**
     * Time of day taken when an ad is hidden or clicked, plus one hour. It is sent to the server
     * only in the clck == 1 branch of adHidden, after two more hours are added there.
     */
    int deadlineHour, deadlineMinute, deadlineSecond;
    /**
     * appInstallCount is the user-app count taken at click time. appcount is taken again after an
     * update response. A reward is posted only when appcount is larger. rupees starts from the
     * server's rs value.
     */
    int appcount, appInstallCount, rupees;
    List<ApplicationInfo> list;

    /**
     * click is set by adClicked and cleared by onStart or by an update response. waitSeconds and
     * waitTicks are reset to 120 and 0 at those same points.
     */
    static boolean click =false;
    static int waitSeconds=120;
    static int waitTicks;
    TextView txtcount;
    static int clk;
    static boolean btn_sts;
    ProgressBar circularProgressbar;
    ProgressBar circularProgressbar1;
    /**
     * Filled on the background thread by getTaskData and read on the UI thread afterwards. Only
     * index 0 is ever used.
     */
    List<ApplovinTask> tasks_list = new ArrayList<>();
    /**
     * Becomes true only after the request, the JSON parse and every row all succeed. It gates
     * getTaskData.onPostExecute and decides whether the countdown enables the button.
     */
    boolean loaded;

    /**
     * Instance field, so onCreate appends the device and date query to it once per activity
     * instance.
     */
    public String GET_TASK_DATA = "https://api.example/project/oproject/03_earn_app" +
            "/getApplovinTaskData.php";
    CountDownTimer cdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_second);

        AppLovinAdView adView=findViewById(R.id.ad_view);
        adView.loadNextAd();


        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);

        intent =getIntent();
        if(intent!=null){
            // Callers are expected to pass "Task" as "Task1" or "Task2". Later code calls
            // TASK.equals on it, and any other value skips every server update.
            TASK = intent.getStringExtra("Task");
        }
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        // Uses the device's default locale, so the month abbreviation in dt follows device
        // language. The server receives the same dt string as both the query date and the POST
        // date.
        SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy");
        dt = s.format(now);
        dvc_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The result has the form base?device_id=<id>&date=<dt>, and getTaskData requests it
        // exactly as built.
        GET_TASK_DATA = GET_TASK_DATA+"?device_id="+dvc_id+"&date="+dt;
        txt_imp= findViewById(R.id.txt_imp);
        txtcount=findViewById(R.id.txtcount);


        //circle progress
        circularProgressbar = findViewById(R.id.circularProgressbar);
        // Max of 20 matches the 20-view goal used in adHidden, so imp maps directly onto the ring.
        circularProgressbar.setMax(20);
        circularProgressbar1 = findViewById(R.id.circularProgressbar2);
        circularProgressbar1.setMax(1);
        circularProgressbar1.setProgress(0);

        // Runs off the main thread. Its results reach the UI in onPostExecute, after onCreate has
        // returned.
        new getTaskData().execute();








        btn_imp = findViewById(R.id.btn_imp);
        // Stays disabled until a countdown finishes with loaded true, or until an ad load callback
        // enables it.
        btn_imp.setEnabled(false);

        btn_imp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Toast.makeText(TaskSecondActivity.this, "Wait ! ad loading...", Toast.LENGTH_SHORT).show();
                // Listeners are attached on every tap before show(), so adHidden and adClicked on
                // this instance receive the outcome of that display.
                interstitialAd.setAdLoadListener(TaskSecondActivity.this);
                interstitialAd.setAdDisplayListener(TaskSecondActivity.this);
                interstitialAd.setAdClickListener(TaskSecondActivity.this);

                interstitialAd.show();

            }
        });
        // imp is static, so a count left by an earlier instance shows here until getTaskData
        // replaces it.
        circularProgressbar.setProgress(imp);
        // First 5-second countdown. getTaskData.onPostExecute starts a second one after a
        // successful load, and each timer's onFinish sets the button from loaded.
        countdown();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_task_first, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void adReceived(AppLovinAd ad) {

        // A loaded ad re-enables the button so the user can tap to show it.
        btn_imp.setEnabled(true);
    }

    @Override
    public void failedToReceiveAd(int i) {

        Toast.makeText(this,"Failed to receive ad ! Try later",Toast.LENGTH_SHORT).show();
        // The button is re-enabled even on failure, so the user can tap again to retry.
        btn_imp.setEnabled(true);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {

    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {

        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        SimpleDateFormat _sdate_hour = new SimpleDateFormat("HH");
        SimpleDateFormat _sdate_minute = new SimpleDateFormat("mm");
        SimpleDateFormat _sdate_sec = new SimpleDateFormat("ss");

        // With "HH", a close at 14:05:09 gives 14, 5 and 9. The +1 below makes the hour 15, and
        // the clck == 1 branch later adds 2 to send "17:5:9", with no zero padding.
        deadlineHour = Integer.valueOf(_sdate_hour.format(now));
        deadlineMinute = Integer.valueOf(_sdate_minute.format(now));
        deadlineSecond = Integer.valueOf(_sdate_sec.format(now));

        deadlineHour = deadlineHour + 1;
        if (deadlineHour > 24) {
            deadlineHour = 24;
            deadlineMinute = 0;
            deadlineSecond = 0;
        }

        // Normal path: fewer than 20 views and no click yet. For example, imp 19 becomes 20 and is
        // posted with click flag "0" and an empty deadline. The button stays disabled, and the
        // update response navigates on to TaskThirdActivity.
        if(imp<20 && clck<1){
            imp = imp+1;
            circularProgressbar.setProgress(imp);
            btn_imp.setEnabled(false);
            btn_sts=false;


            if(TASK.equals("Task1")){
                new UpdateTask_asynk_task().execute(dvc_id,dt,"",""+imp,"0");
            }
            if(TASK.equals("Task2")){
                new UpdateTask2_asynk_task().execute(dvc_id,dt,"",""+imp,"0");
            }

        }else {
            btn_imp.setEnabled(false);
            btn_sts = false;
            // Goal reached without a click: imp still goes past 20 (the label then shows, say,
            // 21/20), the countdown restarts, and the count is posted with flag "0".
            if (clck<1){

                Toast.makeText(this, "Install app to get task money !", Toast.LENGTH_LONG).show();
                imp = imp + 1;
                countdown();
                if (TASK.equals("Task1")) {
                    new UpdateTask_asynk_task().execute(dvc_id, dt, "", "" + imp, "0");
                }
                if (TASK.equals("Task2")) {
                    new UpdateTask2_asynk_task().execute(dvc_id, dt, "", "" + imp, "0");
                }
            }else if(clck==1) {

                if (TASK.equals("Task1")) {
                    deadlineHour = deadlineHour + 2;
                    new UpdateTask_asynk_task().execute(dvc_id, dt, deadlineHour+":"+deadlineMinute+":"+deadlineSecond, "" + imp, "1");
                }
                if (TASK.equals("Task2")) {
                    deadlineHour = deadlineHour + 2;
                    new UpdateTask2_asynk_task().execute(dvc_id, dt,  deadlineHour+":"+deadlineMinute+":"+deadlineSecond, "" + imp, "1");
                }

            }else {
                Context cntx = getApplicationContext();
                Intent intent = new Intent(cntx, TaskMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(intent);
            }
        }
        // Runs after every branch, so the label reflects imp even when it was not changed.
        txt_imp.setText(imp+"/20");
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // Marks the click both for onStart (click) and for the adHidden and update branches
        // (clck), then captures the same hour-plus-one deadline as adHidden.
        click=true;
        clck=1;
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        SimpleDateFormat _sdate_hour = new SimpleDateFormat("HH");
        SimpleDateFormat _sdate_minute = new SimpleDateFormat("mm");
        SimpleDateFormat _sdate_sec = new SimpleDateFormat("ss");

        deadlineHour = Integer.valueOf(_sdate_hour.format(now));
        deadlineMinute = Integer.valueOf(_sdate_minute.format(now));
        deadlineSecond = Integer.valueOf(_sdate_sec.format(now));

        deadlineHour = deadlineHour + 1;
        if (deadlineHour > 24) {
            deadlineHour = 24;
            deadlineMinute = 0;
            deadlineSecond = 0;
        }
        // Baseline for the install check. A later user-app count above this number is treated as
        // an install.
        appInstallCount = getInstalledApps().size();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs when the activity becomes visible again, for example after leaving for a
        // clicked ad. A pending click is consumed here and the wait counters are reset.
        if(click){
            click=false;
            if(waitSeconds>0){
                waitTicks=0;
                waitSeconds=120;

            }
        }
    }

    public void countdown(){

        // Five-second timer ticking about once a second. For example, with 4,980 ms left, hr and
        // min come out 0 and sec is 4, which is shown.
        new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {

                long hr = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                millisUntilFinished -= TimeUnit.HOURS.toMillis(hr);
                long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                millisUntilFinished -= TimeUnit.MINUTES.toMillis(min);
                long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);


                txtcount.setText(""+sec);

            }

            public void onFinish() {

                txtcount.setText("0");
                // Enables the button only if task data loaded. The background colour is applied
                // either way.
                btn_imp.setEnabled(loaded);
                btn_imp.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. The new intent needs FLAG_ACTIVITY_NEW_TASK because
        // it is started from the application context, and CLEAR_TASK makes TaskMainActivity the
        // only activity left in the task.
        super.onBackPressed();
        Context cntx = getApplicationContext();
        Intent intent = new Intent(cntx, TaskMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(intent);

    }

    /**
     * Loads today's row for this device. Expected body: {"data":[{"Category":{...}}]}, with the
     * nine ApplovinTaskColumn keys in each Category.
     */
    public class getTaskData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();

                // Connect and read timeouts of 15 s each. A timeout surfaces as an IOException and
                // leaves loaded false.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                        15000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);

                HttpGet httpGet = new HttpGet(GET_TASK_DATA);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String jsonStr = "";
                String s = "";
                // Lines are joined without separators. JSON treats newlines as whitespace, so
                // dropping them does not change the parse.
                while ((s = reader.readLine()) != null)
                    jsonStr += s;
                JSONObject jObj = new JSONObject(jsonStr);
                JSONArray list = jObj.getJSONArray("data");

                // Cleared first so that a repeated run does not append duplicate rows.
                tasks_list.clear();
                for (int j = 0; j < list.length(); j++) {
                    // A missing "Category" or a missing key throws JSONException. That ends the
                    // loop early, skips loaded = true, and shows the failure toast.
                    JSONObject jobj = list.getJSONObject(j).getJSONObject("Category");
                    tasks_list.add(new ApplovinTask(jobj.getString(ApplovinTaskColumn.device_id),
                            jobj.getString(ApplovinTaskColumn.date),
                            jobj.getString(ApplovinTaskColumn.task1),
                            jobj.getString(ApplovinTaskColumn.task1_click),
                            jobj.getString(ApplovinTaskColumn.task1_imprsn),

                            jobj.getString(ApplovinTaskColumn.task2),
                            jobj.getString(ApplovinTaskColumn.task2_click),
                            jobj.getString(ApplovinTaskColumn.task2_imprsn),

                            jobj.getString(ApplovinTaskColumn.rs)));

                }
                loaded = true;
            } catch (MalformedURLException e) {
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
            // Runs on the UI thread, so it can touch views. Any earlier failure stops here, and no
            // countdown is restarted.
            if (!loaded) {
                Toast.makeText(TaskSecondActivity.this, "Failed to load task ! Try later", Toast.LENGTH_SHORT).show();
                return;
            }

            if (tasks_list.size() > 0) {
                // An empty rs counts as 0. Any other value goes through Integer.valueOf and must
                // be numeric.
                if (tasks_list.get(0).getRs().equals("")) {
                    rupees = 0;
                } else {
                    rupees = Integer.valueOf(tasks_list.get(0).getRs());
                }

                // The server's counters replace the static imp and clck for the task chosen by the
                // extra.
                if (TASK.equals("Task1")) {

                    imp = Integer.valueOf(tasks_list.get(0).getTask1_imprsn());
                    clck = Integer.valueOf(tasks_list.get(0).getTask1_click());
                    txt_imp.setText(tasks_list.get(0).getTask1_imprsn() + "/20");
                    circularProgressbar.setProgress(imp);
                }

                if (TASK.equals("Task2")) {
                    imp = Integer.valueOf(tasks_list.get(0).getTask2_imprsn());
                    clck = Integer.valueOf(tasks_list.get(0).getTask2_click());
                    txt_imp.setText(tasks_list.get(0).getTask2_imprsn() + "/20");
                    circularProgressbar.setProgress(imp);
                }

                // No click yet with 20 or more views only prompts an install. Any recorded click
                // sends the user back to TaskMainActivity, so a task already clicked today is not
                // resumed here.
                if (clck < 1) {
                    if(imp>=20){
                        Toast.makeText(TaskSecondActivity.this,"Install app to get task money !",Toast.LENGTH_LONG).show();
                    }

                } else if (clck > 0) {
                    Context cntx = getApplicationContext();
                    Intent intent = new Intent(cntx, TaskMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplicationContext().startActivity(intent);
                }


            } else {
                // No row for this device and date means a fresh start at zero.
                rupees = 0;
                imp = 0;
                clck = 0;
                circularProgressbar.setProgress(imp);

            }
            // Restarts the countdown after a successful load, so the button turns on about 5 s
            // later.
            countdown();
        }

    }

    /**
     * Posts Task1 progress. Execute arguments, in order: device id, date, deadline string, imp and
     * click flag. The response drives navigation and the install reward.
     */
    class UpdateTask_asynk_task extends AsyncTask<String, Void, String> {
        public String UPDATE_TASK1 = "https://api.example/project/oproject/03_earn_app" +
                "/Applovinupdate_task1imp.php";
        RequestHandler requestHandler = new RequestHandler();
        String d_id, d_dt, d_t1, d_ti, d_tc;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Counts user apps after the server replies. If adClicked recorded 42 and 43 are found
            // now, the install check passes.
            appcount = getInstalledApps().size();
            // The click flow: clear the wait state, then require a full 20 views before checking
            // for an install.
            if (clck==1) {
                waitTicks = 0;
                waitSeconds = 120;
                click = false;

                if (imp >= 20 && clck == 1) {


                    // Reloads the stored balance from the first row, or 0 if there is no row or rs
                    // is empty. For example, rs "10" on Task1 with an install gives 13.
                    if (tasks_list.isEmpty() || tasks_list.get(0).getRs().equals("")) {
                        rupees = 0;
                    } else {
                        rupees = Integer.valueOf(tasks_list.get(0).getRs());
                    }

                    if (TASK.equals("Task1")) {
                        if (appInstallCount < appcount) {
                            Toast.makeText(TaskSecondActivity.this, "App Install Successfully !", Toast.LENGTH_SHORT).show();
                            rupees = rupees + 3;
                            // Sends the new total balance, not the increment, for this device and
                            // date.
                            new UpdateTaskRs_asynk_task().execute(dvc_id, dt, "" + rupees);
                            Toast.makeText(TaskSecondActivity.this, "Rs 3 added to the wallet successfully !", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(TaskSecondActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                        }
                    }

                    if (TASK.equals("Task2")) {
                        if (appInstallCount < appcount) {
                            Toast.makeText(TaskSecondActivity.this, "app installed successfully", Toast.LENGTH_SHORT).show();
                            rupees = rupees + 5;
                            new UpdateTaskRs_asynk_task().execute(dvc_id, dt, "" + rupees);
                            Toast.makeText(TaskSecondActivity.this, "Rs 5 added to the wallet successfully !", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(TaskSecondActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                        }
                    }


                } else {
                    Toast.makeText(TaskSecondActivity.this, "Task failed ! 20 crackers not completed", Toast.LENGTH_LONG).show();
                }


            }else if(imp<20 && clck<1){
                Intent intent = new Intent(TaskSecondActivity.this, TaskThirdActivity.class);
                intent.putExtra("Task",TASK);
                startActivity(intent);
            }else if (clck>0) {
                Context cntx = getApplicationContext();
                Intent intent = new Intent(cntx, TaskMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(intent);
            }else {
                Intent intent = new Intent(TaskSecondActivity.this, TaskThirdActivity.class);
                intent.putExtra("Task",TASK);
                startActivity(intent);


            }

        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[3] is stored as the impression field and strings[4] as the click field, so
            // callers must pass imp before the flag.
            d_id = strings[0];
            d_dt = strings[1];
            d_t1 = strings[2];
            d_ti = strings[3];
            d_tc = strings[4];

            HashMap<String, String> data = new HashMap<>();
            data.put(TaskColumn.device_id, d_id);
            data.put(TaskColumn.date, d_dt);
            data.put(TaskColumn.task1, d_t1);
            data.put(TaskColumn.task1_click, d_tc);
            data.put(TaskColumn.task1_imprsn, d_ti);

            // Runs on the background thread. The returned response text is handed to
            // onPostExecute.
            String result = requestHandler.sendPostRequest(UPDATE_TASK1, data);
            return result;
        }
    }
    /**
     * Same flow as the Task1 updater, but posts to the Task2 endpoint with the task2 keys. Its
     * onPostExecute is identical, including both the Task1 and Task2 reward branches.
     */
    class UpdateTask2_asynk_task extends AsyncTask<String, Void, String> {
        public String UPDATE_TASK2 = "https://api.example/project/oproject/03_earn_app" +
                "/Applovinupdate_task2imp.php";
        RequestHandler requestHandler = new RequestHandler();
        String d_id, d_dt, d_t2, d_ti, d_tc;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            appcount = getInstalledApps().size();
            if (clck==1) {
                waitTicks = 0;
                waitSeconds = 120;
                click = false;

                if (imp >= 20 && clck == 1) {


                    if (tasks_list.isEmpty() || tasks_list.get(0).getRs().equals("")) {
                        rupees = 0;
                    } else {
                        rupees = Integer.valueOf(tasks_list.get(0).getRs());
                    }

                    if (TASK.equals("Task1")) {
                        if (appInstallCount < appcount) {
                            Toast.makeText(TaskSecondActivity.this, "App Install Successfully !", Toast.LENGTH_SHORT).show();
                            rupees = rupees + 3;
                            new UpdateTaskRs_asynk_task().execute(dvc_id, dt, "" + rupees);
                            Toast.makeText(TaskSecondActivity.this, "Rs 3 added to the wallet successfully !", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(TaskSecondActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                        }
                    }

                    if (TASK.equals("Task2")) {
                        if (appInstallCount < appcount) {
                            Toast.makeText(TaskSecondActivity.this, "app installed successfully", Toast.LENGTH_SHORT).show();
                            rupees = rupees + 5;
                            new UpdateTaskRs_asynk_task().execute(dvc_id, dt, "" + rupees);
                            Toast.makeText(TaskSecondActivity.this, "Rs 5 added to the wallet successfully !", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(TaskSecondActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                        }
                    }


                } else {
                    Toast.makeText(TaskSecondActivity.this, "Task failed ! 20 crackers not completed", Toast.LENGTH_LONG).show();
                }


            }else if(imp<20 && clck<1){
                Intent intent = new Intent(TaskSecondActivity.this, TaskThirdActivity.class);
                intent.putExtra("Task",TASK);
                startActivity(intent);
            }else if (clck>0) {
                Context cntx = getApplicationContext();
                Intent intent = new Intent(cntx, TaskMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(intent);
            }else {
                Intent intent = new Intent(TaskSecondActivity.this, TaskThirdActivity.class);
                intent.putExtra("Task",TASK);
                startActivity(intent);


            }

        }

        @Override
        protected String doInBackground(String... strings) {
            // Same argument order as the Task1 updater: device id, date, deadline, imp and click
            // flag.
            d_id = strings[0];
            d_dt = strings[1];
            d_t2 = strings[2];
            d_ti = strings[3];
            d_tc = strings[4];

            HashMap<String, String> data = new HashMap<>();
            data.put(TaskColumn.device_id, d_id);
            data.put(TaskColumn.date, d_dt);
            data.put(TaskColumn.task2, d_t2);
            data.put(TaskColumn.task2_click, d_tc);
            data.put(TaskColumn.task2_imprsn, d_ti);

            String result = requestHandler.sendPostRequest(UPDATE_TASK2, data);
            return result;
        }
    }

    /**
     * Posts the absolute rupees total for this device and date. Its response is not acted on.
     */
    class UpdateTaskRs_asynk_task extends AsyncTask<String, Void, String> {
        public String UPDATE_TASK_rs = "https://api.example/project/oproject/03_earn_app" +
                "/Applovinupdate_task_rs.php";
        RequestHandler requestHandler = new RequestHandler();
        String d_id, d_dt, d_rs;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

        @Override
        protected String doInBackground(String... strings) {
            d_id = strings[0];
            d_dt = strings[1];
            d_rs = strings[2];


            // Only device id, date and rs are sent, keyed by TaskColumn names.
            HashMap<String, String> data = new HashMap<>();
            data.put(TaskColumn.device_id, d_id);
            data.put(TaskColumn.date, d_dt);
            data.put(TaskColumn.rs, d_rs);
            String result = requestHandler.sendPostRequest(UPDATE_TASK_rs, data);
            return result;
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case gives
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Lists labels of packages without FLAG_SYSTEM. Callers use only the size, as a
     * before-and-after install count.
     */
    public ArrayList<String> getInstalledApps() {
        ArrayList<String> res = new ArrayList<String>();
        List<PackageInfo> packs = this.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // Skips system packages so that only user-installed apps affect the count.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
                res.add(appName);
                // Logs each kept label at error level, tagged with its index in the full package
                // list.
                Log.e("App >" + Integer.toString(i), appName);
            }
        }
        return res;
    }
}
