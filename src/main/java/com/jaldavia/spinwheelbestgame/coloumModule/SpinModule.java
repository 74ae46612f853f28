/*
 * Holds nine final string keys whose values repeat their field names and match, one for one, the
 * nine fields of SpinData, including day_count.
 */
package com.jaldavia.spinwheelbestgame.coloumModule;

public class SpinModule {
    public static final String device_id="device_id";
    public static final String date="date";
    public static final String spin_count="spin_count";
    public static final String spin_point="spin_point";
    public static final String total_count="total_count";
    public static final String rs="rs";
    public static final String claim_sts="claim_sts";
    public static final String spin_rs="spin_rs";
    public static final String day_count="day_count";

}
