// Stand-in for the AppLovin ad SDK: told when the user taps an ad.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
