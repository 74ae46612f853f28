/*
 * Holds thirteen string keys whose values repeat their field names; twelve match the fields of
 * Task, while otp has no counterpart there.
 */
package com.jaldavia.spinwheelbestgame.coloumModule;

public class TaskColumn {

    /**
     * None of these keys is final, so an assignment anywhere changes the value every reader sees.
     */
    public static String device_id="device_id";

    public static String date="date";
    public static String task1="task1";
    public static String task1_click="task1_click";
    public static String task1_imprsn="task1_imprsn";
    public static String otp="otp";

    public static String task2="task2";
    public static String task2_click="task2_click";
    public static String task2_imprsn="task2_imprsn";

    public static String task3="task3";
    public static String task3_click="task3_click";
    public static String task3_imprsn="task3_imprsn";

    public static String rs="rs";

}
