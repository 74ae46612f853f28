/*
 * Stores login status strings in a one-column SQLite table. insertData appends a row, and
 * getAutoLogin returns how many rows exist, so a count above zero shows a status was saved at
 * least once.
 */
package com.jaldavia.spinwheelbestgame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "logindb.db";
    public static final String TABLE_NAME = "login_table";
    public static final String login_sts = "login_sts";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME,null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + " (login_sts TEXT)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Any schema version change drops the table, losing all stored rows, before onCreate
        // rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }
    public boolean insertData(String login) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(login_sts,login);
        long result = db.insert(TABLE_NAME,null ,contentValues);
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so any other
        // value means success.
        if(result == -1)
            return false;
        else
            return true;
    }
    public int getAutoLogin(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_NAME,null);
        int count = res.getCount();
        res.close();
        return count;
    }
}
