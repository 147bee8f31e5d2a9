/*
 * Counts the rows in the Schedule, Affairs and Membership tables whose defaultdate falls between
 * the bounds returned by DateTime.getMonthFirstDay1 and getMonthLastDay1, returning each count as
 * a string. Each method gets the readable database from main.getInstance, inlines both bounds into
 * a COUNT(*) query and reads its single column. The methods share no state and can be called in
 * any order.
 */
package com.melsatia.jh.main;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class StatisticDeal {
    public static String getScheduleSum(Context cont) {
        // Stays "0" if the query throws an SQLException or the cursor yields no value.
        String sum = "0";
        SQLiteDatabase db = main.getInstance(cont).getReadableDatabase();
        try {
            String strzy = DateTime.getMonthFirstDay1();
            String strzr = DateTime.getMonthLastDay1();
            // BETWEEN includes rows equal to either bound.
            String str = "select COUNT(*) as num1    from Schedule    where defaultdate  between '" + strzy + "' and '" + strzr + "' ";
            Cursor cursor = db.rawQuery(str, null);
            cursor.moveToFirst();
            // The position check skips an empty cursor; COUNT(*) gives one row, so with 5 matching
            // rows getString(0) returns "5".
            if (cursor.getPosition() != cursor.getCount() && cursor.getString(0) != null) {
                sum = cursor.getString(0);
            }
            cursor.close();
        } catch (SQLException ex) {
            // The exception is only logged, so callers see "0" rather than an error.
            Log.i("liam ", "读取数据失败\n" + ex.toString() + "\n");
        }
        return sum;
    }

    public static String getAffairsSum(Context cont) {
        String sum = "0";
        SQLiteDatabase db = main.getInstance(cont).getReadableDatabase();
        try {
            String strzy = DateTime.getMonthFirstDay1();
            String strzr = DateTime.getMonthLastDay1();
            // Same query as the Schedule count, against Affairs.
            String str = "select COUNT(*) as num1   from Affairs    where defaultdate between '" + strzy + "' and '" + strzr + "' ";
            Cursor cursor = db.rawQuery(str, null);
            cursor.moveToFirst();
            if (cursor.getPosition() != cursor.getCount() && cursor.getString(0) != null) {
                sum = cursor.getString(0);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.i("liam ", "读取数据失败\n" + ex.toString() + "\n");
        }
        return sum;
    }

    public static String getMembershipSum(Context cont) {
        String sum = "0";
        SQLiteDatabase db = main.getInstance(cont).getReadableDatabase();
        try {
            String strzy = DateTime.getMonthFirstDay1();
            String strzr = DateTime.getMonthLastDay1();
            // Same query again, against Membership.
            String str = "select COUNT(*) as num1    from Membership where defaultdate between '" + strzy + "' and '" + strzr + "' ";
            Cursor cursor = db.rawQuery(str, null);
            cursor.moveToFirst();
            if (cursor.getPosition() != cursor.getCount() && cursor.getString(0) != null) {
                sum = cursor.getString(0);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.i("liam ", "读取数据失败\n" + ex.toString() + "\n");
        }
        return sum;
    }
}
