// Stand-in for the AppLovin ad SDK: one shown ad, as handed to the listeners.
package com.applovin.sdk;

public class AppLovinAd {
}
