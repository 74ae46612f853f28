// Stand-in for the AppLovin ad SDK (an ad service that can't be had here): only what the app calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk();
    }
}
