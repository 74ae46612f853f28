/*
 * Runs one ad-viewing task screen. On creation it fetches this device's task record for today from
 * a web service. Each closed interstitial ad then counts as one impression toward a goal of 20,
 * and the new count is posted back. The static counters imp and clck carry progress between
 * instances. getTaskData seeds them, adHidden advances them, and UpdateTask_asynk_task or
 * UpdateTask2_asynk_task posts them, chosen by the "Task" extra. After an ad click, a rise in the
 * number of non-system installed apps between the click and the next update earns a reward, which
 * UpdateTaskRs_asynk_task posts.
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
 * Acts as the interstitial's load, display and click listener, so the ad callbacks below drive
 * every progress change on this screen.
 */
public class TaskThirdActivity extends AppCompatActivity implements AppLovinAdLoadListener, AppLovinAdDisplayListener,
        AppLovinAdClickListener {
    TextView txtcount;
    CountDownTimer cdt;
    private Button showButton;
    /**
     * Static, so the counts outlive a single activity instance. imp is the impression count for
     * the current task and can pass 20, because the post-goal branch of adHidden still increments
     * it. clck is the click count from the server; 1 means an ad was clicked and the install check
     * is pending.
     */
    public static int imp, clck;
    String TASK;
    private Button btn_imp;
    TextView txt_imp;
    public static int clk;
    /**
     * Instance field, so each new activity starts from the bare endpoint and onCreate appends the
     * device and date query exactly once.
     */
    public String GET_TASK_DATA = "https://www.taskserver.example/project/oproject/03_earn_app/getApplovinTaskData.php";
    List<ApplovinTask> tasks_list = new ArrayList<>();
    /**
     * Written by the background fetch only after a full parse. countdown reads it to decide
     * whether the button becomes usable, so on a failed fetch the button stays disabled once the
     * timer ends.
     */
    boolean loaded;
    /**
     * Both are reset to 120 and 0 whenever a click has been handled, in onStart and in the update
     * tasks' post-execute.
     */
    static int waitSeconds = 120;
    static int attemptCount = 0;
    String dvc_id, dt;
    /**
     * rs is the wallet amount read from the fetched row. hour, minute and second hold a time stamp
     * taken one hour ahead of the current time.
     */
    int rs, hour, minute, second;
    List<ApplicationInfo> list;
    /**
     * Sizes of the non-system app list. appInstallCount is captured when an ad is clicked, and
     * appcount is captured after the next update; a larger appcount is taken as an install.
     */
    int appcount, appInstallCount;
    ProgressBar circularProgressbar, circularProgressbar1;
    /**
     * click is set by adClicked and cleared by onStart or by an update's post-execute.
     */
    static boolean btn_sts = false, click = false;
    private AppLovinInterstitialAdDialog interstitialAd;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_third);
        AppLovinAdView adView = findViewById(R.id.ad_view);
        adView.loadNextAd();
        // Created once per activity; the listeners are attached in the button handler just before
        // each show.
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);

        intent = getIntent();
        if (intent != null) {
            // Selects which server columns are read and written: "Task1" or "Task2". Any other
            // value matches neither branch, so no update is posted.
            TASK = intent.getStringExtra("Task");
        }

        Date df = Calendar.getInstance().getTime();
        // The pattern gives a two-digit day, the short month name in the default locale and a
        // four-digit year. The same string keys both the fetch and every update.
        dt = new SimpleDateFormat("dd-MMM-yyyy").format(df);

        dvc_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Device id and date are appended without URL encoding and together identify the server
        // row for today.
        GET_TASK_DATA = GET_TASK_DATA + "?device_id=" + dvc_id + "&date=" + dt;
        txt_imp = findViewById(R.id.txt_imp);
        txtcount = findViewById(R.id.txtcount);
        circularProgressbar = findViewById(R.id.circularProgressbar);
        // The maximum of 20 matches the impression goal, so progress equals imp directly. The
        // second bar, with a maximum of 1, reflects the single click.
        circularProgressbar.setMax(20);
        circularProgressbar1 = findViewById(R.id.circularProgressbar2);
        circularProgressbar1.setMax(1);
        circularProgressbar1.setProgress(0);

        // Runs concurrently with the rest of onCreate. Its onPostExecute may overwrite imp and
        // clck and start a second countdown.
        new getTaskData().execute();

        btn_imp = findViewById(R.id.btn_imp);
        // Stays disabled until a countdown finishes with loaded true, or until an ad load callback
        // enables it.
        btn_imp.setEnabled(false);
        btn_imp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(TaskThirdActivity.this, "Wait ! ad loading...", Toast.LENGTH_SHORT).show();
                // The listeners are re-registered on every tap, so the load, hide and click
                // callbacks always reach this instance.
                interstitialAd.setAdLoadListener(TaskThirdActivity.this);
                interstitialAd.setAdDisplayListener(TaskThirdActivity.this);
                interstitialAd.setAdClickListener(TaskThirdActivity.this);
                interstitialAd.show();
            }
        });

        // Shows the static imp left by an earlier instance until the fetch replaces it.
        circularProgressbar.setProgress(imp);
        countdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_task_first, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        btn_imp.setEnabled(true);
    }

    @Override
    public void failedToReceiveAd(int i) {
        // The button is re-enabled even on failure, so the user can tap again to retry.
        Toast.makeText(this, "Failed to receive ad ! Try later", Toast.LENGTH_SHORT).show();
        btn_imp.setEnabled(true);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // Builds a time stamp one hour after now, e.g. closing at 14:05:30 gives hour 15, minute
        // 5, second 30. Because HH is at most 23, hour reaches at most 24.
        Date df = Calendar.getInstance().getTime();
        SimpleDateFormat sdhour = new SimpleDateFormat("HH");
        SimpleDateFormat sdminute = new SimpleDateFormat("mm");
        SimpleDateFormat sdsecond = new SimpleDateFormat("ss");
        hour = Integer.valueOf(sdhour.format(df));
        minute = Integer.valueOf(sdminute.format(df));
        second = Integer.valueOf(sdsecond.format(df));
        hour = hour + 1;
        if (hour > 24) {
            hour = 24;
            minute = 0;
            second = 0;
        }
        // Below the goal with no click: count the impression, lock the button and post the new
        // count. The update's post-execute then opens TaskFirstActivity, because imp stays under
        // 20 only up to 19.
        if (imp < 20 && clck < 1) {
            imp = imp + 1;
            circularProgressbar.setProgress(imp);
            btn_imp.setEnabled(false);
            btn_sts = false;
            if (TASK.equals("Task1")) {
                new UpdateTask_asynk_task().execute(dvc_id, dt, "", String.valueOf(imp), "0");
            }
            if (TASK.equals("Task2")) {
                new UpdateTask2_asynk_task().execute(dvc_id, dt, "", String.valueOf(imp), "0");
            }
        } else {
            btn_imp.setEnabled(false);
            btn_sts = false;
            // Goal met without a click: prompt an install, still add an impression, restart the
            // 5-second gate and post the count.
            if (clck < 1) {
                Toast.makeText(this, "Install app to get task money !", Toast.LENGTH_LONG).show();
                imp = imp + 1;
                countdown();
                if (TASK.equals("Task1")) {
                    new UpdateTask_asynk_task().execute(dvc_id, dt, "", String.valueOf(imp), "0");
                }
                if (TASK.equals("Task2")) {
                    new UpdateTask2_asynk_task().execute(dvc_id, dt, "", String.valueOf(imp), "0");
                }
            } else if (clck == 1) {
                // After a click, the stamp moves a further two hours, three hours past now in
                // total, e.g. 10:15:00 becomes "13:15:0". It is posted with click flag "1", and
                // the update task then runs the install check.
                if (TASK.equals("Task1")) {
                    hour = hour + 2;
                    new UpdateTask_asynk_task().execute(dvc_id, dt, hour + ":" + minute + ":" + second, String.valueOf(imp), "1");
                }
                if (TASK.equals("Task2")) {
                    hour = hour + 2;
                    new UpdateTask2_asynk_task().execute(dvc_id, dt, hour + ":" + minute + ":" + second, String.valueOf(imp), "1");
                }
            } else {
                // Reached when clck is above 1: the task is already finished, so the main task
                // screen replaces the whole back stack.
                Intent intent = new Intent(getApplicationContext(), TaskMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(intent);
            }
        }
        // Text such as "21/20" is possible, because impressions keep counting past the goal.
        txt_imp.setText(imp + "/20");
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // Setting clck to 1 makes the next adHidden take the click branch. The time stamp computed
        // here is recomputed in adHidden before it is used.
        click = true;
        clck = 1;
        Date df = Calendar.getInstance().getTime();
        SimpleDateFormat sdhour = new SimpleDateFormat("HH");
        SimpleDateFormat sdminute = new SimpleDateFormat("mm");
        SimpleDateFormat sdsecond = new SimpleDateFormat("ss");
        hour = Integer.valueOf(sdhour.format(df));
        minute = Integer.valueOf(sdminute.format(df));
        second = Integer.valueOf(sdsecond.format(df));
        hour = hour + 1;
        if (hour > 24) {
            hour = 24;
            minute = 0;
            second = 0;
        }
        // Baseline count of non-system apps. A later, larger count in an update's post-execute is
        // read as a successful install.
        appInstallCount = getInstalledApps().size();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs when the user comes back to this screen after clicking an ad, and resets the wait
        // values once per click.
        if (click) {
            click = false;
            if (waitSeconds > 0) {
                attemptCount = 0;
                waitSeconds = 120;
            }
        }
    }


    public void countdown() {
        // Five-second gate with one-second ticks. onTick splits the remaining milliseconds into
        // hours, minutes and seconds but shows only the seconds, e.g. 3400 ms shows "3".
        new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                long h = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long millis_day = millisUntilFinished - TimeUnit.HOURS.toMillis(h);
                long min = TimeUnit.MILLISECONDS.toMinutes(millis_day);
                long millis_min = millis_day - TimeUnit.MINUTES.toMillis(min);
                long sec = TimeUnit.MILLISECONDS.toSeconds(millis_min);
                txtcount.setText("" + sec);
            }

            public void onFinish() {
                txtcount.setText("0");
                // Enables the button only if the task data loaded; the colour change happens
                // either way.
                btn_imp.setEnabled(loaded);
                btn_imp.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen, then launches the main task screen from the application context.
        // NEW_TASK is required there, and CLEAR_TASK drops the existing stack.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), TaskMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Collects the labels of packages without the system flag. Only the list size is used, so any
     * install or uninstall between two calls changes the result.
     */
    public ArrayList<String> getInstalledApps() {
        ArrayList<String> res = new ArrayList<String>();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // skip system packages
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


    //getting jsondata from webservice
    public class getTaskData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                final HttpClient httpClient = new DefaultHttpClient();
                // The connect and read timeouts are both 15 seconds; a timeout surfaces as an
                // IOException below.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
                final HttpResponse response = httpClient.execute(new HttpGet(GET_TASK_DATA));
                final HttpEntity entity = response.getEntity();
                final InputStream in = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line = "";
                String result = "";
                // Lines are joined without separators, which is enough for JSON parsing.
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                JSONObject jo = new JSONObject(result);
                // Expects a response shaped like {"data":[{"Category":{...}}]}; each array
                // element's Category object becomes one ApplovinTask.
                JSONArray jArray = jo.getJSONArray("data");
                // Cleared before refilling, so rows from an earlier fetch in this instance do not
                // remain.
                tasks_list.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobject = jArray.getJSONObject(i).getJSONObject("Category");
                    ApplovinTask data_pojo = new ApplovinTask(jobject.getString(ApplovinTaskColumn.device_id)
                            , jobject.getString(ApplovinTaskColumn.date)
                            , jobject.getString(ApplovinTaskColumn.task1)
                            , jobject.getString(ApplovinTaskColumn.task1_click)
                            , jobject.getString(ApplovinTaskColumn.task1_imprsn)
                            , jobject.getString(ApplovinTaskColumn.task2)
                            , jobject.getString(ApplovinTaskColumn.task2_click)
                            , jobject.getString(ApplovinTaskColumn.task2_imprsn)
                            , jobject.getString(ApplovinTaskColumn.rs)
                    );
                    tasks_list.add(data_pojo);
                }
                // Set only after every row has been parsed; any caught exception leaves loaded
                // false.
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
        protected void onPostExecute(Void aVoid) {
            // On failure no countdown starts here, so the button can only be enabled by an ad
            // callback.
            if (!loaded) {
                Toast.makeText(TaskThirdActivity.this, "Failed to load task ! Try later", Toast.LENGTH_SHORT).show();
                return;
            }
            if (tasks_list.size() > 0) {
                // An empty rs string means no wallet amount yet and becomes 0; any other value is
                // parsed as an integer.
                if (tasks_list.get(0).getRs().equals("")) {
                    rs = 0;
                } else {
                    rs = Integer.valueOf(tasks_list.get(0).getRs());
                }
                if (TASK.equals("Task1")) {
                    // Only the first row is used. The impression and click strings are parsed as
                    // integers, and the static counters are replaced.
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

                // No click yet but the goal is met: prompt an install. If a click is already
                // recorded, go straight to the main task screen instead.
                if (clck < 1) {
                    if (imp >= 20) {
                        Toast.makeText(TaskThirdActivity.this, "Install app to get task money !", Toast.LENGTH_LONG).show();
                    }
                } else if (clck > 0) {
                    Intent intent = new Intent(getApplicationContext(), TaskMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplicationContext().startActivity(intent);
                }
            } else {
                // No row for this device and date: start the task from zero.
                rs = 0;
                imp = 0;
                clck = 0;
                circularProgressbar.setProgress(imp);
            }
            // Starts a second gate after the fetch, in both the row and no-row cases, so the
            // button follows the freshly loaded state.
            countdown();
        }
    }

    /**
     * Posts the task-1 impression, click and time columns. It then decides, from the static
     * counters, whether to reward, return to TaskFirstActivity or go back to the main screen.
     */
    class UpdateTask_asynk_task extends AsyncTask<String, Void, String> {

        public String UPDATE_TASK1 = "https://www.taskserver.example/project/oproject/03_earn_app/Applovinupdate_task1imp.php";
        RequestHandler rh = new RequestHandler();
        String d_id, d_dt, d_t1, d_ti, d_tc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Count taken after the update finishes, compared with the snapshot from adClicked.
            appcount = getInstalledApps().size();
            // A pending click is resolved here: the wait values and the click flag are reset, then
            // the goal and install conditions are checked.
            if (clck == 1) {
                attemptCount = 0;
                waitSeconds = 120;
                click = false;
                if (imp >= 20 && clck == 1) {
                    // The reward is added to the wallet value from the fetched row, and the new
                    // total is posted, not the increment. E.g. rs "12" with a Task2 install posts
                    // 17.
                    if (tasks_list.isEmpty() || tasks_list.get(0).getRs().equals("")) {
                        rs = 0;
                    } else {
                        rs = Integer.valueOf(tasks_list.get(0).getRs());
                    }
                    // The reward depends on TASK, not on which update class ran: Task1 pays 3 and
                    // Task2 pays 5.
                    if (TASK.equals("Task1")) {
                        if (appInstallCount < appcount) {
                            Toast.makeText(TaskThirdActivity.this, "App Install Successfully !", Toast.LENGTH_SHORT).show();
                            rs = rs + 3;
                            new UpdateTaskRs_asynk_task().execute(dvc_id, dt, "" + rs);
                            Toast.makeText(TaskThirdActivity.this, "Rs 3 added to the wallet successfully !", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskThirdActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                        }
                    }
                    if (TASK.equals("Task2")) {
                        if (appInstallCount < appcount) {
                            Toast.makeText(TaskThirdActivity.this, "app installed successfully", Toast.LENGTH_SHORT).show();
                            rs = rs + 5;
                            new UpdateTaskRs_asynk_task().execute(dvc_id, dt, "" + rs);
                            Toast.makeText(TaskThirdActivity.this, "Rs 5 added to the wallet successfully !", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskThirdActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(TaskThirdActivity.this, "Task failed ! 20 crackers not completed", Toast.LENGTH_LONG).show();
                }
            } else if (imp < 20 && clck < 1) {
                // Below the goal with no click: reopen TaskFirstActivity with the same Task extra.
                Intent intent = new Intent(TaskThirdActivity.this, TaskFirstActivity.class);
                intent.putExtra("Task", TASK);
                startActivity(intent);
            } else if (clck > 0) {
                // Here clck is above 1, since 1 was handled first, so the task is done and the
                // stack is cleared to the main screen.
                Context context = getApplicationContext();
                Intent intent = new Intent(context, TaskMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(intent);
            } else {
                // Reached with imp at 20 or more and no click; it also returns to
                // TaskFirstActivity.
                Intent intent = new Intent(TaskThirdActivity.this, TaskFirstActivity.class);
                intent.putExtra("Task", TASK);
                startActivity(intent);
            }
        }

        @Override
        protected String doInBackground(String... s) {
            // Expects five arguments in order: device id, date, time stamp, impressions, click
            // flag. Note that s[3] maps to the impression key and s[4] to the click key.
            d_id = s[0];
            d_dt = s[1];
            d_t1 = s[2];
            d_ti = s[3];
            d_tc = s[4];
            //creating request parameters
            HashMap<String, String> params = new HashMap<>();
            params.put(TaskColumn.device_id, d_id);
            params.put(TaskColumn.date, d_dt);
            params.put(TaskColumn.task1, d_t1);
            params.put(TaskColumn.task1_click, d_tc);
            params.put(TaskColumn.task1_imprsn, d_ti);
            String result = rh.sendPostRequest(UPDATE_TASK1, params);
            return result;
        }
    }


    /**
     * Same post-execute flow as UpdateTask_asynk_task; only the endpoint and the task-2 request
     * keys differ.
     */
    class UpdateTask2_asynk_task extends AsyncTask<String, Void, String> {

        public String UPDATE_TASK2 = "https://www.taskserver.example/project/oproject/03_earn_app/Applovinupdate_task2imp.php";
        RequestHandler rh = new RequestHandler();
        String d_id, d_dt, d_t2, d_ti, d_tc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Snapshot compared with appInstallCount from adClicked to decide whether an install
            // happened.
            appcount = getInstalledApps().size();
            if (clck == 1) {
                attemptCount = 0;
                waitSeconds = 120;
                click = false;
                if (imp >= 20 && clck == 1) {
                    // An empty list or an empty rs gives a base of 0 before the reward is added.
                    if (tasks_list.isEmpty() || tasks_list.get(0).getRs().equals("")) {
                        rs = 0;
                    } else {
                        rs = Integer.valueOf(tasks_list.get(0).getRs());
                    }
                    if (TASK.equals("Task1")) {
                        if (appInstallCount < appcount) {
                            Toast.makeText(TaskThirdActivity.this, "App Install Successfully !", Toast.LENGTH_SHORT).show();
                            rs = rs + 3;
                            new UpdateTaskRs_asynk_task().execute(dvc_id, dt, "" + rs);
                            Toast.makeText(TaskThirdActivity.this, "Rs 3 added to the wallet successfully !", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskThirdActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                        }
                    }
                    if (TASK.equals("Task2")) {
                        if (appInstallCount < appcount) {
                            Toast.makeText(TaskThirdActivity.this, "app installed successfully", Toast.LENGTH_SHORT).show();
                            rs = rs + 5;
                            new UpdateTaskRs_asynk_task().execute(dvc_id, dt, "" + rs);
                            Toast.makeText(TaskThirdActivity.this, "Rs 5 added to the wallet successfully !", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskThirdActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(TaskThirdActivity.this, "Task failed ! 20 crackers not completed", Toast.LENGTH_LONG).show();
                }
            } else if (imp < 20 && clck < 1) {
                Intent intent = new Intent(TaskThirdActivity.this, TaskFirstActivity.class);
                intent.putExtra("Task", TASK);
                startActivity(intent);
            } else if (clck > 0) {
                Context context = getApplicationContext();
                Intent intent = new Intent(context, TaskMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(intent);
            } else {
                Intent intent = new Intent(TaskThirdActivity.this, TaskFirstActivity.class);
                intent.putExtra("Task", TASK);
                startActivity(intent);
            }
        }

        @Override
        protected String doInBackground(String... s) {
            // Same argument order as the task-1 update: device id, date, time stamp, impressions,
            // click flag.
            d_id = s[0];
            d_dt = s[1];
            d_t2 = s[2];
            d_ti = s[3];
            d_tc = s[4];
            //creating request parameters
            HashMap<String, String> params = new HashMap<>();
            params.put(TaskColumn.device_id, d_id);
            params.put(TaskColumn.date, d_dt);
            params.put(TaskColumn.task2, d_t2);
            params.put(TaskColumn.task2_click, d_tc);
            params.put(TaskColumn.task2_imprsn, d_ti);
            String result = rh.sendPostRequest(UPDATE_TASK2, params);
            return result;
        }
    }


    /**
     * Posts the new wallet total for this device and date; the response is not acted on.
     */
    class UpdateTaskRs_asynk_task extends AsyncTask<String, Void, String> {

        public String UPDATE_TASK_rs = "https://www.taskserver.example/project/oproject/03_earn_app/Applovinupdate_task_rs.php";
        RequestHandler rh = new RequestHandler();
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
        protected String doInBackground(String... s) {
            // Expects three arguments: device id, date and the new rs total as a string.
            d_id = s[0];
            d_dt = s[1];
            d_rs = s[2];
            //creating request parameters
            HashMap<String, String> params = new HashMap<>();
            params.put(TaskColumn.device_id, d_id);
            params.put(TaskColumn.date, d_dt);
            params.put(TaskColumn.rs, d_rs);
            String result = rh.sendPostRequest(UPDATE_TASK_rs, params);
            return result;
        }
    }
}
