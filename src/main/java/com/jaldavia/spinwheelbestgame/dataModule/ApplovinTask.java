/*
 * Carries one record of nine string values named like the keys in ApplovinTaskColumn. The
 * constructor fills every field in one call, and each getter and setter pair reads or replaces a
 * single field with no checks or conversions. Nothing is parsed, so values that look like counts
 * stay text and any arithmetic is up to the caller.
 */
package com.jaldavia.spinwheelbestgame.dataModule;

public class ApplovinTask {
    /**
     * Fields have package access, so other classes in dataModule can read or change them without
     * going through the setters.
     */
    String device_id;
    String date;
    String task1;
    String task1_click;
    String task1_imprsn;
    String task2;
    String task2_click;
    String task2_imprsn;
    String rs;

    /**
     * Arguments are taken by position in field order; since all nine are String, swapping two, say
     * task1_click and task1_imprsn, still compiles and stores each under the other's name.
     */
    public ApplovinTask(String device_id, String date, String task1, String task1_click, String task1_imprsn, String task2, String task2_click, String task2_imprsn, String rs) {
        this.device_id = device_id;
        this.date = date;
        this.task1 = task1;
        this.task1_click = task1_click;
        this.task1_imprsn = task1_imprsn;
        this.task2 = task2;
        this.task2_click = task2_click;
        this.task2_imprsn = task2_imprsn;
        this.rs = rs;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTask1() {
        return task1;
    }

    public void setTask1(String task1) {
        this.task1 = task1;
    }

    public String getTask1_click() {
        return task1_click;
    }

    public void setTask1_click(String task1_click) {
        this.task1_click = task1_click;
    }

    public String getTask1_imprsn() {
        return task1_imprsn;
    }

    public void setTask1_imprsn(String task1_imprsn) {
        this.task1_imprsn = task1_imprsn;
    }

    public String getTask2() {
        return task2;
    }

    public void setTask2(String task2) {
        this.task2 = task2;
    }

    public String getTask2_click() {
        return task2_click;
    }

    public void setTask2_click(String task2_click) {
        this.task2_click = task2_click;
    }

    public String getTask2_imprsn() {
        return task2_imprsn;
    }

    public void setTask2_imprsn(String task2_imprsn) {
        this.task2_imprsn = task2_imprsn;
    }

    public String getRs() {
        return rs;
    }

    /**
     * Stores the argument as is, null included; no other field is updated alongside it.
     */
    public void setRs(String rs) {
        this.rs = rs;
    }
}
