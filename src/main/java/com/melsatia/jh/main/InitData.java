/*
 * Seeds the AffairsType and ScheduleType tables with fixed default names, one row per entry of str
 * or str1, each keyed by a fresh GUID from RandomStrg.getGUID(). The name is also written to the
 * content column. Both methods get a writable database from main.getInstance(cont) and build each
 * insert as a SQL string.
 */
package com.melsatia.jh.main;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import soja.base.RandomStrg;

public class InitData {
	private static String anid = "";

	private static String mc = "";

	private static String beizhu = "";

	private static String sql = "";

	/** 事务类型初始化名称 */
	static String[] str = { "交电费", "交房租", "交水费", "交网费" };
	/** 行程类型初始化名称 */
	static String[] str1 = { "约会", "纪念日", "事件" };

	/**
	 * 事务类型初始化
	 * 
	 * @param cont
	 */
	public static void AffairsTypeInsert(final Context cont) {
		SQLiteDatabase db = main.getInstance(cont).getWritableDatabase();
		// A SQLException from any insert stops the remaining inserts and is ignored; rows already
		// executed stay, since no transaction is opened.
		try {
			for (int i = 0; i < str.length; i++) {
				anid = RandomStrg.getGUID();
				mc = str[i];
				beizhu = str[i];
				sql = "insert into AffairsType (afftypeid,afftypename,afftypecontent) values ( '"
						+ anid + "','" + mc + "','" + beizhu + "')";
				db.execSQL(sql);
				
			}
		} catch (final SQLException e) {
			
		}
	}

	/**
	 * 行程类型初始化
	 * 
	 * @param cont
	 */
	public static void ScheduleTypeInsert(final Context cont) {
		SQLiteDatabase db = main.getInstance(cont).getWritableDatabase();
		try {
			for (int i = 0; i < str1.length; i++) {
				anid = RandomStrg.getGUID();
				mc = str1[i];
				beizhu = str1[i];
				String sql = "insert into ScheduleType (sdtid,sdtname,sdtcontent) values ( '"
						+ anid + "','" + mc + "','" + beizhu + "')";
				db.execSQL(sql);
			}
		} catch (final SQLException e) {
			
		}
	}
}
