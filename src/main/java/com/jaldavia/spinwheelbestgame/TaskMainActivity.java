/*
 * Runs a two-step daily task screen. It loads the task record for this device and date from the
 * server, enables the button of the next open task, and shows a countdown while that task's time
 * is still ahead. When the screen is reached with an appCount extra, it compares that count with
 * the current number of non-system apps. A higher count posts the task's time and impression
 * count, then a reward update, and that update's completion opens this screen again to reload. The
 * fields hour, minute and second hold one clock reading, shared by onCreate, cmp_hms and
 * countdown.
 */
package com.jaldavia.spinwheelbestgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.spinwheelbestgame.coloumModule.ApplovinTaskColumn;
import com.jaldavia.spinwheelbestgame.coloumModule.TaskColumn;
import com.jaldavia.spinwheelbestgame.dataModule.ApplovinTask;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskMainActivity extends AppCompatActivity {
    /**
     * Base URL for the task record; onResume replaces any query string with the current device_id
     * and date before each load.
     */
    public String GET_TASK_DATA = "https://www.earnapp.example/project/oproject/03_earn_app/getApplovinTaskData.php";
    /**
     * hour, minute and second are set in onCreate and refreshed in countdown, and cmp_hms compares
     * stored times against them; imp is copied from TaskFirstActivity.imp, and rs is the amount
     * UpdateTaskRs_asynk_task sends.
     */
    int imp, rs,hour, minute, second;
    /**
     * Count of apps without FLAG_SYSTEM, taken once in onCreate and compared with the appCount
     * extra to decide whether an install happened.
     */
    int appInstallCount;
    String str_imp, str_rs, str_appcount;
    String dt, dvc_id;
    /**
     * Filled by getData on its background thread and read in its onPostExecute; only the first
     * entry drives the buttons.
     */
    List<ApplovinTask> taskList = new ArrayList<>();
    String TASK;
    int appCount;
    List<ApplicationInfo> list;
    Button btntask1, btntask2;
    Button btn_go;
    TextView txttask1, txttask2, txt_total_task;
    /**
     * countdown cancels any previous timer before starting a new one, and onPause cancels the
     * current one.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_main);

        /*
         * count the user-installed (non-system) applications
         */
        PackageManager pm = getPackageManager();
        list = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : list) {

            // An app counts as user-installed when FLAG_SYSTEM is clear, so the count covers apps
            // installed before this activity instance was created.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                appInstallCount++;
            }

        }

        AppLovinAdView adView = findViewById(R.id.ad_view);
        // The banner loads on its own; the listeners set below are empty and change no state.
        adView.loadNextAd();




        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        });

        /*
         * Set up an ad display listener
         */
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(final AppLovinAd appLovinAd) {


            }

            @Override
            public void adHidden(final AppLovinAd appLovinAd) {
            }
        });

        /*
         * Set up an ad click listener
         */
        adView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(final AppLovinAd appLovinAd) {

            }
        });




        /*
         * current time
         */
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat dfHour = new SimpleDateFormat("HH");
        SimpleDateFormat dfMinute = new SimpleDateFormat("mm");
        SimpleDateFormat dfSecond = new SimpleDateFormat("ss");
        // Each part is formatted from the same Date, so the three fields agree; HH gives 0 to 23.
        hour = Integer.valueOf(dfHour.format(c));
        minute = Integer.valueOf(dfMinute.format(c));
        second = Integer.valueOf(dfSecond.format(c));

        Date c1 = Calendar.getInstance().getTime();
        // This date string and ANDROID_ID together identify today's server record in every request
        // below.
        dt = new SimpleDateFormat("dd-MMM-yyyy").format(c1);
        dvc_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        /*
         * app count passed in the intent, compared with the current installed count
         */
        Intent i = getIntent();
        if (i != null) {
            str_appcount = i.getStringExtra("appCount");
            TASK = i.getStringExtra("Task");
            // imp is read from a static field of TaskFirstActivity, not from the intent, so it
            // holds whatever that activity last stored there.
            imp = TaskFirstActivity.imp;
            if (str_appcount != null) {

                appCount = Integer.valueOf(str_appcount);


                // Example: an appCount of "41" passed in and 42 non-system apps now gives 42 > 41,
                // so the task counts as done; an equal or lower count only shows the failure toast
                // and posts nothing.
                if (appInstallCount > appCount) {


                    if (TASK.equals("Task1")) {
                        // The posted time is the current time plus two hours, and cmp_hms later
                        // treats the next task as open once the clock reaches it; parts are not
                        // zero-padded, so 10:05:03 is sent as "12:5:3", which Integer.valueOf
                        // still parses.
                        hour = hour + 2;
                        // Arguments in order: device id, date, time, impression count, click flag
                        // "1".
                        new UpdateTask_asynk_task().execute(dvc_id, dt, hour + ":" + minute + ":" + second, imp + "", "1");
                    }
                    if (TASK.equals("Task2")) {
                        hour = hour + 2;
                        new UpdateTask2_asynk_task().execute(dvc_id, dt, hour + ":" + minute + ":" + second, imp + "", "1");
                    }
                    Toast.makeText(this, "Installed app successfully  77777777", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Not Installed app successfully", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Loads with whatever query GET_TASK_DATA holds at this point; onResume loads again
            // after setting the query.
            new getData().execute();
        }


        // Button and text
        btntask1 = findViewById(R.id.btntask1);
        btntask2 = findViewById(R.id.btntask2);
        btn_go = findViewById(R.id.btn_go);
        txttask1 = findViewById(R.id.txttask1);
        txttask2 = findViewById(R.id.txttask2);
        txt_total_task = findViewById(R.id.txt_total_task);

        btntask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskMainActivity.this, TaskFirstActivity.class);
                intent.putExtra("Task", "Task1");
                startActivity(intent);
            }
        });

        btntask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskMainActivity.this, TaskFirstActivity.class);
                intent.putExtra("Task", "Task2");
                startActivity(intent);
            }
        });

        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TaskMainActivity.this,CommingSoon.class);
                startActivity(intent);

            }
        });


        // Both task buttons start disabled; only getData's onPostExecute enables one, after the
        // record has loaded.
        btntask1.setEnabled(false);
        btntask1.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));

        btntask2.setEnabled(false);
        btntask2.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));


    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isNetworkAvailable()) {

            Date c1 = Calendar.getInstance().getTime();
            dt = new SimpleDateFormat("dd-MMM-yyyy").format(c1);
            dvc_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // Splitting at the first '?' drops the query added by an earlier onResume, so repeated
            // resumes replace device_id and date instead of stacking them.
            GET_TASK_DATA = GET_TASK_DATA.split("\\?")[0] + "?device_id=" + dvc_id + "&date=" + dt;

            new getData().execute();
        } else {
            // While offline the whole layout is replaced; retry restarts this activity with its
            // original intent, extras included, so onCreate runs its install check again.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer so that onTick does not keep writing to the view, and onFinish does not
        // start a reload, while the screen is paused.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }

    /**
     * Returns true when the stored "h:m:s" is at or before the clock fields, meaning the next task
     * is open; otherwise it starts countdown on countxt and returns false. Example: stored
     * "14:30:0" with the clock at 14:10:5 has equal hours and minute 10 < 30, so it counts down
     * and returns false; at 15:00:00, hour 15 > 14 returns true.
     */
    public boolean cmp_hms(String hms, TextView countxt) {
        boolean ret = false;
        String[] split = hms.split(":");

        int h = Integer.valueOf(split[0]);
        int m = Integer.valueOf(split[1]);
        int s = Integer.valueOf(split[2]);

        if (hour < h) {
            countdown(h, m, s, countxt);
            ret = false;
        } else if (hour == h) {
            // Within the same hour, the target is still ahead when the minutes are lower, or the
            // minutes match and the seconds are lower; an exact match counts as reached.
            if (minute < m || (minute == m && second < s)) {
                countdown(h, m, s, countxt);
                ret = false;
            } else ret = true;
        } else ret = true;
        return ret;
    }

    public void countdown(final int h, final int m, final int s, final TextView counttxt) {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat dfHour = new SimpleDateFormat("HH");
        SimpleDateFormat dfMinute = new SimpleDateFormat("mm");
        SimpleDateFormat dfSecond = new SimpleDateFormat("ss");
        // Refreshes the shared clock fields, so later cmp_hms calls compare against this reading.
        hour = Integer.valueOf(dfHour.format(c));
        minute = Integer.valueOf(dfMinute.format(c));
        second = Integer.valueOf(dfSecond.format(c));
        // Both values are milliseconds since midnight, and the largest, 23:59:59, is 86,399,000,
        // which fits in an int. Example: target 14:30:00 and now 14:10:05 give 52,200,000 -
        // 51,005,000 = 1,195,000 ms.
        long t1 = (h * 3600 * 1000 + m * 60 * 1000 + s * 1000);
        long t2 = (hour * 3600 * 1000 + minute * 60 * 1000 + second * 1000);

        if (mCountDownTimer != null) mCountDownTimer.cancel();
        mCountDownTimer = new CountDownTimer(t1 - t2, 1000) {
            @Override
            public void onTick(long millis) {
                // Splits the remaining time by removing each whole unit in turn; about 1,195,000
                // ms displays as "0:19:55", without zero padding.
                long hours = TimeUnit.MILLISECONDS.toHours(millis);
                millis -= TimeUnit.HOURS.toMillis(hours);
                long minutes = TimeUnit.MILLISECONDS.toMinutes (millis);
                millis -= TimeUnit.MINUTES.toMillis(minutes);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
                counttxt.setText(hours + ":" + minutes + ":" + seconds);

            }

            @Override
            public void onFinish() {
                counttxt.setText("Complete the next task!");
                // When the wait ends, the record is fetched again so that onPostExecute can enable
                // the next button.
                new getData().execute();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling closes this screen, MainActivity starts in a new,
        // cleared task; NEW_TASK is needed because the start goes through the application context,
        // and CLEAR_TASK drops the activities below it.
        super.onBackPressed();
        Intent intent1 = new Intent(getApplicationContext(),
                MainActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(intent1);


    }

    /**
     * Posts task 1's time, click flag and impression count for this device and date, then decides
     * the reward from the shared imp and TASK fields.
     */
    class UpdateTask_asynk_task extends AsyncTask<String, Void, String> {
        String d_id, d_dt, d_t1, d_ti, d_tc;

        public String UPDATE_TASK1 = "https://www.earnapp.example/project/oproject/03_earn_app/Applovinupdate_task1imp.php";

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A reward needs at least 20 impressions; TASK sets the amount, 3 for Task1 and 5 for
            // Task2, and that amount is added to rs before it is sent.
            if (imp >= 20) {
                if (TASK.equals("Task1")) {
                    rs += 3;
                    new UpdateTaskRs_asynk_task().execute(dvc_id, dt, rs + "");
                }
                if (TASK.equals("Task2")) {
                    rs += 5;
                    new UpdateTaskRs_asynk_task().execute(dvc_id, dt, rs + "");
                }

            } else {
                Toast.makeText(TaskMainActivity.this, "Task Failed", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // params follow the order used in onCreate: index 3 is the impression count and index
            // 4 the click flag.
            d_id = params[0];
            d_dt = params[1];
            d_t1 = params[2];
            d_ti = params[3];
            d_tc = params[4];

            HashMap<String, String> data = new HashMap<String, String>();


            data.put(TaskColumn.device_id, d_id);
            data.put(TaskColumn.date, d_dt);
            data.put(TaskColumn.task1, d_t1);
            data.put(TaskColumn.task1_click, d_tc);
            data.put(TaskColumn.task1_imprsn, d_ti);

            // The reply is passed to onPostExecute, which does not read it.
            String result = rh.sendPostRequest(UPDATE_TASK1, data);

            return result;
        }
    }

    /**
     * Same flow as UpdateTask_asynk_task, but it writes the task 2 columns to a separate script.
     */
    class UpdateTask2_asynk_task extends AsyncTask<String, Void, String> {
        String d_id, d_dt, d_t2, d_ti, d_tc;

        public String UPDATE_TASK2 = "https://www.earnapp.example/project/oproject/03_earn_app/Applovinupdate_task2imp.php";

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (imp >= 20) {
                if (TASK.equals("Task1")) {
                    rs += 3;
                    new UpdateTaskRs_asynk_task().execute(dvc_id, dt, rs + "");
                }
                if (TASK.equals("Task2")) {
                    rs += 5;
                    new UpdateTaskRs_asynk_task().execute(dvc_id, dt, rs + "");
                }
            } else {
                Toast.makeText(TaskMainActivity.this, "Task Failed", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            d_id = params[0];
            d_dt = params[1];
            d_t2 = params[2];
            d_ti = params[3];
            d_tc = params[4];

            HashMap<String, String> data = new HashMap<String, String>();


            data.put(TaskColumn.device_id, d_id);
            data.put(TaskColumn.date, d_dt);
            data.put(TaskColumn.task2, d_t2);
            data.put(TaskColumn.task2_click, d_tc);
            data.put(TaskColumn.task2_imprsn, d_ti);

            String result = rh.sendPostRequest(UPDATE_TASK2, data);

            return result;
        }
    }

    /**
     * Posts the reward amount rs for this device and date. On completion it opens a new
     * TaskMainActivity without extras, so onCreate skips the install check and onResume reloads
     * the record.
     */
    class UpdateTaskRs_asynk_task extends AsyncTask<String, Void, String> {
        String d_id, d_dt, d_rs;

        public String UPDATE_TASK_rs = "https://www.earnapp.example/project/oproject/03_earn_app/Applovinupdate_task_rs.php";

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Intent intent = new Intent(TaskMainActivity.this, TaskMainActivity.class);
            startActivity(intent);
        }

        @Override
        protected String doInBackground(String... params) {

            d_id = params[0];
            d_dt = params[1];
            d_rs = params[2];

            HashMap<String, String> data = new HashMap<String, String>();


            data.put(TaskColumn.device_id, d_id);
            data.put(TaskColumn.date, d_dt);
            data.put(TaskColumn.rs, d_rs);

            String result = rh.sendPostRequest(UPDATE_TASK_rs, data);

            return result;
        }
    }


    /**
     * Fetches the task record with a GET and rebuilds taskList; loaded becomes true only after
     * parsing succeeds, so any caught network or JSON error leaves it false.
     */
    public class getData extends AsyncTask<Void, Void, Void> {
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                HttpClient client = new DefaultHttpClient();
                // The connection and the read each time out after 15 seconds, which surfaces as an
                // IOException caught below.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
                HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
                HttpGet get = new HttpGet(GET_TASK_DATA);
                HttpResponse response = client.execute(get);
                InputStream mainServerStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(mainServerStream));
                // Lines are joined without separators, which the JSON parse tolerates.
                String result = "", line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

                JSONObject jsonObject = new JSONObject(result);
                // Expects {"data":[{"Category":{...}}]}; each Category needs all nine fields named
                // by ApplovinTaskColumn, or getString throws JSONException and the load fails.
                JSONArray products = jsonObject.getJSONArray("data");

                // Cleared just before refilling, so a reload does not append duplicates; an empty
                // data array leaves the list empty.
                taskList.clear();
                for (int i = 0; i < products.length(); i++) {
                    jsonObject = products.getJSONObject(i);
                    JSONObject category = jsonObject.getJSONObject("Category");

                    taskList.add(new ApplovinTask(category.getString(ApplovinTaskColumn.device_id),
                            category.getString(ApplovinTaskColumn.date),
                            category.getString(ApplovinTaskColumn.task1),
                            category.getString(ApplovinTaskColumn.task1_click),
                            category.getString(ApplovinTaskColumn.task1_imprsn),
                            category.getString(ApplovinTaskColumn.task2),
                            category.getString(ApplovinTaskColumn.task2_click),
                            category.getString(ApplovinTaskColumn.task2_imprsn),
                            category.getString(ApplovinTaskColumn.rs)));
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
            // On failure the buttons keep their current state and the counter label is not
            // updated.
            if (!loaded) {
                Toast.makeText(TaskMainActivity.this, "Failed to load task ! Try later", Toast.LENGTH_SHORT).show();
                return;
            }
            // t counts finished tasks for the "t/2" label: 0 when task 1 has no time, 1 when it
            // has one, and 2 only once task 1's time has passed and task 2 also has a time.
            int t = 0;
            if (taskList.size() > 0) {
                if (!(taskList.get(0).getTask1().equals("")))
                {
                    t=1;
                    // Task 1's stored time is when task 2 opens. While that time is ahead, cmp_hms
                    // shows the countdown in txttask2 and neither button is touched, so both keep
                    // their earlier state.
                    if (cmp_hms(taskList.get(0).getTask1(),txttask2)) {

                        // Both tasks are recorded, so both buttons are disabled.
                        if (!(taskList.get(0).getTask2().equals(""))) {
                            t = 2;

                            btntask1.setEnabled(false);
                            btntask1.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));

                            btntask2.setEnabled(false);
                            btntask2.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));
                        } else {

                            btntask2.setEnabled(true);
                            btntask2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                            btntask1.setEnabled(false);
                            btntask1.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));
                        }
                    }
                }
                else{
                    // With no task 1 time yet, task 1 is the open task.
                    btntask1.setEnabled(true);
                    btntask1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    btntask2.setEnabled(false);
                    btntask2.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));
                }
            }
            else {
                // When there is no record for this device and date, task 1 is enabled and task 2
                // is left as it was.
                btntask1.setEnabled(true);
                btntask1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }

            txt_total_task.setText(t + "/2");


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
