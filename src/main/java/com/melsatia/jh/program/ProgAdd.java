/*
 * Screen for creating or editing one schedule entry in the Schedule table. onCreate binds the
 * views and wires the listeners. When the incoming extras carry an empty "time" value, it loads an
 * existing entry and switches to edit mode through UpdDate; otherwise a non-empty "time" prefills
 * both date labels. Schedule type and reminder type are picked in ProgType and RemindType, both
 * launched with request code 110909, and onActivityResult tells their replies apart by "qfid".
 * Saving goes through clack, which validates the input and calls ScheduleInsert to insert or
 * update according to updid; saving and deleting both finish the screen with RESULT_OK.
 */
package com.melsatia.jh.program;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melsatia.jh.db.DateBase;
import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.DateTime;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;

import java.util.Calendar;

import soja.base.RandomStrg;

/**
 * 添加日程
 */
public class ProgAdd extends Activity implements FindViewAndListener,
		View.OnClickListener {
	private Button btReturn;// 上部中间返回按钮
	private Button btcx;// 上部中间添加日程按钮

	private TextView tvxzkm;
	private TextView tvxzkm2;
	private TextView tvname;
	private TextView tvname2;
	private TableRow torlx;
	private TableRow trtxlx; // 选择提醒
	private LinearLayout lay1;
	private LinearLayout lay2;

	/**
	 * Set from the extras in edit mode or from a ProgType result, and written to column sdtid.
	 */
	private String leixid = "";// 日程类型id
	/**
	 * Must be non-empty before clack will save.
	 */
	private String leixname = "";// 日程类型名称
	private String qfid = "";

	/**
	 * Must be non-empty before clack saves; on a new entry it stays empty until a reminder is
	 * picked.
	 */
	private String remindid = ""; // 提醒类型id
	private String remindname = ""; // 提醒类型名称
	private String typetname = "";

	/**
	 * Row key used by the update and by Delete; it is only set in edit mode.
	 */
	String sdid = ""; // 接收该条日程ID值
	String startdate = ""; // 接收开始时间日期
	String enddate = ""; // 接收结束时间日期
	String starttime = ""; // 接收开始时间
	String endtime = ""; // 接收结束时间
	String sdcontent = ""; // 接收日程内容

	private TextView tv1;// 开始日期
	private TextView tv2;// 结束日期

	private TableRow statetime;
	private TableRow edtime;
	private TextView tvtime1; // 开始时间
	private TextView tvtime2; // 结束时间
	private EditText edbeiz; // 备注

	private Intent intent;
	private Bundle db;

	private static DateBase dbHelper = null;

	/**
	 * Shared across instances and reassigned in every onCreate before ScheduleInsert uses it.
	 */
	private static SharedPreferences settings = null;// 用于保存设置的私，有
													// setting实例

	private String updid = ""; // 获取修改标记
	/**
	 * Only onActivityResult sets this, when a reminder is picked, so in edit mode it stays empty
	 * unless the reminder is picked again; ScheduleInsert stores it in the settings file.
	 */
	private String leixtxbh = ""; // 提醒类型标号

	private Button bt2; // 第一个保存按钮
	private Button bt3; // 第一个返回按钮
	private Button bt4; // 删除按钮

	String statime = ""; // 判断接收时间

	/**
	 * Shows the pressed or normal back-button art and closes the screen on release; returning
	 * false leaves the touch unconsumed.
	 */
	private View.OnTouchListener fanhui = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				v.setBackgroundResource(R.drawable.backbtn);

				ProgAdd.this.finish();
			}
			return false;
		}
	};
	/**
	 * Shared by both time pickers: each picker writes here, so the last picked time seeds
	 * whichever picker dialog is created next.
	 */
	private int mHour;
	private int mMinute;
	static final int Sta_DIALOG_ID = 0;
	static final int End_DIALOG_ID = 1;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prog_add);
		findViews();
		setListeners();
		settings = getSharedPreferences(getText(R.string.AppSettingFile)
				.toString(), MODE_PRIVATE);

		// This local shadows the field db. An empty "time" extra marks edit mode, where every
		// entry field comes from the extras.
		Bundle db = this.getIntent().getExtras();// 接收Prog_List头像传过来的值
		if (db != null) {
			statime = db.getString("time");
			if (statime.equals("")) {
				sdid = db.getString("sdid");
				leixid = db.getString("sdtid");
				leixname = db.getString("sdtname");
				startdate = db.getString("stadate");
				enddate = db.getString("enddate");
				starttime = db.getString("statime");
				endtime = db.getString("endtime");
				remindid = db.getString("remindid");
				remindname = db.getString("remindname");
				sdcontent = db.getString("sdcontent1");
				updid = db.getString("updid");
				UpdDate();
			} else {
				tv1.setText(statime);
				tv2.setText(statime);
			}
		}

	}

	/**
	 * Switches the form to edit mode: hides the secondary back button, shows Delete, swaps the
	 * placeholder labels for the type and reminder name labels, and fills every field from the
	 * values read in onCreate. It must run after findViews.
	 */
	public void UpdDate() {
		bt3.setVisibility(View.GONE); // 隐藏第一个返回按钮
		bt4.setVisibility(View.VISIBLE); // 显示删除

		tvxzkm.setVisibility(View.GONE);
		tvname.setVisibility(View.VISIBLE);
		lay1.setVisibility(LinearLayout.VISIBLE);
		tvxzkm2.setVisibility(View.GONE);
		tvname2.setVisibility(View.VISIBLE);
		lay2.setVisibility(LinearLayout.VISIBLE);

		tvname.setText(leixname);
		tv1.setText(startdate);
		tvtime1.setText(starttime);
		tv2.setText(enddate);
		tvtime2.setText(endtime);
		tvname2.setText(remindname);
		edbeiz.setText(sdcontent);
	}

	/**
	 * Both pickers reply through request code 110909. A qfid of "1" means a reminder came back;
	 * any other value is handled as a type selection.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 110909 && resultCode == RESULT_OK) {
			Bundle myBundle = data.getExtras();
			if (myBundle != null) {
				qfid = myBundle.getString("qfid");
				if (qfid.equals("1")) {
					tvxzkm2.setVisibility(View.GONE);
					tvname2.setVisibility(View.VISIBLE);
					lay2.setVisibility(LinearLayout.VISIBLE);
					remindid = myBundle.getString("txlxid");
					// Ids 1 to 5 set both the label and leixtxbh; any other id updates remindid
					// only and leaves the label and leixtxbh as they were.
					if (remindid.equals("1")) {
						tvname2.setText("提醒1");
						remindname = "提醒1";
						leixtxbh = "1";
					} else if (remindid.equals("2")) {
						tvname2.setText("提醒2");
						remindname = "提醒2";
						leixtxbh = "2";
					} else if (remindid.equals("3")) {
						tvname2.setText("提醒3");
						remindname = "提醒3";
						leixtxbh = "3";
					} else if (remindid.equals("4")) {
						tvname2.setText("提醒4");
						remindname = "提醒4";
						leixtxbh = "4";
					} else if (remindid.equals("5")) {
						tvname2.setText("无提醒");
						remindname = "无提醒";
						leixtxbh = "5";
					}

				} else {
					tvxzkm.setVisibility(View.GONE);
					tvname.setVisibility(View.VISIBLE);
					lay1.setVisibility(LinearLayout.VISIBLE);
					typetname = myBundle.getString("typetname");
					tvname.setText(typetname);
					leixid = myBundle.getString("tpid");
					leixname = typetname;
				}
			}
		}
	}

	/**
	 * Reads the dates and times back from the labels, so the values the pickers last displayed are
	 * the ones stored. Start and end are each saved as date text and time text joined by a comma;
	 * for example, date label text D and time "09:05" give "D,09:05".
	 */
	public void ScheduleInsert() {
		SQLiteDatabase db = main.getInstance(ProgAdd.this).getWritableDatabase();
		String sql;
		try {
			String stadate = tv1.getText().toString();
			String enddate = tv2.getText().toString();
			String statime = tvtime1.getText().toString();
			String endtime = tvtime2.getText().toString();
			String kssj = stadate + "," + statime;
			String jssj = enddate + "," + endtime;
			String txid = remindid;
			String txname = remindname;
			String edbeiz1 = edbeiz.getText().toString();
			DateTime.getDqDate(); // 获取当前日期

			// When updid is "1" (edit mode), the row keyed by sdid is updated. Any other value
			// inserts a new row with a fresh GUID key and the start date text as defaultdate.
			if (updid.equals("1")) { // 判断是否修改数据
				// The reminder number is committed to the settings file before the SQL runs, so it
				// is kept even if the statement then fails.
				settings.edit()
						.putString(getText(R.string.ScheduleRemind).toString(),
								"" + leixtxbh).commit();
				String anid = sdid;
				sql = "update  Schedule set sdtid=?,sdtname=?,starttime=?,"
						+ " endtime=?,remindid=?,remindname=?,sdcontent=?"
						+ "  where sdid=?";
				db.execSQL(sql, new Object[] { leixid, leixname, kssj, jssj,
						txid, txname, edbeiz1, anid }); // 执行修改
				Toast.makeText(ProgAdd.this, "修改数据成功!\n", Toast.LENGTH_SHORT)
						.show();
			} else {
				settings.edit()
						.putString(getText(R.string.ScheduleRemind).toString(),
								"" + leixtxbh).commit();
				String anid = RandomStrg.getGUID();
				sql = "insert into Schedule (sdid,sdtid,sdtname,starttime,endtime,remindid,remindname,sdcontent,defaultdate) values (?,?,?,?,"
						+ " ?,?,?,?,?)";
				db.execSQL(sql, new Object[] { anid, leixid, leixname, kssj,
						jssj, txid, txname, edbeiz1, stadate }); // 执行新建
				Toast.makeText(ProgAdd.this, "新建数据成功!\n", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (SQLException ex) {

			// Only SQLException is caught here; the toast reports which of the two operations
			// failed.
			if (updid.equals("1")) {
				Toast.makeText(ProgAdd.this, "修改数据失败!\n", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(ProgAdd.this, "新建数据失败!\n", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * 删除所选的日程
	 * 
	 * @param id
	 */
	public void Delete(String id) {
		// Deletes the row whose sdid equals id, and the finally block closes the database handle
		// whatever the outcome.
		SQLiteDatabase db = main.getInstance(ProgAdd.this).getWritableDatabase();
		String sql = "";
		try {
			sql = "delete  from Schedule   where sdid=?";
			db.execSQL(sql, new Object[] { id });
			Toast.makeText(this, "成功删除数据！", Toast.LENGTH_SHORT).show();
			System.err.println("sql insert==" + sql);
		} catch (SQLException ex) {
			System.err.println("sql insert==" + sql);
			ex.printStackTrace();
			Toast.makeText(this, "删除数据失败！", Toast.LENGTH_SHORT).show();
		} finally {
			if (db != null) {
				db.close();
			}

		}

	}

	/**
	 * Every view must be bound here before setListeners and UpdDate use it. The start and end time
	 * labels are prefilled with the current hour and minute, so tvtime1 and tvtime2 must be found
	 * before updStatime and updEndtime run.
	 */
	public void findViews() {

		bt2 = (Button) findViewById(R.id.bt2);
		bt3 = (Button) findViewById(R.id.bt3);
		bt4 = (Button) findViewById(R.id.bt4);

		bt4.setVisibility(View.GONE); // 设置删除按钮为隐藏

		lay1 = (LinearLayout) findViewById(R.id.lay1);
		tvxzkm = (TextView) findViewById(R.id.tvxzkm);
		tvname = (TextView) findViewById(R.id.tvname);

		lay2 = (LinearLayout) findViewById(R.id.lay2);
		tvxzkm2 = (TextView) findViewById(R.id.tvxzkm2);
		tvname2 = (TextView) findViewById(R.id.tvname2);
		edbeiz = (EditText) findViewById(R.id.edbeiz);

		tv1 = (TextView) findViewById(R.id.tv1); // 开始日期
		tv2 = (TextView) findViewById(R.id.tv2); // 结束日期
		tvtime1 = (TextView) findViewById(R.id.tvtime1);
		tvtime2 = (TextView) findViewById(R.id.tvtime2);

		btReturn = (Button) findViewById(R.id.btReturn);
		btcx = (Button) findViewById(R.id.btcx);
		torlx = (TableRow) findViewById(R.id.torlx);
		trtxlx = (TableRow) findViewById(R.id.trtxlx); // 选择提醒

		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		// 新建显示系统时间			
		updStatime();
		updEndtime();

		statetime = (TableRow) findViewById(R.id.statetime);
		edtime = (TableRow) findViewById(R.id.edtime);

	}

	/**
	 * The back button uses a touch listener; every other control routes to onClick, which tells
	 * them apart by identity.
	 */
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		btcx.setOnClickListener(ProgAdd.this);

		torlx.setOnClickListener(ProgAdd.this);
		trtxlx.setOnClickListener(ProgAdd.this);
		statetime.setOnClickListener(ProgAdd.this);
		edtime.setOnClickListener(ProgAdd.this);

		bt2.setOnClickListener(ProgAdd.this); // 第一个保存按钮
		bt3.setOnClickListener(ProgAdd.this); // 第一个返回按钮
		bt4.setOnClickListener(ProgAdd.this); // 删除按钮
	}

	// 点击方法
	public void clack() {
		// A toast is shown for the first missing field only, with type checked before reminder.
		// The entry is saved and the screen finished only when both leixname and remindid are
		// non-empty.
		if (leixname.equals("")) {
			Toast.makeText(ProgAdd.this, "日程类型不能为空！", Toast.LENGTH_SHORT)
					.show();
		} else if (remindid.equals("")) {
			Toast.makeText(ProgAdd.this, "提醒类型不能为空！", Toast.LENGTH_SHORT)
					.show();
		}
		if (!remindid.equals("") && !leixname.equals("")) {
			ScheduleInsert();
			intent = new Intent();
			intent.setClass(ProgAdd.this, ProgList.class);
			// Returns RESULT_OK with an intent that carries no extras.
			this.setResult(RESULT_OK, this.intent);

			this.finish();
		}
	}

	public void onClick(View v) {
		if (v == btReturn) {// 判断是点击了哪个按钮
			finish();
		} else if (v == btcx) {
			clack();
		} else if (v == torlx) {

			// ProgType receives pdid "2", and its reply arrives in onActivityResult.
			intent = new Intent();
			intent.setClass(ProgAdd.this, ProgType.class);
			Bundle db = new Bundle();
			db.putString("pdid", "2");
			intent.putExtras(db);
			startActivityForResult(intent, 110909);
		} else if (v == trtxlx) {// 提醒类型

			intent = new Intent();
			db = new Bundle();
			// RemindType receives txpdid "1" and replies under the same request code as ProgType.
			db.putString("txpdid", "1");
			intent.putExtras(db);
			intent.setClass(ProgAdd.this, RemindType.class);
			startActivityForResult(intent, 110909);// 提醒
		} else if (v == statetime) {
			// showDialog creates each dialog once through onCreateDialog and reuses it afterwards,
			// so a picker's initial time is the mHour/mMinute value at its first opening.
			showDialog(Sta_DIALOG_ID);
		} else if (v == edtime) {
			showDialog(End_DIALOG_ID);
		} else if (v == bt2) { // 第一个保存按钮
			clack();
		} else if (v == bt3) { // 第一个返回按钮
			finish();
		} else if (v == bt4) {
			// Uses sdid, which is only set in edit mode, the only mode in which bt4 is visible.
			Delete(sdid);
			intent = new Intent();
			intent.setClass(ProgAdd.this, ProgList.class);
			this.setResult(RESULT_OK, this.intent);
			this.finish();
		}
	}

	/**
	 * Zero-pads to two digits: 7 gives "07" and 15 gives "15".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/* 更新时间的显示控件 */
	private void updStatime() {
		// Formats the time as HH:mm; for example, hour 9 and minute 5 give "09:05".
		tvtime1.setText(new StringBuilder().append(pad(mHour)).append(":")
				.append(pad(mMinute)));
	}

	private void updEndtime() {
		tvtime2.setText(new StringBuilder().append(pad(mHour)).append(":")
				.append(pad(mMinute)));
	}

	/**
	 * Both cases build a 12-hour picker (last argument false) that starts from the shared
	 * mHour/mMinute; an unknown id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dg = null;
		switch (id) {
		case Sta_DIALOG_ID:
			dg = new TimePickerDialog(ProgAdd.this, StamTimeSetListener, mHour,
					mMinute, false);
			break;
		case End_DIALOG_ID:
			dg = new TimePickerDialog(ProgAdd.this, EndmTimeSetListener, mHour,
					mMinute, false);
			break;
		}
		return dg;
	}

	private TimePickerDialog.OnTimeSetListener StamTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		// Stores the picked time in the shared fields before refreshing the start label; the end
		// listener below does the same for the end label.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updStatime();
		}
	};
	private TimePickerDialog.OnTimeSetListener EndmTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updEndtime();
		}
	};
}
