/*
 * Creates the app's SQLite tables, one method per table, each running a single CREATE TABLE IF NOT
 * EXISTS statement. Every create method opens a writable database from the DateBase passed to it,
 * executes the statement and closes it. The methods therefore share no state and can run in any
 * order or more than once. Columns are all VARCHAR with no primary key or constraints, so
 * duplicate or missing ids are accepted. getInstance returns a lazily built shared instance with
 * no helper set, and the methods use only their DateBase argument.
 */
package com.melsatia.jh.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * CreateTable 创建表
 */
public class CreateTable {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CreateTable m_intance = null;
	private DateBase dbHelper = null;// 数据库帮助对象
	private static final String TABLE_NAME = "userTable"; //表名

	/**
	 * Leaves dbHelper null; within this class only getInstance calls it.
	 */
	private CreateTable() {

	}

	public CreateTable(DateBase db) {
		this.dbHelper = db;
	}

	/**
	 * synchronized makes the null check and the creation atomic, so two threads calling first
	 * still get one instance.
	 */
	public synchronized static CreateTable getInstance() {

		if (null == m_intance) {
			m_intance = new CreateTable();
		}

		return m_intance;
	}

	/** 创建表
	 */
	public void getCreateTable(DateBase dbHelper) {
		// Here the open happens before the try, so a failure to open the database reaches the
		// caller instead of being printed.
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
		// SQLite does not enforce VARCHAR lengths such as 38; they only give the column text
		// affinity, so longer values are stored as they are.
		String sql = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (ID VARCHAR(38), Name VARCHAR, passd VARCHAR ,Sex VARCHAR);"; // 建表语句
		try {
			// IF NOT EXISTS makes a repeat call do nothing, and an existing table with other
			// columns is left as it is.
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			// Errors are only printed, so the caller cannot tell whether the table now exists.
			ex.printStackTrace();
		}
	}
	/**
	 *建一个日程表
	 */
	public void CreateSchedule(DateBase dbHelper) {
		SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
		// ProgBean holds these columns except defaultdate.
		String sql = "CREATE TABLE IF NOT EXISTS  Schedule  (sdid VARCHAR(38),sdtid VARCHAR(38)" +
				",sdtname VARCHAR,starttime VARCHAR," +
				"endtime VARCHAR,remindid VARCHAR(38),remindname VARCHAR ,sdcontent VARCHAR,defaultdate VARCHAR);"; // 建表语句
		try {
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 *建一个日程类型
	 */
	public void CreateScheduleType(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			String sql = "CREATE TABLE IF NOT EXISTS  ScheduleType  (sdtid VARCHAR(38),sdtname VARCHAR,sdtcontent VARCHAR);"; // 建表语句
		
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 *建一个事务
	 */
	public void CreateAffairs(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			// Type, cycle and reminder are each stored as an id plus a copy of the name, so
			// renaming a type in AffairsType does not change rows here.
			String sql = "CREATE TABLE IF NOT EXISTS  Affairs  (affid VARCHAR(38),afftypeid VARCHAR(38)" +
					",afftypename VARCHAR,starttime VARCHAR," +
					"endtime VARCHAR,cycleid VARCHAR(38) ," +
					"cyclename VARCHAR,remindid VARCHAR(38) ,remindname VARCHAR,affcontent VARCHAR,defaultdate VARCHAR);"; // 建表语句
		
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 *建一个事务类型
	 */
	public void CreateAffairsType(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			// afftypeid and afftypename repeat the Affairs column names, so rows of the two tables
			// can be matched on afftypeid.
			String sql = "CREATE TABLE IF NOT EXISTS  AffairsType  (afftypeid VARCHAR(38),afftypename VARCHAR,afftypecontent VARCHAR);"; // 建表语句
		
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 *建一个工作
	 */
	public void CreateWork(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			String sql = "CREATE TABLE IF NOT EXISTS  Work  (wkid VARCHAR(38),wktheme VARCHAR" +
					",wkleixid VARCHAR(38),wkleixname VARCHAR," +
					"ektime VARCHAR,ekcontent VARCHAR);"; // 建表语句
		
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 *建一个纪念日
	 */
	public void CreateMembership(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			// The start time column is spelled statstime, unlike starttime in Schedule and
			// Affairs.
			String sql = "CREATE TABLE IF NOT EXISTS  Membership  (membid VARCHAR(38)," +
					"membtheme VARCHAR,membname VARCHAR,membaddrr VARCHAR," +
					"statstime VARCHAR,endtime VARCHAR,remindid VARCHAR(38)," +
					"remindname VARCHAR,membcontent VARCHAR,defaultdate VARCHAR);"; // 建表语句
			
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 *建一个便签
	 */
	public void CreateNotepad(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			// notepadadrr keeps this spelling, which NotepadBean matches.
			String sql = "CREATE TABLE IF NOT EXISTS  Notepad  (id VARCHAR(38),notepadtitle VARCHAR" +
					",defaulttime VARCHAR,notepadtype VARCHAR," +
					"notepadcontent VARCHAR,notepadadrr  VARCHAR);"; // 建表语句
		
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**建一个自定义文本
	 * 
	 */
	public void CreateTextnotes(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			String sql = "CREATE TABLE IF NOT EXISTS  Textnotes  (textid VARCHAR(38)," +
					"textname VARCHAR,textcontent VARCHAR,texttime VARCHAR );"; // 建表语句
		
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**建一个拍照
	 * 
	 */
	public void CreatePhotograph(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			String sql = "CREATE TABLE IF NOT EXISTS  Photograph  (photoid VARCHAR(38)," +
					"photocontent VARCHAR,"
					+ "photoaddress VARCHAR,phototime VARCHAR,photoname VARCHAR);"; // 建表语句
		
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**建一个视频
	 * 
	 */
	public void CreateCamera(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			String sql = "CREATE TABLE IF NOT EXISTS  Camera  (camid VARCHAR(38),camcontent VARCHAR," +
					"camaddress VARCHAR,camtime VARCHAR,camname VARCHAR);"; // 建表语句
		
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**建一个录音
	 * 
	 */
	public void CreateRecording(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			// Recording mixes prefixes: the id and content columns use rec, while the address,
			// time and name columns use res.
			String sql = "CREATE TABLE IF NOT EXISTS  Recording  (recid VARCHAR(38),reccontent VARCHAR," +
					"resaddress VARCHAR,restime VARCHAR,resname VARCHAR);"; // 建表语句
		
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 建一个语音照片的
	 */	
	public void CreateAudiophotos(DateBase dbHelper) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase(); // 打开可写数据库
			// Each row keeps a photo address and a recording address together, each with its own
			// theme column.
			String sql = "CREATE TABLE IF NOT EXISTS  Audiophotos  (audpid VARCHAR(38),audpphotaddres VARCHAR" +
					",audprecaddres VARCHAR,audpcontent VARCHAR," +
					"phototheme VARCHAR,rectheme VARCHAR );"; // 建表语句
		
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
}
