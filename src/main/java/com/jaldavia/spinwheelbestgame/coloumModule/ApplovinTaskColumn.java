/*
 * Holds nine string keys, each value spelled as its field name, matching the nine fields of
 * ApplovinTask.
 */
package com.jaldavia.spinwheelbestgame.coloumModule;

public class ApplovinTaskColumn {
    /**
     * These keys are not final, so an assignment anywhere changes the key every reader sees.
     */
    public static String device_id="device_id";
    public static String date="date";
    public static String task1="task1";
    public static String task1_click="task1_click";
    public static String task1_imprsn="task1_imprsn";

    public static String task2="task2";
    public static String task2_click="task2_click";
    public static String task2_imprsn="task2_imprsn";

    public static String rs="rs";
}
