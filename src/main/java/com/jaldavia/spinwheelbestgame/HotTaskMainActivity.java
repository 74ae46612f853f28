/*
 * Shows a daily three-step task screen that enables one task button at a time and counts down
 * until the next task opens. On each resume it checks connectivity, builds a query for this device
 * and today's date, and starts two background downloads: getData fills taskList and then sets the
 * buttons, and getAdIdData fills adIdList, which the task buttons need before they can launch
 * TaskFirstActivity. In getData's onPostExecute, cmp_hms compares the stored completion times with
 * the time of day held in hour/minute/second; when a time is still ahead, countdown starts a timer
 * whose finish runs getData again. countdown overwrites those same time fields, so each later
 * cmp_hms compares against the moment of the most recent countdown call or of onCreate.
 */
package com.jaldavia.spinwheelbestgame;

import android.content.Context;
import android.content.Intent;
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

import com.jaldavia.spinwheelbestgame.coloumModule.TaskColumn;
import com.jaldavia.spinwheelbestgame.dataModule.Task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotTaskMainActivity extends AppCompatActivity {

    private static final String TASK_DATA_BASE_URL = "https://www.apphost.example/project/oproject/03_earn_app/getTaskData.php";
    /**
     * Holds the bare base URL until onResume replaces it with the device and date query, so
     * getData must only run after that assignment.
     */
    public String GET_TASK_DATA = TASK_DATA_BASE_URL;
    TextView txttask1, txttask2, txttask3, txt_total_task;
    Button btntask1, btntask2, btntask3, btn_go;
    /**
     * dvc_id is the Settings.Secure ANDROID_ID and dt is today's date as day, abbreviated month
     * and four-digit year; both are set in onResume and sent as query parameters.
     */
    String dvc_id, dt;
    /**
     * Time of day in 24-hour form, read by cmp_hms; set in onCreate and refreshed by every
     * countdown call.
     */
    int hour, minute, second;
    /**
     * Only the first row is ever read; an empty list is treated as no tasks done.
     */
    List<Task> taskList = new ArrayList<>();
    String ADDATA;
    /**
     * Only the first ad ID is used, trimmed, by the task buttons.
     */
    ArrayList<String> adIdList = new ArrayList<>();
    /**
     * At most one timer runs: countdown cancels the old one before starting a new one, and onPause
     * cancels it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_task_main);

        btntask1 = findViewById(R.id.btntask1);
        btntask2 = findViewById(R.id.btntask2);
        btntask3 = findViewById(R.id.btntask3);
        btn_go = findViewById(R.id.btn_go);

        txttask1 = findViewById(R.id.txttask1);
        txttask2 = findViewById(R.id.txttask2);
        txttask3 = findViewById(R.id.txttask3);
        txt_total_task = findViewById(R.id.txt_total_task);


        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat fhour = new SimpleDateFormat("HH");
        SimpleDateFormat fminuet = new SimpleDateFormat("mm");
        SimpleDateFormat fsecond = new SimpleDateFormat("ss");
        // "HH" gives 00 to 23, so 14:05:09 yields hour 14, minute 5, second 9.
        hour = Integer.valueOf(fhour.format(c));
        minute = Integer.valueOf(fminuet.format(c));
        second = Integer.valueOf(fsecond.format(c));

        btntask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until getAdIdData has filled the list, clicks show "Please Wait", because get(0)
                // on an empty list would throw.
                if (adIdList.size() > 0) {
                    Intent intent = new Intent(HotTaskMainActivity.this, TaskFirstActivity.class);
                    // The "Task" extra names the slot, and every slot gets the same first ad ID.
                    intent.putExtra("Task", "Task1");
                    intent.putExtra("adId", adIdList.get(0).trim());
                    startActivity(intent);
                } else {
                    Toast.makeText(HotTaskMainActivity.this, "Please Wait", Toast.LENGTH_LONG).show();
                }

            }
        });

        btntask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adIdList.size() > 0) {
                    Intent intent = new Intent(HotTaskMainActivity.this, TaskFirstActivity.class);
                    intent.putExtra("Task", "Task2");
                    intent.putExtra("adId", adIdList.get(0).trim());
                    startActivity(intent);
                } else {
                    Toast.makeText(HotTaskMainActivity.this, "Please Wait", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Works whether or not any data has loaded.
        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotTaskMainActivity.this, TaskMainActivity.class);
                startActivity(intent);
            }
        });
        // Buttons 1 and 2 start disabled; getData's onPostExecute enables the right one once data
        // arrives.
        btntask1.setEnabled(false);
        btntask1.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));

        btntask2.setEnabled(false);
        btntask2.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Offline, no request is made and the layout is replaced by the retry screen.
        if (isNetworkAvailable()) {
            // Do network action in this function

            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            dt = df.format(c);

            dvc_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // The device ID and date are added as query parameters to the endpoint, which getData
            // then calls.
            GET_TASK_DATA = TASK_DATA_BASE_URL + "?device_id=" + dvc_id + "&date=" + dt;
            ADDATA = "https://www.apphost.example/project/oproject/03_earn_app/get_ad_id.php";

            // The two downloads run on their own, and the buttons guard against the ad list being
            // empty.
            new getData().execute();
            new getAdIdData().execute();
        } else {
            // After setContentView swaps the layout, the earlier view fields point at views that
            // are no longer shown; Retry finishes and restarts this same intent, so onCreate binds
            // everything again.
            setContentView(R.layout.activity_no_internet);
            Button btnRetry = findViewById(R.id.btnretry);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Perform check again
                    Intent splash_intent = getIntent();
                    finish();
                    startActivity(splash_intent);
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer from updating views or starting getData while paused; the next onResume
        // downloads again, which can restart the countdown.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Downloads today's task row for this device and decides which task button to enable.
     */
    public class getData extends AsyncTask<Void, Void, Void> {
        /**
         * Becomes true only when the download and the full parse finish; while false,
         * onPostExecute shows a toast and leaves the buttons alone.
         */
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpParams params = httpClient.getParams();

                //timeout in milliseconds
                HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
                // 15-second limits on connecting and on waiting for data.
                HttpConnectionParams.setSoTimeout(params, 15 * 1000);

                //now we can make the request
                HttpGet request = new HttpGet(GET_TASK_DATA);

                HttpResponse response = httpClient.execute(request);

                //Get request content
                HttpEntity entity = response.getEntity();
                //Get the result from the request in string format
                InputStream inputStream = entity.getContent();

                // Lines are joined without separators, which leaves the JSON text unchanged in
                // meaning.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line, result = "";

                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }

                // Expects {"data":[{"Category":{...}}]}; a missing key or bad JSON throws
                // JSONException, caught below, so loaded stays false.
                JSONObject mainObject = new JSONObject(result);
                JSONArray dataArray = mainObject.getJSONArray("data");

                // Cleared before refilling so repeat runs from onResume or a finished timer don't
                // stack up rows.
                taskList.clear();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataDetail = dataArray.getJSONObject(i);
                    JSONObject dataObject = dataDetail.getJSONObject("Category");

                    // For task 3 the impression value is passed before the click value, the
                    // reverse of tasks 1 and 2; keep the argument order in step with the
                    // constructor.
                    Task dataList = new Task(dataObject.getString(TaskColumn.device_id),
                            dataObject.getString(TaskColumn.date),
                            dataObject.getString(TaskColumn.task1),
                            dataObject.getString(TaskColumn.task1_click),
                            dataObject.getString(TaskColumn.task1_imprsn),
                            dataObject.getString(TaskColumn.task2),
                            dataObject.getString(TaskColumn.task2_click),
                            dataObject.getString(TaskColumn.task2_imprsn),
                            dataObject.getString(TaskColumn.task3),
                            dataObject.getString(TaskColumn.task3_imprsn),
                            dataObject.getString(TaskColumn.task3_click),
                            dataObject.getString(TaskColumn.rs));
                    taskList.add(dataList);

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
        protected void onPostExecute(Void aVoid) {
            if (!loaded) {
                Toast.makeText(HotTaskMainActivity.this, "Failed to load task ! Try later", Toast.LENGTH_SHORT).show();
                return;
            }
            // Count of finished tasks shown as "n/3"; it keeps 1 when task 1 is done but its time
            // has not yet been reached.
            int btn = 1;
            if (taskList.size() > 0) {
                // An empty task1 value means task 1 is not done, so only button 1 is enabled.
                if (!taskList.get(0).getTask1().equals("")) {
                    // cmp_hms is true once the stored task1 time has passed; otherwise it has
                    // already started a countdown on txttask2, and the buttons stay as they were.
                    if (cmp_hms(taskList.get(0).getTask1(), txttask2)) {
                        if (!taskList.get(0).getTask2().equals("")) {
                            if (cmp_hms(taskList.get(0).getTask2(), txttask3)) {
                                if (!taskList.get(0).getTask3().equals("")) {
                                    // All three done: count down to midnight on txttask1. At
                                    // 22:30:00 that is 86,400,000 − 81,000,000 = 5,400,000 ms,
                                    // shown as "1:30:0".
                                    btn = 3;
                                    countdown(24, 0, 0, txttask1);
                                } else {
                                    // Task 2 is done and its time has passed, so only button 3 is
                                    // enabled.
                                    btn = 2;
                                    btntask3.setEnabled(true);
                                    btntask3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                                    btntask2.setEnabled(false);
                                    btntask2.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));

                                    btntask1.setEnabled(false);
                                    btntask1.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));
                                }
                            } else {
                                // Task 2's time is still ahead; cmp_hms is running its countdown
                                // on txttask3.
                                btn = 2;
                                btntask1.setEnabled(false);
                                btntask1.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));

                                btntask3.setEnabled(false);
                                btntask3.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));
                            }
                        } else {
                            // Task 1's time has passed and task 2 is not done, so button 2 is
                            // enabled.
                            btn = 1;
                            btntask2.setEnabled(true);
                            btntask2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                            btntask1.setEnabled(false);
                            btntask1.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));

                            btntask3.setEnabled(false);
                            btntask3.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));
                        }
                    }

                } else {
                    btn = 0;
                    btntask1.setEnabled(true);
                    btntask1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    btntask2.setEnabled(false);
                    btntask2.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));

                    btntask3.setEnabled(false);
                    btntask3.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));
                }
            } else {
                // No rows for this device and date: button 1 is enabled, and the other buttons
                // keep their current state.
                btn = 0;
                btntask1.setEnabled(true);
                btntask1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }

            txt_total_task.setText(btn + "/3");

        }
    }

    /**
     * Downloads the list of ad IDs that the task buttons hand on to TaskFirstActivity.
     */
    public class getAdIdData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpParams params = httpClient.getParams();

                //timeout in milliseconds
                HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
                HttpConnectionParams.setSoTimeout(params, 15 * 1000);

                //now we can make the request
                HttpGet request = new HttpGet(ADDATA);

                HttpResponse response = httpClient.execute(request);

                //Get request content
                HttpEntity entity = response.getEntity();
                //Get the result from the request in string format
                InputStream inputStream = entity.getContent();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line, result = "";

                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }

                JSONObject mainObject = new JSONObject(result);
                JSONArray dataArray = mainObject.getJSONArray("data");

                // If the request fails before this line, the old IDs stay; a failure inside the
                // loop leaves a partial list.
                adIdList.clear();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataDetail = dataArray.getJSONObject(i);
                    JSONObject dataObject = dataDetail.getJSONObject("Category");
                    // Takes each row's Category.ins_ad_id, in response order.
                    adIdList.add(dataObject.getString("ins_ad_id"));
                }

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

        }
    }

    /**
     * Parses tasktime as "H:M:S" and returns true when the stored time of day is at or past it;
     * otherwise it starts countdown to that time on counttxt and returns false. Example: tasktime
     * "15:20:00" at 14:50:10 takes the hour < task_hour branch, so countdown runs and it returns
     * false; at 15:20:00 exactly it returns true. Fewer than three parts or non-numeric parts
     * throw, and nothing here catches them.
     */
    public boolean cmp_hms(String tasktime, TextView counttxt) {

        String[] str_task = tasktime.split(":");

        int task_hour = Integer.valueOf(str_task[0]);
        int task_minute = Integer.valueOf(str_task[1]);
        int task_second = Integer.valueOf(str_task[2]);

        if (hour < task_hour) {
            countdown(task_hour, task_minute, task_second, counttxt);
            return false;
        } else if (hour == task_hour) {
            if (minute < task_minute || (minute == task_minute && second < task_second)) {
                countdown(task_hour, task_minute, task_second, counttxt);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }


    /**
     * Turns now and the target into milliseconds since midnight, subtracts, and runs a one-second
     * timer that writes the remaining h:m:s into counttxt. When it finishes, getData runs again,
     * which sets the buttons again and may start the next countdown.
     */
    public void countdown(int finish_hour, int finish_minute, int finish_second, final TextView counttxt) {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat fhour = new SimpleDateFormat("HH");
        SimpleDateFormat fminuet = new SimpleDateFormat("mm");
        SimpleDateFormat fsecond = new SimpleDateFormat("ss");
        // Refreshes the shared fields, so later cmp_hms calls compare against this moment.
        hour = Integer.valueOf(fhour.format(c));
        minute = Integer.valueOf(fminuet.format(c));
        second = Integer.valueOf(fsecond.format(c));

        int hour_totalMS = hour * 60 * 60 * 1000;
        int minute_totalMS = minute * 60 * 1000;
        int second_totalMS = second * 1000;
        // 14:50:10 gives 50,400,000 + 3,000,000 + 10,000 = 53,410,000 ms.
        long time_total = hour_totalMS + minute_totalMS + second_totalMS;

        int task_hour_totalMS = finish_hour * 60 * 60 * 1000;
        int task_minute_totalMS = finish_minute * 60 * 1000;
        int task_second_totalMS = finish_second * 1000;
        int task_time_total = task_hour_totalMS + task_minute_totalMS + task_second_totalMS;

        // A target of 15:20:00 is 55,200,000 ms, so the timer runs 1,790,000 ms.
        long coutdown_total_time = task_time_total - time_total;
        // Cancels any earlier timer, so only one view is updated and only one getData reload is
        // queued.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(coutdown_total_time, 1000) {
            public void onTick(long millisUntilFinished) {
                // Takes off whole hours, then minutes, leaving seconds; 1,790,000 ms shows as
                // "0:29:50", with no zero padding.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                millisUntilFinished -= TimeUnit.HOURS.toMillis(hours); // The change we made to millis.

                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes); // The change we made to millis.

                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                counttxt.setText(hours + ":" + minutes + ":" + seconds);
            }

            public void onFinish() {
                counttxt.setText("Complete the next task!");
                // Reloads the data, so the screen moves on to the next task without user action.
                new getData().execute();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {

        // After this activity finishes, MainActivity opens with NEW_TASK and CLEAR_TASK, clearing
        // the back stack; NEW_TASK is needed because it is started from the application context.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(i);
    }

    // Network check
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Null means there is no active network, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
