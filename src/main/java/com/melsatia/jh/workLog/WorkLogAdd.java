/*
 * Screen for creating or editing one work-log entry in the Work table. When started with extras it
 * switches to edit mode through UpdDate, showing the passed values and a delete button. Otherwise
 * it starts with the current date and time in tvtime and only a cancel button. The entry type
 * comes back from WorkLogType through onActivityResult and the date from a DatePickerDialog.
 * Saving goes through clack, which requires a type, writes with WorkInsert, sets RESULT_OK and
 * closes; deleting removes the row by wkid and also returns RESULT_OK.
 */
package com.melsatia.jh.workLog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatia.jh.db.DateBase;
import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;

import java.util.Calendar;

import soja.base.RandomStrg;

public class WorkLogAdd extends Activity implements FindViewAndListener,
		OnClickListener {

	private TextView tvbiaot, tvxzkm, tvname, tvtime;
	private Button btReturn, btcx, bt2, bt3, bt4;
	private EditText edbeiz;
	private TableRow torlx, statetime;
	private static DateBase dbHelper = null;
	private Intent intent;
	/**
	 * Entry state: updid equal to "1" makes WorkInsert update rather than insert, wkid keys the
	 * row for update and delete, and an empty leixid blocks saving in clack.
	 */
	private String wkid = "", theme = "", leixid = "", leixname = "",
			stadate = "", statime = "", content = "", updid = "";
	private LinearLayout lay1;
	/**
	 * Back button: shows the pressed background on down, restores it on up and closes the screen;
	 * returning false leaves the event to the view's own handling.
	 */
	private OnTouchListener fanhui = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.backbtn);
				finish();
			}
			return false;
		}
	};
	/**
	 * Both save buttons run the same clack on release and differ only in their drawables.
	 */
	private OnTouchListener baoc1 = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.btnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.btn);
				clack();
			}
			return false;
		}
	};
	private OnTouchListener baoc2 = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.checkbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.checkbtn);
				clack();
			}
			return false;
		}
	};
	private OnTouchListener quxiao = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.checkbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.checkbtn);
				finish();
			}
			return false;
		}
	};

	/**
	 * Delete button, visible only in edit mode; after deleting it returns RESULT_OK just as a save
	 * does.
	 */
	private OnTouchListener del = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.checkbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.checkbtn);
				Delete(wkid);
				intent = new Intent();
				intent.setClass(WorkLogAdd.this, WorkLogList.class);
				WorkLogAdd.this.setResult(RESULT_OK, intent);
				finish();
			}
			return false;
		}
	};
	static final int DATE_DIALOG_ID = 3;

	/**
	 * findViews must run before setListeners, because the listeners are attached to the views it
	 * looks up. Any extras put the screen into edit mode, with the "leiid" extra stored as leixid.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.worklog_add);
		findViews();
		setListeners();
		Bundle db = getIntent().getExtras();
		if (db != null) {
			updid = db.getString("updid");
			wkid = db.getString("wkid");
			theme = db.getString("theme");
			leixid = db.getString("leiid");
			leixname = db.getString("leixname");
			stadate = db.getString("stadate");
			content = db.getString("content");
			UpdDate();
		}
	}

	/**
	 * Edit mode hides the cancel button bt3 and shows the delete button bt4. It replaces the
	 * current time that findViews wrote to tvtime with the stored stadate, while mYear and the
	 * other date fields keep today's values, so the date picker still opens on today.
	 */
	public void UpdDate() {
		bt3.setVisibility(View.GONE);
		bt4.setVisibility(View.VISIBLE);
		tvxzkm.setVisibility(View.GONE);
		tvname.setVisibility(View.VISIBLE);
		lay1.setVisibility(View.VISIBLE);
		tvbiaot.setText(theme);
		tvname.setText(leixname);
		tvtime.setText(stadate);
		edbeiz.setText(content);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 110909 is the request code onClick uses to start WorkLogType. Ids 1, 2 and 3 map to
		// fixed type names; any other id is still stored in leixid but leaves tvname and leixname
		// unchanged.
		if (requestCode == 110909 && resultCode == RESULT_OK) {
			Bundle myBundle = data.getExtras();
			if (myBundle != null) {
				tvxzkm.setVisibility(View.GONE);
				tvname.setVisibility(View.VISIBLE);
				lay1.setVisibility(View.VISIBLE);
				leixid = myBundle.getString("gzlxid");
				if (leixid.equals("1")) {
					tvname.setText("个人日志");
					leixname = "个人日志";
				} else if (leixid.equals("2")) {
					tvname.setText("工作杂记");
					leixname = "工作杂记";
				} else if (leixid.equals("3")) {
					tvname.setText("其它");
					leixname = "其它";
				}
			}
		}
	}

	/**
	 * Saves the screen's fields. When updid is "1" it updates the row keyed by wkid; otherwise it
	 * inserts a new row with a fresh GUID as wkid. The time column gets tvtime's text exactly as
	 * displayed. A SQLException only shows a failure toast, and clack still sets RESULT_OK and
	 * closes afterwards.
	 */
	public void WorkInsert() {

		SQLiteDatabase db = main.getInstance(WorkLogAdd.this)
				.getWritableDatabase();
		try {
			String tvbiaot1 = tvbiaot.getText().toString();
			String kssj = tvtime.getText().toString();
			String edbeiz1 = edbeiz.getText().toString();
			String sql;
			if (updid.equals("1")) {
				String anid = wkid;
				sql = "update  Work set wktheme=?,wkleixid=?,wkleixname=? ,ektime=?,ekcontent=?  where wkid=?";
				db.execSQL(sql, new Object[] { tvbiaot1, leixid, leixname,
						kssj, edbeiz1, anid });
				Toast.makeText(WorkLogAdd.this, "修改数据成功!\n",
						Toast.LENGTH_SHORT).show();
			} else {
				String anid = RandomStrg.getGUID();
				sql = "insert into Work (wkid,wktheme,wkleixid,wkleixname,ektime,ekcontent) values ( ?,?,?,?,?,?)";
				db.execSQL(sql, new Object[] { anid, tvbiaot1, leixid,
						leixname, kssj, edbeiz1 });
				Toast.makeText(WorkLogAdd.this, "新建数据成功!\n",
						Toast.LENGTH_SHORT).show();
			}
		} catch (SQLException e) {
			if (updid.equals("1")) {
				Toast.makeText(WorkLogAdd.this, "修改数据失败!\n",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(WorkLogAdd.this, "新建数据失败!\n",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Removes the row with the given wkid and closes the database handle in finally, whether or
	 * not the delete succeeded.
	 */
	public void Delete(String id) {

		String sql = "";
		SQLiteDatabase db = main.getInstance(WorkLogAdd.this)
				.getWritableDatabase();
		try {
			sql = "delete  from Work   where wkid=?";
			db.execSQL(sql, new Object[] { id });
			Toast.makeText(WorkLogAdd.this, "成功删除数据！", Toast.LENGTH_SHORT)
					.show();
			System.err.println("sql insert==" + sql);

		} catch (SQLException ex) {
			System.err.println("sql insert==" + sql);
			ex.printStackTrace();
			Toast.makeText(WorkLogAdd.this, "删除数据失败！", Toast.LENGTH_SHORT)
					.show();

		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void findViews() {
		bt2 = (Button) findViewById(R.id.bt2);
		bt3 = (Button) findViewById(R.id.bt3);
		bt4 = (Button) findViewById(R.id.bt4);
		// The delete button starts hidden, so a new entry offers only cancel; UpdDate shows it in
		// edit mode.
		bt4.setVisibility(View.GONE);
		lay1 = (LinearLayout) findViewById(R.id.lay1);
		tvxzkm = (TextView) findViewById(R.id.tvxzkm);
		tvbiaot = (TextView) findViewById(R.id.tvbiaot);
		tvname = (TextView) findViewById(R.id.tvname);
		tvtime = (TextView) findViewById(R.id.tvtime);
		edbeiz = (EditText) findViewById(R.id.edbeiz);
		btReturn = (Button) findViewById(R.id.btReturn);
		btcx = (Button) findViewById(R.id.btcx);
		torlx = (TableRow) findViewById(R.id.torlx);
		// Seeds the date and time fields with the current moment and writes them to tvtime, so a
		// new entry defaults to the time the screen opened.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		updateSta();
		statetime = (TableRow) findViewById(R.id.statetime);
	}

	/**
	 * Buttons act through touch listeners on release; only the two table rows are registered for
	 * this class's onClick.
	 */
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		btcx.setOnTouchListener(baoc1);
		torlx.setOnClickListener(this);
		statetime.setOnClickListener(this);
		bt2.setOnTouchListener(baoc2);
		bt3.setOnTouchListener(quxiao);
		bt4.setOnTouchListener(del);
	}

	public void clack() {

		// A type must be chosen first; in new-entry mode leixid stays empty until WorkLogType
		// returns one.
		if (leixid.equals("")) {
			Toast.makeText(WorkLogAdd.this, "随记类型不能为空！",
					Toast.LENGTH_SHORT).show();
		} else {
			WorkInsert();
			intent = new Intent();
			intent.setClass(WorkLogAdd.this, WorkLogList.class);
			WorkLogAdd.this.setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * torlx opens the type picker under request code 110909, and statetime opens the date dialog.
	 */
	public void onClick(View v) {
		if (v == btReturn) {
			finish();
		} else if (v == btcx) {
			clack();
		} else if (v == torlx) {
			intent = new Intent();
			intent.setClass(WorkLogAdd.this, WorkLogType.class);
			this.startActivityForResult(intent, 110909);
		} else if (v == statetime) {
			this.showDialog(DATE_DIALOG_ID);
		} else if (v == bt2) {
			clack();
		} else if (v == bt3) {
			finish();
		} else if (v == bt4) {
			Delete(wkid);
			intent = new Intent();
			intent.setClass(WorkLogAdd.this, WorkLogList.class);
			WorkLogAdd.this.setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Values are in Calendar form, so mMonth is zero-based. mHour and mMinute are set only in
	 * findViews, so the date picker never changes the time part.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	/**
	 * Stores the chosen date and rewrites tvtime. For example, day 9 with month index 2 shows as
	 * /03/09, followed by the hour and minute captured when the screen opened.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateSta();
		}
	};

	/**
	 * Calendar months start at 0, so one is added for display. Fields are zero-padded, e.g.
	 * 2024/03/05  09:07, so that WorkLogList's text order is time order.
	 */
	private void updateSta() {
		tvtime.setText(new StringBuilder().append(mYear).append("/")
				.append(pad(mMonth + 1)).append("/").append(pad(mDay)).append("  ")
				.append(pad(mHour)).append(":").append(pad(mMinute)).append(""));
	}

	/**
	 * Left-pads to two digits, as AffairsAdd does: 7 gives "07", 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Builds the date picker from the current mYear, mMonth and mDay; any other id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);

		}
		return null;
	}
}
