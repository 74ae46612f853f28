/*
 * Holds one record of nine string values whose names match the keys in SpinModule. The two
 * constructors differ only in day_count: the eight-argument form leaves it null, the nine-argument
 * form sets it. Getters return the stored value and setters replace it without validation, so a
 * record built the short way reports null from getDay_count until setDay_count is called.
 */
package com.jaldavia.spinwheelbestgame.dataModule;

public class SpinData {
    /**
     * Package access: code in dataModule can bypass the setters and touch these fields directly.
     */
    String device_id;
    String date;
    String spin_count;
    String spin_point;
    String total_count;
    String rs;
    String claim_sts;
    String spin_rs;

    /**
     * Stays null unless set by the nine-argument constructor or by setDay_count.
     */
    String day_count;

    /**
     * Example: new SpinData(id, d, c, p, t, r, s, sr) gives getDay_count() == null while
     * getSpin_rs() returns sr.
     */
    public SpinData(String device_id, String date, String spin_count, String spin_point, String total_count, String rs, String claim_sts, String spin_rs) {
        this.device_id = device_id;
        this.date = date;
        this.spin_count = spin_count;
        this.spin_point = spin_point;
        this.total_count = total_count;
        this.rs = rs;
        this.claim_sts = claim_sts;
        this.spin_rs = spin_rs;
    }

    /**
     * Same positional order as the eight-argument form with day_count appended last; all
     * parameters are String, so a misordered call still compiles.
     */
    public SpinData(String device_id, String date, String spin_count, String spin_point, String total_count, String rs, String claim_sts, String spin_rs, String day_count) {
        this.device_id = device_id;
        this.date = date;
        this.spin_count = spin_count;
        this.spin_point = spin_point;
        this.total_count = total_count;
        this.rs = rs;
        this.claim_sts = claim_sts;
        this.spin_rs = spin_rs;
        this.day_count = day_count;
    }

    public String getDay_count() {
        return day_count;
    }

    public void setDay_count(String day_count) {
        this.day_count = day_count;
    }

    public String getSpin_rs() {
        return spin_rs;
    }

    public void setSpin_rs(String spin_rs) {
        this.spin_rs = spin_rs;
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

    public String getSpin_count() {
        return spin_count;
    }

    public void setSpin_count(String spin_count) {
        this.spin_count = spin_count;
    }

    public String getSpin_point() {
        return spin_point;
    }

    public void setSpin_point(String spin_point) {
        this.spin_point = spin_point;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public String getClaim_sts() {
        return claim_sts;
    }

    public void setClaim_sts(String claim_sts) {
        this.claim_sts = claim_sts;
    }
}
