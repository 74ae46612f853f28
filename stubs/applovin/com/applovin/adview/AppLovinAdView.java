// Stand-in for the AppLovin ad SDK: the banner. It asks no network; it shows a plain placeholder
// (a solid block with the word Ad) and tells the click listener when it is tapped. The
// interstitial stand-in shows the same placeholder as its ad.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinAdView extends TextView {
    private final AppLovinAd ad = new AppLovinAd();
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public AppLovinAdView(Context context) {
        this(context, null);
    }

    public AppLovinAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setTextSize(24);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.parseColor("#FFC107"));
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }
        });
    }

    public void loadNextAd() {
        if (loadListener != null) {
            loadListener.adReceived(ad);
        }
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }
}
