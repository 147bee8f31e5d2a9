package com.melsatia.jh.main;

import android.app.Activity;
import android.content.Context;

import com.melsatia.jh.db.DateBase;

public class main extends Activity {
	private static DateBase dbHelper = null;

	public static synchronized DateBase getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DateBase(context.getApplicationContext());
		}
		return dbHelper;
	}
}
