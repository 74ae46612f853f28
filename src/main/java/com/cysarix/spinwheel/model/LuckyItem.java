/*
 * Plain mutable data holder with a text label and two integer fields.
 */
package com.cysarix.spinwheel.model;

public class LuckyItem {
    public String text;
    public int icon;
    public int color;
}
