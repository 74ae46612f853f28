/*
 * Runs a daily spin-the-wheel game that awards points and sends every change to a backend by HTTP
 * POST. onCreate reads the current counts from the launching intent, resets the daily count when
 * the stored date is not today, and wires up the wheel, the claim button and the ad button. A
 * finished spin or a claim goes through UPDATE_SPIN_asynk_task, and a new day or a watched ad goes
 * through UPDATE_Count_asynk_task. When the server replies "Successfully", either task relaunches
 * this activity with the values it sent, so the state travels in intent extras rather than being
 * updated on screen in place. With no network connection, only a retry screen is shown.
 */
package com.jaldavia.spinwheelbestgame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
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
import com.cysarix.spinwheel.LuckyWheelView;
import com.cysarix.spinwheel.model.LuckyItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the interstitial's load, display and click listener, but only a failed
 * load and a hidden ad do any work.
 */
public class SpinWheelActivity extends AppCompatActivity implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    Intent intent;

    /**
     * Wheel segments in display order; the index the wheel reports and the index getRandomIndex
     * picks both point into this list.
     */
    List<LuckyItem> data = new ArrayList<>();
    /**
     * Point value of each segment, matched to data by index; the selection listener reads this
     * list rather than the LuckyItem text, so both lists must keep the same length and order.
     */
    ArrayList<String> digitValue = new ArrayList<>();
    /**
     * Working copies of the intent extras; spinCount and spinTotal decide whether play is enabled,
     * and adHidden builds its request from them.
     */
    String spinPoint, spinCount, spinTotal, rs, spin_rs, claimStatus, adId;
    public static final String UPDATE_COUNT = "https://www.backend.example/project/oproject/03_earn_app/update_count.php";
    public static final String UPDATE_SPIN = "https://www.backend.example/project/oproject/03_earn_app/update_spin.php";
    /**
     * Not final because onCreate appends the device_id query parameter to it.
     */
    public String SPIN_DATA = "https://www.backend.example/project/oproject/03_earn_app/data.php";
    /**
     * dt is today's date as dd-MM-yyyy and dvc_id is the device's ANDROID_ID; onCreate sets both,
     * and every server update sends them.
     */
    String dt, dvc_id, dateIntent, spinCountIntent, spinPointIntent, spinTotalIntent, rsIntent, spin_rsIntent, claimIntent;
    Button play, earn_spin, btn_spin_claim;
    /**
     * The claim handler parses these and changes them when the user confirms a conversion.
     */
    int spn_point, spn_rs;
    private AppLovinInterstitialAdDialog interstitialAd;
    TextView txtcount, txttotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The network check comes before any layout; without a connection none of the views or
        // fields below are set, and only the retry layout exists.
        if (isNetworkAvailable()) {
            setContentView(R.layout.activity_spin_wheel);

            adId = getIntent().getStringExtra("adId");

            // The ad is created here, but its listeners are attached only when earn_spin is
            // clicked.
            interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);

            Intent intent = getIntent();
            // The counts copied here are later parsed with Integer.valueOf, so these extras must
            // hold decimal integers; a missing one makes that parse throw NumberFormatException.
            if (intent != null) {
                dateIntent = intent.getStringExtra("date");
                spinCountIntent = intent.getStringExtra("spin_count");
                spinPointIntent = intent.getStringExtra("spin_point");
                spinTotalIntent = intent.getStringExtra("total_count");
                rsIntent = intent.getStringExtra("rs");
                spin_rsIntent = intent.getStringExtra("spin_rs");
                claimIntent = intent.getStringExtra("claim_sts");
                spinPoint = spinPointIntent;
                spinCount = spinCountIntent;
                spinTotal = spinTotalIntent;
                rs = rsIntent;
                spin_rs = spin_rsIntent;
                claimStatus = claimIntent;
            }

            play = findViewById(R.id.play);
            earn_spin = findViewById(R.id.earn_spin);

            btn_spin_claim = findViewById(R.id.btn_spin_claim);
            txtcount = findViewById(R.id.txtcount);
            txttotal = findViewById(R.id.txttotal);

            // Claiming turns 1000 points into one unit of spin_rs and persists the result through
            // the spin update task.
            btn_spin_claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parses the launch extras each time rather than spn_point, so every dialog
                    // starts from the values this instance was started with.
                    spn_point = Integer.valueOf(spinPointIntent);
                    spn_rs = Integer.valueOf(spin_rsIntent);

                    final Dialog dialog = new Dialog(SpinWheelActivity.this);
                    // Example: with 1250 points the congrats dialog appears, and OK sends 250
                    // points and spin_rs plus one; with 999 points the sorry dialog appears and
                    // nothing changes.
                    if (spn_point >= 1000) {

                        dialog.setContentView(R.layout.popup_congrats);
                        TextView congrats_rs = dialog.findViewById(R.id.congrats_rs);
                        congrats_rs.setText("You have earn Rs. 1");
                        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                spn_point -= 1000;
                                spn_rs += 1;
                                // The argument order must match
                                // UPDATE_SPIN_asynk_task.doInBackground: device, date, count,
                                // total, points, rs, claim status, spin_rs. Only points and
                                // spin_rs differ from the launch values here.
                                new UPDATE_SPIN_asynk_task().execute(dvc_id, dt, spinCountIntent, spinTotalIntent, "" + spn_point, rsIntent, claimIntent, "" + spn_rs);
                            }
                        });
                    } else {
                        dialog.setContentView(R.layout.popup_sorry);
                        TextView sorry_msg = dialog.findViewById(R.id.sorry_msg);
                        final TextView countdown = dialog.findViewById(R.id.countdown);
                        sorry_msg.setText("Please Complete 1000 Points To Earn Rs. 1");
                        countdown.setText("");
                        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.show();
                    // Sized after show() so the dialog spans the screen width while its height
                    // fits its content.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            });


            Date currentDate = Calendar.getInstance().getTime();
            // Compared as text with the date extra below, so this format decides whether the
            // stored day counts as today.
            dt = new SimpleDateFormat("dd-MM-yyyy").format(currentDate);
            dvc_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            SPIN_DATA = SPIN_DATA + "?device_id=" + dvc_id;
            // Same day: show the stored counts. New day: display 0/10 and post total 10 and count
            // 0 for today; on success that task relaunches the activity with those values.
            if (dt.equals(dateIntent)) {
                txttotal.setText(spinPointIntent);
                txtcount.setText(spinCountIntent + "/" + spinTotalIntent);
            } else {
                // New day: reset the daily spin count on the server
                txttotal.setText(spinPointIntent);
                txtcount.setText("0/10");
                new UPDATE_Count_asynk_task().execute(dvc_id, "10", "0", dt);
            }

            // The ad button starts disabled and is enabled only when the daily spins are used up.
            earn_spin.setEnabled(false);
            earn_spin.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));

            // Example: count 10 with total 10 disables play and enables earn_spin; count 3 with
            // total 10 leaves play enabled.
            if (Integer.valueOf(spinCount) >= Integer.valueOf(spinTotal)) {
                play.setEnabled(false);
                play.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));
                earn_spin.setEnabled(true);
                earn_spin.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            }

            earn_spin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are attached before show() so the load-failure and ad-hidden
                    // callbacks reach this activity.
                    interstitialAd.setAdLoadListener(SpinWheelActivity.this);
                    interstitialAd.setAdDisplayListener(SpinWheelActivity.this);
                    interstitialAd.setAdClickListener(SpinWheelActivity.this);
                    interstitialAd.show();
                    Toast.makeText(SpinWheelActivity.this, "Wait! ad loading...", Toast.LENGTH_SHORT).show();
                }
            });

            digitValue.add("5");
            digitValue.add("10");
            digitValue.add("15");
            digitValue.add("20");
            digitValue.add("25");
            digitValue.add("30");
            digitValue.add("35");
            digitValue.add("40");
            digitValue.add("45");
            digitValue.add("50");
            digitValue.add("55");
            digitValue.add("60");


            final LuckyWheelView luckyWheelView = findViewById(R.id.luckyWheel);

            // Segments are added in the same order as digitValue, so each index gives both the
            // icon and the points it awards.
            LuckyItem luckyItem0 = new LuckyItem();
            luckyItem0.text = "5";
            luckyItem0.icon = R.drawable.five;
            luckyItem0.color = Color.parseColor("#9C27B0");
            data.add(luckyItem0);

            LuckyItem luckyItem1 = new LuckyItem();
            luckyItem1.text = "10";
            luckyItem1.icon = R.drawable.ten;
            luckyItem1.color = Color.parseColor("#FF5722");
            data.add(luckyItem1);

            LuckyItem luckyItem2 = new LuckyItem();
            luckyItem2.text = "15";
            luckyItem2.icon = R.drawable.fiftyn;
            luckyItem2.color = Color.parseColor("#8BC34A");
            data.add(luckyItem2);

            LuckyItem luckyItem3 = new LuckyItem();
            luckyItem3.text = "20";
            luckyItem3.icon = R.drawable.twenty;
            luckyItem3.color = Color.parseColor("#E91E63");
            data.add(luckyItem3);

            LuckyItem luckyItem4 = new LuckyItem();
            luckyItem4.text = "25";
            luckyItem4.icon = R.drawable.twentyfive;
            luckyItem4.color = Color.parseColor("#2196F3");
            data.add(luckyItem4);

            LuckyItem luckyItem5 = new LuckyItem();
            luckyItem5.text = "30";
            luckyItem5.icon = R.drawable.thirty;
            luckyItem5.color = Color.parseColor("#FFC107");
            data.add(luckyItem5);

            LuckyItem luckyItem6 = new LuckyItem();
            luckyItem6.text = "35";
            luckyItem6.icon = R.drawable.tirtyfive;
            luckyItem6.color = Color.parseColor("#9C27B0");
            data.add(luckyItem6);

            LuckyItem luckyItem7 = new LuckyItem();
            luckyItem7.text = "40";
            luckyItem7.icon = R.drawable.fourty;
            luckyItem7.color = Color.parseColor("#FF5722");
            data.add(luckyItem7);

            LuckyItem luckyItem8 = new LuckyItem();
            luckyItem8.text = "45";
            luckyItem8.icon = R.drawable.fourtyfive;
            luckyItem8.color = Color.parseColor("#8BC34A");
            data.add(luckyItem8);

            LuckyItem luckyItem9 = new LuckyItem();
            luckyItem9.text = "50";
            luckyItem9.icon = R.drawable.fifty;
            luckyItem9.color = Color.parseColor("#E91E63");
            data.add(luckyItem9);

            LuckyItem luckyItem10 = new LuckyItem();
            luckyItem10.text = "55";
            luckyItem10.icon = R.drawable.fiftyfive;
            luckyItem10.color = Color.parseColor("#2196F3");
            data.add(luckyItem10);

            LuckyItem luckyItem11 = new LuckyItem();
            luckyItem11.text = "60";
            luckyItem11.icon = R.drawable.sixty;
            luckyItem11.color = Color.parseColor("#FFC107");
            data.add(luckyItem11);

            luckyWheelView.setData(data);
            // The wheel turns a random 2 to 6 full rounds before it settles on the target segment.
            luckyWheelView.setRound(getRandomRound());
            luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
                @Override
                public void LuckyRoundItemSelected(int index) {
                    int digit = 0, t_count, t_point, t_spin;
                    // Each spin adds one to the count and the segment's points to the launch
                    // totals; e.g. count 3, points 40 and index 2 send count 4 and points 55.
                    t_count = Integer.valueOf(spinCountIntent);
                    t_spin = Integer.valueOf(spinTotalIntent);
                    t_point = Integer.valueOf(spinPointIntent);
                    digit = Integer.valueOf(digitValue.get(index));
                    Toast.makeText(getApplicationContext(), digit + " Point Earn", Toast.LENGTH_SHORT).show();
                    // Same argument order as the claim update; rs, claim status and spin_rs pass
                    // through unchanged.
                    new UPDATE_SPIN_asynk_task().execute(dvc_id, dt, "" + (t_count + 1), "" + t_spin, "" + (t_point + digit), rsIntent, claimIntent, spin_rsIntent);

                }
            });

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The target is chosen uniformly here; the wheel animates to it and then
                    // reports the same index to the selection listener.
                    int index = getRandomIndex();
                    luckyWheelView.startLuckyWheelWithTargetIndex(index);
                }
            });
        } else {
            setContentView(R.layout.activity_no_internet);
            Button btnretry = findViewById(R.id.btnretry);
            btnretry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restarts with the same intent so the extras survive, and the new onCreate
                    // checks the network again.
                    Intent intent = getIntent();
                    SpinWheelActivity.this.finish();
                    startActivity(intent);

                }
            });
        }

    }

    @Override
    public void adReceived(AppLovinAd ad) {

    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // A failed load only shows a toast; earn_spin stays enabled so the user can try again.
        Toast.makeText(this, "Try later!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        // Disabled at once so the ad cannot grant a second bonus while the request is running.
        earn_spin.setEnabled(false);
        earn_spin.setBackgroundColor(getResources().getColor(R.color.colorBtnDesable));
        // Watching the ad grants three more spins
        int int_spinTotal = Integer.valueOf(spinTotal) + 3;
        // Only the total rises and the count is kept; e.g. 10/10 becomes 10/13 after the relaunch.
        int tCount = Integer.valueOf(spinCount);
        new UPDATE_Count_asynk_task().execute(dvc_id, "" + int_spinTotal, "" + tCount, dt);
    }

    @Override
    public void adClicked(AppLovinAd ad) {

    }

    /**
     * Posts the daily total and count. On success it restarts the activity in a cleared task with
     * today's date, the points unchanged and the counts it just sent.
     */
    class UPDATE_Count_asynk_task extends AsyncTask<String, Void, String> {
        RequestHandler rh = new RequestHandler();
        /**
         * Keeps the sent values so onPostExecute can forward them to the relaunched activity.
         */
        String d_id, d_tc, d_sc, d_dt;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only the exact reply "Successfully", after trimming, counts as success; any other
            // reply text is shown in a toast and the screen stays as it is.
            if (s.trim().equals("Successfully")) {
                Intent intent = new Intent(SpinWheelActivity.this, SpinWheelActivity.class);
                intent.putExtra("date", dt);
                intent.putExtra("spin_point", spinPoint);
                intent.putExtra("spin_count", d_sc);
                intent.putExtra("total_count", d_tc);
                intent.putExtra("rs", rsIntent);
                intent.putExtra("spin_rs", spin_rsIntent);
                intent.putExtra("claim_sts", claimIntent);
                intent.putExtra("adId", adId);
                // Clearing the task replaces this instance instead of stacking a second copy on
                // top of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SpinWheelActivity.this.startActivity(intent);
            } else {
                Toast.makeText(SpinWheelActivity.this, "" + s, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            d_id = arg0[0];
            d_tc = arg0[1];
            d_sc = arg0[2];
            d_dt = arg0[3];

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("device_id", d_id);
            data.put("total_count", d_tc);
            data.put("spin_count", d_sc);
            data.put("date", d_dt);
            String result = rh.sendPostRequest(UPDATE_COUNT, data);
            return result;
        }
    }


    /**
     * Posts the full record after a spin or a claim; on success it restarts the activity with the
     * new count, total, points and spin_rs.
     */
    class UPDATE_SPIN_asynk_task extends AsyncTask<String, Void, String> {
        RequestHandler rh = new RequestHandler();
        String d_id, d_scount, d_spoint, d_spinrs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Starts the new instance and then finishes this one, so only the updated screen
            // remains.
            if (s.trim().equals("Successfully")) {
                Intent intent = new Intent(SpinWheelActivity.this, SpinWheelActivity.class);
                intent.putExtra("date", dt);
                intent.putExtra("spin_point", d_spoint);
                intent.putExtra("spin_count", d_scount);
                intent.putExtra("total_count", d_tcount);
                intent.putExtra("rs", rsIntent);
                intent.putExtra("spin_rs", d_spinrs);
                intent.putExtra("claim_sts", claimIntent);
                intent.putExtra("adId", adId);
                SpinWheelActivity.this.startActivity(intent);
                SpinWheelActivity.this.finish();
            } else {
                Toast.makeText(SpinWheelActivity.this, "" + s, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Set in doInBackground and read in onPostExecute on the UI thread.
         */
        String d_tcount;

        @Override
        protected String doInBackground(String... arg0) {

            d_id = arg0[0];
            // The date, rs and claim status are only sent; onPostExecute forwards the activity's
            // own dt, rsIntent and claimIntent instead.
            String d_date = arg0[1];
            d_scount = arg0[2];
            d_tcount = arg0[3];
            d_spoint = arg0[4];
            String d_rs = arg0[5];
            String claimsts = arg0[6];
            d_spinrs = arg0[7];

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("device_id", d_id);
            data.put("date", d_date);
            data.put("spin_count", d_scount);
            data.put("total_count", d_tcount);
            data.put("spin_point", d_spoint);
            data.put("rs", d_rs);
            data.put("claim_sts", claimsts);
            data.put("spin_rs", d_spinrs);

            String result = rh.sendPostRequest(UPDATE_SPIN, data);
            return result;
        }
    }


    /**
     * Starts a five-second timer that ticks once a second; when it finishes, it sets txtcount to
     * "0" and enables earn_spin.
     */
    public void countdown() {
        new CountDownTimer(5 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                long elapsedHours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                millisUntilFinished -= TimeUnit.HOURS.toMillis(elapsedHours);
                long elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                millisUntilFinished -= TimeUnit.MINUTES.toMillis(elapsedMinutes);
                long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
            }

            public void onFinish() {
                txtcount.setText("0");
                earn_spin.setEnabled(true);
            }
        }.start();
    }

    private int getRandomIndex() {
        // x is an inclusive upper bound: nextInt(x - y + 1) + y returns y through x, so with 12
        // segments the result is 0 to 11.
        final int x = data.size() - 1;
        final int y = 0;
        final int random = new Random().nextInt((x - y) + 1) + y;
        return random;
    }

    private int getRandomRound() {
        // Gives 2 to 6 rounds inclusive, with the same formula as getRandomIndex.
        final int x = 6;
        final int y = 2;
        final int random = new Random().nextInt((x - y) + 1) + y;
        return random;
    }


    @Override
    public void onBackPressed() {
        // After the default handling finishes this activity, MainActivity starts in a fresh task
        // with the old task cleared.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(intent);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
