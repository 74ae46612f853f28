// Stand-in for the AppLovin ad SDK: told when an ad is ready or could not be had.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
