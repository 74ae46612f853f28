/*
 * Holds nine final string keys, each value spelled exactly as its field name, so renaming a field
 * does not change the key text.
 */
package com.jaldavia.spinwheelbestgame.coloumModule;

public class LoginColumn {
    public static final String user_name="user_name";
    public static final String country="country";
    public static final String device_id="device_id";
    public static final String date="date";

    public static final String email="email";
    public static final String mobile_no="mobile_no";
    public static final String password="password";
    public static final String reffer_by="reffer_by";
    public static final String refer="refer";

}
