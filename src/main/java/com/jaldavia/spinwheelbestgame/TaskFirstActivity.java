/*
 * Runs one ad-viewing task, "Task1" or "Task2" as passed in the launching intent, and tracks how
 * many interstitial ads the device has watched, up to 20, and whether it has clicked one. At start
 * it fetches the device's task record for today from the server, then enables the show-ad button
 * after a five-second countdown. Each closed interstitial raises the impression count and posts it
 * to the task's update endpoint; that request's completion decides whether to open
 * TaskSecondActivity, return to TaskMainActivity or credit the wallet. A click sets the click flag
 * and records the count of user-installed apps, so that a higher count after the next closed ad
 * counts as a new install and adds 3 or 5 to the rupee total. The static imp, clck, clicked and
 * wait fields are shared by every instance of this activity in the process, so they keep their
 * values when the activity is recreated.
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

public class TaskFirstActivity extends AppCompatActivity implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

    /**
     * circularProgressbar shows impressions out of a maximum of 20; circularProgressbar1 has a
     * maximum of 1 and is set to 0 on creation.
     */
    ProgressBar circularProgressbar,circularProgressbar1;
    private AppLovinInterstitialAdDialog interstitialAd;

    private Button btn_imp;
    TextView txt_imp,txtcount;
    static boolean btn_sts,clicked;
    int appInstallCount,rupees,appcount;
    /**
     * Filled by getTaskData from the server's "data" array; only the first entry is ever read, for
     * the impression, click and rupee values.
     */
    List<ApplovinTask> tasks_list = new ArrayList<ApplovinTask>();
    /**
     * dvc_id is the device's ANDROID_ID and dt today's date, and both key every server request;
     * TASK is the intent's "Task" extra and selects which task columns are read and updated.
     */
    String dvc_id,dt,TASK;
    Intent intent;
    /**
     * The query string is appended in onCreate, and each new activity instance starts from this
     * base value, so the query is added once per instance.
     */
    public String GET_TASK_DATA = "https://www.taskserver.example/project/oproject/03_earn_app/getApplovinTaskData.php";
    /**
     * Impression count and click flag for the current task. Being static, they persist across
     * instances and are overwritten from the server each time getTaskData completes.
     */
    public static int imp,clck;
    /**
     * Reset to 0 and 120 after a click is handled and in onStart; no other code shown here reads
     * them.
     */
    static int waitCounter;
    static int waitLimit =120;
    /**
     * Wall-clock fields captured in adClicked and adHidden, with offsets added before they are
     * sent as the task time string.
     */
    int hour,minute,second;
    List<ApplicationInfo> list;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_first);

        final AppLovinAdView view = findViewById(R.id.ad_view);
        // The banner loads on its own; its listeners below only show a toast on failure and take
        // no other action.
        view.loadNextAd();

        // The interstitial's load, display and click listeners are attached only when the button
        // is pressed, so the adReceived, adHidden and adClicked callbacks of this class fire only
        // for ads shown through the button.
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);

        intent = getIntent();
        if(intent!=null){
            TASK = intent.getStringExtra("Task");
        }

        Date d = Calendar.getInstance().getTime();  // Gets the current date and time
        // Pattern gives day, abbreviated month and four-digit year; the month name follows the
        // device's default locale, so the server receives locale-dependent text.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        dt = df.format(d);
        dvc_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Must come after dvc_id and dt are set, because getTaskData reads this field on its
        // background thread once it is executed below.
        GET_TASK_DATA = GET_TASK_DATA +"?device_id=" +dvc_id +"&date="+dt;

        txt_imp = findViewById(R.id.txt_imp);
        txtcount = findViewById(R.id.txtcount);

        circularProgressbar = findViewById(R.id.circularProgressbar);
        circularProgressbar.setMax(20);

        circularProgressbar1 = findViewById(R.id.circularProgressbar2);
        circularProgressbar1.setMax(1);
        circularProgressbar1.setProgress(0);

        // Starts the fetch of today's task record; its onPostExecute sets imp and clck and then
        // starts the countdown that enables btn_imp.
        new getTaskData().execute();

        btn_imp = findViewById(R.id.btn_imp);
        // Stays disabled until the countdown finishes or an interstitial load result arrives, so
        // the user cannot show an ad before the task state is loaded.
        btn_imp.setEnabled(false);
        btn_imp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set again on every press so that this activity's ad callbacks
                // drive the impression and click logic for the ad about to show.
                Toast.makeText(TaskFirstActivity.this, "Wait! ad loading...", Toast.LENGTH_SHORT).show();
                interstitialAd.setAdLoadListener(TaskFirstActivity.this);
                interstitialAd.setAdDisplayListener(TaskFirstActivity.this);
                interstitialAd.setAdClickListener(TaskFirstActivity.this);
                interstitialAd.show();
            }
        });

        view.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void failedToReceiveAd(int i) {
                Toast.makeText(TaskFirstActivity.this, "Failed to receive ad ! Try later", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void adReceived(AppLovinAd appLovinAd) {
            }
        });
        view.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
            }
        });
        view.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
            }
        });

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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when an interstitial finishes loading after a press; re-enables the button so the
     * user can try again.
     */
    @Override
    public void adReceived(AppLovinAd appLovinAd) {

        btn_imp.setEnabled(true);

    }

    @Override
    public void failedToReceiveAd(int i) {
        Toast.makeText(TaskFirstActivity.this, "Failed to receive ad ! Try later", Toast.LENGTH_SHORT).show();
        // The button is re-enabled on failure too, so a failed load never leaves the user without
        // a way to retry.
        btn_imp.setEnabled(true);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {

        Date now = Calendar.getInstance().getTime();  // Gets the current date and time
        SimpleDateFormat dfHour = new SimpleDateFormat("HH");
        SimpleDateFormat dfMin = new SimpleDateFormat("mm");
        SimpleDateFormat dfSec = new SimpleDateFormat("ss");
        // HH gives 0 to 23, so after adding one hour stays in 1 to 24. Minute and second are plain
        // ints, so the time string is not zero-padded: a close at 14:05:09 gives hour 15.
        hour = Integer.valueOf(dfHour.format(now));
        minute = Integer.valueOf(dfMin.format(now));
        second = Integer.valueOf(dfSec.format(now));

        hour = hour+1;
        if(hour>24){
            hour=24;
            minute=0;
            second=0;
        }

        // Counts impressions while none has been clicked; imp can reach 21 here, because the value
        // 20 still passes and is incremented.
        if (imp <= 20 && clck < 1) {
            imp = imp + 1;
            circularProgressbar.setProgress(imp);
            // The button stays disabled here; the update task's completion opens
            // TaskSecondActivity rather than restarting the countdown.
            btn_imp.setEnabled(false);
            btn_sts = false;

            if(TASK.equals("Task1")){
                // Argument order is device id, date, time string (empty before a click),
                // impressions and click flag, matching doInBackground of the update tasks.
                new Update_Task_asynk_task().execute(dvc_id,dt,"",imp+"","0");
            }
            if(TASK.equals("Task2")){
                new Update_Task2_asynk_task().execute(dvc_id,dt,"",imp+"","0");
            }

        } else {
            // Reached when imp is past 20 or a click has been recorded.
            btn_imp.setEnabled(false);
            btn_sts = false;
            if(clck <1){
                Toast.makeText(this, "Install app to get task money !", Toast.LENGTH_LONG).show();

                // With no click yet, each further ad still counts, for example 21 becomes 22, and
                // the countdown re-enables the button after five seconds.
                imp = imp + 1;
                countdown();

                if(TASK.equals("Task1")){
                    new Update_Task_asynk_task().execute(dvc_id,dt,"",imp+"","0");
                }
                if(TASK.equals("Task2")){
                    new Update_Task2_asynk_task().execute(dvc_id,dt,"",imp+"","0");
                }
            }
            else{
                // After a click the time sent is the current hour plus 3 in total: the close at
                // 14:05:09 becomes "17:5:9", and the click flag "1" is posted.
                if(clck == 1){

                    if(TASK.equals("Task1")){
                        hour = hour+2;
                        new Update_Task_asynk_task().execute(dvc_id,dt,hour+":"+minute+":"+second,imp+"","1");
                    }
                    if(TASK.equals("Task2")){
                        hour = hour+2;
                        new Update_Task2_asynk_task().execute(dvc_id,dt,hour+":"+minute+":"+second,imp+"","1");
                    }
                }
                else{
                    // Any other click value, for example 2 from the server, sends the user back to
                    // TaskMainActivity in a new task that replaces the back stack.
                    Context context=getApplicationContext();
                    Intent intent=new Intent(context,TaskMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplicationContext().startActivity(intent);
                }

            }
        }

        // Written on every path, including those that leave the activity.
        txt_imp.setText(imp + "/20");
    }

    /**
     * Counts down five seconds in one-second ticks, writing the remaining whole seconds to
     * txtcount, then enables btn_imp and recolours it.
     */
    public void countdown(){
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Splits the remaining time into hours and minutes to get the leftover seconds:
                // with 4987 ms left, hours and minutes are 0 and sec is 4, so "4" is shown.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);

                long min = millisUntilFinished- TimeUnit.HOURS.toMillis(hours);
                min = TimeUnit.MILLISECONDS.toMinutes(min);

                long sec = millisUntilFinished - TimeUnit.HOURS.toMillis(hours);
                sec = sec - TimeUnit.MINUTES.toMillis(min);
                sec = TimeUnit.MILLISECONDS.toSeconds(sec);
                txtcount.setText(sec+"");

            }

            public void onFinish() {
                txtcount.setText("0");
                btn_imp.setEnabled(true);
                btn_imp.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }

        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
            // clicked is set by adClicked, so returning from an ad-opened page lands here and
            // clears the flag and the wait counters.
            if (clicked) {
                clicked = false;
                if (waitLimit > 0) {
                    waitCounter = 0;
                    waitLimit = 120;
                }
            }
    }

    /**
     * True only when an active network exists and reports itself connected; false when there is no
     * active network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        clicked = true;
        clck=1;
        Date now = Calendar.getInstance().getTime();  // Gets the current date and time
        SimpleDateFormat dfHour = new SimpleDateFormat("HH");
        SimpleDateFormat dfMin = new SimpleDateFormat("mm");
        SimpleDateFormat dfSec = new SimpleDateFormat("ss");
        hour = Integer.valueOf(dfHour.format(now));
        minute = Integer.valueOf(dfMin.format(now));
        second = Integer.valueOf(dfSec.format(now));

        hour = hour+1;
        if(hour>24){
            hour=24;
            minute=0;
            second=0;
        }
        // The count is taken at click time, before the user can install anything from the ad, and
        // becomes the baseline for the comparison.
        appInstallCount = getInstalledApps().size();
    }

    /**
     * Returns the labels of installed packages that lack FLAG_SYSTEM, logging each with its index
     * in the full package list; callers use only the size of the list.
     */
    public ArrayList<String> getInstalledApps() {
        ArrayList<String> res = new ArrayList<String>();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
                res.add(appName);
                Log.e("App >" + Integer.toString(i), appName);
            }
        }
        return res;
    }

    /**
     * Fetches the device's task record for today with a 15-second connect and read timeout. The
     * HTTP work and JSON parsing run on the background thread; all UI changes happen in
     * onPostExecute.
     */
    public class getTaskData extends AsyncTask<Void, Void, Void> {
        /**
         * Set only after the whole response has been read and parsed; any caught exception leaves
         * it false.
         */
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... urls) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000); //Timeout Limit
                HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);

                HttpGet httpget = new HttpGet(GET_TASK_DATA);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Lines are joined with no separator, which is fine for JSON but drops newlines
                // inside the body.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String json = sb.toString();
                JSONObject jObject = new JSONObject(json);
                // The body must be an object with a "data" array whose elements each wrap the
                // record fields in a "Category" object.
                JSONArray jArray = jObject.getJSONArray("data");


                // Cleared before refilling so that a repeated fetch does not stack old entries
                // ahead of new ones.
                tasks_list.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i).getJSONObject("Category");
                    tasks_list.add(new ApplovinTask(obj.getString(ApplovinTaskColumn.device_id), obj.getString(ApplovinTaskColumn.date),
                            obj.getString(ApplovinTaskColumn.task1),  obj.getString(ApplovinTaskColumn.task1_click), obj.getString(ApplovinTaskColumn.task1_imprsn),
                            obj.getString(ApplovinTaskColumn.task2),  obj.getString(ApplovinTaskColumn.task2_click), obj.getString(ApplovinTaskColumn.task2_imprsn),obj.getString(ApplovinTaskColumn.rs)
                    ));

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
            // On failure the method returns before countdown(), so the countdown does not enable
            // the button on this path.
            if (!loaded) {
                Toast.makeText(TaskFirstActivity.this, "Failed to load task ! Try later", Toast.LENGTH_SHORT).show();
                return;
            }
            if(tasks_list.size()>0){
                // An empty rs string counts as zero rupees; any other value must be numeric, or
                // Integer.valueOf throws.
                if(tasks_list.get(0).getRs().equals("")){
                    rupees = 0;
                }
                else{
                    rupees = Integer.valueOf(tasks_list.get(0).getRs());
                }
                // Only the selected task's impression and click columns are loaded into the shared
                // static fields.
                if(TASK.equals("Task1")){
                    imp = Integer.valueOf(tasks_list.get(0).getTask1_imprsn());
                    clck = Integer.valueOf(tasks_list.get(0).getTask1_click());
                    txt_imp.setText(tasks_list.get(0).getTask1_imprsn() + "/20");
                    circularProgressbar.setProgress(imp);
                }
                if(TASK.equals("Task2")){
                    imp = Integer.valueOf(tasks_list.get(0).getTask2_imprsn());
                    clck = Integer.valueOf(tasks_list.get(0).getTask2_click());
                    txt_imp.setText(tasks_list.get(0).getTask2_imprsn() + "/20");
                    circularProgressbar.setProgress(imp);
                }
                // With no click and 20 or more impressions, the user is told to install; with any
                // click already recorded the task is finished, so the user is sent back to
                // TaskMainActivity.
                if(clck < 1){
                    if(imp>=20){
                        Toast.makeText(TaskFirstActivity.this, "Install app to get task money !", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    if(clck>0){
                        Context context=getApplicationContext();
                        Intent intent=new Intent(context,TaskMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                }
            }
            else{
                // No record for today means a fresh start with every counter at zero.
                rupees=0;
                imp=0;
                clck=0;
                circularProgressbar.setProgress(imp);
            }
            // Runs for both the found and the empty record, enabling the button five seconds after
            // the load.
            countdown();
        }
    }
    /**
     * Posts Task1's time, impressions and click flag, then on completion chooses the next step.
     * With a click recorded and at least 20 impressions, a rise in the user-installed app count
     * since the click credits the wallet; otherwise the user moves on to TaskSecondActivity or
     * TaskMainActivity.
     */
    class Update_Task_asynk_task extends AsyncTask<String, Void, String> {
        public String UPDATE_TASK1 = "https://www.taskserver.example/project/oproject/03_earn_app/Applovinupdate_task1imp.php";
        RequestHandler requestHandler = new RequestHandler();
        String d_id,d_dt,d_t1,d_ti,d_tc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Fresh count of user-installed apps, compared with the snapshot taken in adClicked.
            appcount = getInstalledApps().size();
            if(clck==1){
                waitCounter = 0;
                waitLimit = 120;
                clicked=false;
                if(imp>=20 && clck==1){
                    // The base amount comes from the record loaded at start, falling back to zero
                    // when there is none or rs is empty.
                    if(tasks_list.isEmpty() || tasks_list.get(0).getRs().equals("")){
                        rupees = 0;
                    }
                    else{
                        rupees = Integer.valueOf(tasks_list.get(0).getRs());
                    }

                    if(TASK.equals("Task1")) {
                            // One more user app than at click time counts as installed; for
                            // example, 41 at click and 42 now credits rupees, while an equal count
                            // fails the task.
                            if (appInstallCount < appcount) {
                                Toast.makeText(TaskFirstActivity.this, "App Install Successfully !", Toast.LENGTH_SHORT).show();
                                rupees = rupees + 3;
                                // Sends the new total, not the increment, so the server stores the
                                // base plus 3.
                                new UpdateTaskRs_asynk_task().execute(dvc_id, dt, rupees + "");
                                Toast.makeText(TaskFirstActivity.this, "Rs 3 added to the wallet successfully !", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(TaskFirstActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                            }
                    }
                    if(TASK.equals("Task2")) {
                            if (appInstallCount < appcount) {
                                Toast.makeText(TaskFirstActivity.this, "App Install Successfully !", Toast.LENGTH_SHORT).show();
                                rupees = rupees + 5;
                                new UpdateTaskRs_asynk_task().execute(dvc_id, dt, rupees + "");
                                Toast.makeText(TaskFirstActivity.this, "Rs 5 added to the wallet successfully !", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(TaskFirstActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                            }
                    }
                }
                else{
                    // A click before reaching 20 impressions fails the task without crediting
                    // anything.
                    Toast.makeText(TaskFirstActivity.this, "Task failed ! 20 crackers not completed", Toast.LENGTH_LONG).show();
                }
            }
            else{

                // Without a click both inner paths open TaskSecondActivity with the same Task
                // extra; only a positive click value returns to TaskMainActivity.
                if(imp<20 && clck < 1){
                    Intent intent = new Intent(TaskFirstActivity.this,TaskSecondActivity.class);
                    intent.putExtra("Task",TASK);
                    TaskFirstActivity.this.startActivity(intent);
                }
                else{
                    if(clck>0){
                        Context context=getApplicationContext();
                        Intent intent=new Intent(context,TaskMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(TaskFirstActivity.this,TaskSecondActivity.class);
                        intent.putExtra("Task",TASK);
                        TaskFirstActivity.this.startActivity(intent);
                    }
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Parameters are device id, date, time string, impressions and click flag, in the
            // order used by adHidden.
            d_id = params[0];
            d_dt = params[1];
            d_t1 = params[2];
            d_ti = params[3];
            d_tc = params[4];
            HashMap<String, String> data = new HashMap<>();
            data.put(TaskColumn.device_id, d_id);
            data.put(TaskColumn.date, d_dt);
            data.put(TaskColumn.task1, d_t1);
            data.put(TaskColumn.task1_click, d_tc);
            data.put(TaskColumn.task1_imprsn, d_ti);
            String result = requestHandler.sendPostRequest(UPDATE_TASK1, data);
            return result;
        }
    }

    /**
     * Same flow as the Task1 update but posts to the Task2 endpoint and fills the Task2 columns;
     * the wallet credit is still chosen by TASK.
     */
    class Update_Task2_asynk_task extends AsyncTask<String, Void, String> {
        public String UPDATE_TASK2 = "https://www.taskserver.example/project/oproject/03_earn_app/Applovinupdate_task2imp.php";
        RequestHandler requestHandler = new RequestHandler();
        String d_id,d_dt,d_t2,d_ti,d_tc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Counted after the request completes, so an install finished while the ad was open is
            // included.
            appcount = getInstalledApps().size();
            if(clck==1){
                waitCounter = 0;
                waitLimit = 120;
                clicked=false;
                if(imp>=20 && clck==1){
                    if(tasks_list.isEmpty() || tasks_list.get(0).getRs().equals("")){
                        rupees = 0;
                    }
                    else{
                        // Rupees are re-read from the record loaded at start, so two credits on
                        // the same loaded record would both start from the same base.
                        rupees = Integer.valueOf(tasks_list.get(0).getRs());
                    }
                    if(TASK.equals("Task1")) {
                        if (appInstallCount < appcount) {
                            Toast.makeText(TaskFirstActivity.this, "App Install Successfully !", Toast.LENGTH_SHORT).show();
                            rupees = rupees + 3;
                            new UpdateTaskRs_asynk_task().execute(dvc_id, dt, rupees + "");
                            Toast.makeText(TaskFirstActivity.this, "Rs 3 added to the wallet successfully !", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskFirstActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                        }
                    }
                    if(TASK.equals("Task2")) {
                        // A larger count of user-installed apps than the snapshot from adClicked
                        // counts as the install.
                        if (appInstallCount < appcount) {
                            Toast.makeText(TaskFirstActivity.this, "App Install Successfully !", Toast.LENGTH_SHORT).show();
                            // Task2 credits 5, against 3 for Task1, and the new total is posted.
                            rupees = rupees + 5;
                            new UpdateTaskRs_asynk_task().execute(dvc_id, dt, rupees + "");
                            Toast.makeText(TaskFirstActivity.this, "Rs 5 added to the wallet successfully !", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskFirstActivity.this, "Task fail ! App not install", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else{
                    // Reached when the click came before 20 impressions; nothing is posted to the
                    // wallet.
                    Toast.makeText(TaskFirstActivity.this, "Task failed ! 20 crackers not completed", Toast.LENGTH_LONG).show();
                }
            }
            else{

                // Ads are still being counted, so the user continues on TaskSecondActivity
                // carrying the same Task extra.
                if(imp<20 && clck < 1){
                    Intent intent = new Intent(TaskFirstActivity.this,TaskSecondActivity.class);
                    intent.putExtra("Task",TASK);
                    TaskFirstActivity.this.startActivity(intent);
                }
                else{
                    // Any positive click value ends the task and clears the back stack on the way
                    // to TaskMainActivity.
                    if(clck>0){
                        Context context=getApplicationContext();
                        Intent intent=new Intent(context,TaskMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(TaskFirstActivity.this,TaskSecondActivity.class);
                        intent.putExtra("Task",TASK);
                        TaskFirstActivity.this.startActivity(intent);
                    }
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Parameter order matches the Task1 update: device id, date, time string, impressions,
            // click flag.
            d_id = params[0];
            d_dt = params[1];
            d_t2 = params[2];
            d_ti = params[3];
            d_tc = params[4];
            HashMap<String, String> data = new HashMap<>();
            data.put(TaskColumn.device_id, d_id);
            data.put(TaskColumn.date, d_dt);
            data.put(TaskColumn.task2, d_t2);
            data.put(TaskColumn.task2_click, d_tc);
            data.put(TaskColumn.task2_imprsn, d_ti);
            // Blocks this background thread until the POST returns; the result string goes to
            // onPostExecute, which does not read it.
            String result = requestHandler.sendPostRequest(UPDATE_TASK2, data);
            return result;
        }
    }

    /**
     * Posts the device's new rupee total for today to the wallet endpoint; the response is not
     * acted on.
     */
    class UpdateTaskRs_asynk_task extends AsyncTask<String, Void, String> {
        public String UPDATE_TASK_rs = "https://www.taskserver.example/project/oproject/03_earn_app/Applovinupdate_task_rs.php";
        RequestHandler requestHandler = new RequestHandler();
        String d_id,d_dt,d_rs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... params) {
            d_id = params[0];
            d_dt = params[1];
            // d_rs is the full total computed by the caller, not the amount just earned.
            d_rs = params[2];
            HashMap<String, String> data = new HashMap<>();
            data.put(TaskColumn.device_id, d_id);
            data.put(TaskColumn.date, d_dt);
            // The same TaskColumn keys as the task updates identify the row by device id and date.
            data.put(TaskColumn.rs, d_rs);
            String result = requestHandler.sendPostRequest(UPDATE_TASK_rs, data);
            return result;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Context context=getApplicationContext();
        Intent intent=new Intent(context,TaskMainActivity.class);
        // Holds 0 unless an ad was clicked in this instance, since only adClicked sets it.
        intent.putExtra("appCount",appInstallCount);
        intent.putExtra("Task",TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(intent);
    }
}
