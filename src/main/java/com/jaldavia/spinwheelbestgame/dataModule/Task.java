/*
 * Holds one record of twelve string values: device_id, date, three groups named taskN, taskN_click
 * and taskN_imprsn, and rs. The names match the keys in TaskColumn apart from otp, for which Task
 * has no field. A single constructor fills every field; getter and setter pairs then read or
 * replace one field each without checks or parsing.
 */
package com.jaldavia.spinwheelbestgame.dataModule;

public class Task {
    /**
     * Package access lets other dataModule classes modify these fields directly, skipping the
     * setters.
     */
    String device_id;
    String date;
    String task1;
    String task1_click;
    String task1_imprsn;
    String task2;
    String task2_click;
    String task2_imprsn;
    /**
     * This third group exists here but not in ApplovinTask, which stops at task2.
     */
    String task3;
    String task3_click;
    String task3_imprsn;
    String rs;

    /**
     * Twelve String parameters in field order; because the types are identical, a swapped pair
     * such as task3_click and task3_imprsn compiles and stores each value under the wrong field.
     */
    public Task(String device_id, String date, String task1, String task1_click, String task1_imprsn, String task2, String task2_click, String task2_imprsn, String task3, String task3_click, String task3_imprsn, String rs) {
        this.device_id = device_id;
        this.date = date;
        this.task1 = task1;
        this.task1_click = task1_click;
        this.task1_imprsn = task1_imprsn;
        this.task2 = task2;
        this.task2_click = task2_click;
        this.task2_imprsn = task2_imprsn;
        this.task3 = task3;
        this.task3_click = task3_click;
        this.task3_imprsn = task3_imprsn;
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

    public String getTask3() {
        return task3;
    }

    public void setTask3(String task3) {
        this.task3 = task3;
    }

    public String getTask3_click() {
        return task3_click;
    }

    public void setTask3_click(String task3_click) {
        this.task3_click = task3_click;
    }

    public String getTask3_imprsn() {
        return task3_imprsn;
    }

    public void setTask3_imprsn(String task3_imprsn) {
        this.task3_imprsn = task3_imprsn;
    }

    public String getRs() {
        return rs;
    }

    /**
     * Any value is accepted, including null; nothing here ties rs to the task fields.
     */
    public void setRs(String rs) {
        this.rs = rs;
    }
}
