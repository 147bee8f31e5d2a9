/*
 * Screen for creating or editing one row of the Affairs table: a type, a start date and time, an
 * end time, a reminder kind, a repeat cycle and free text. Without extras it opens in create mode
 * with the current date and time. With extras it loads the given values and switches to edit mode,
 * which shows the delete button. Type, cycle and reminder are chosen in other activities that all
 * reply to request code 110909, and the returned qfid tells them apart. Saving checks the three
 * choices, inserts or updates through the app's database helper, stores the reminder number in
 * preferences and returns RESULT_OK.
 */
package com.melsatia.jh.affairs;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.DateTime;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;
import com.melsatia.jh.program.RemindType;

import java.util.Calendar;

import soja.base.RandomStrg;

public class AffairsAdd extends Activity implements FindViewAndListener,
		View.OnClickListener {
	/**
	 * Static, so every instance shares it; each onCreate reassigns it from the preference file
	 * named by R.string.AppSettingFile.
	 */
	private static SharedPreferences settings = null;
	private Button bt2, bt3, bt4, btReturn, btcx;
	private TableRow torlx, trtzzq, trtxlx, edtime;
	private EditText edbeiz;
	private TextView tvname, tvname2, tvname3, tv1, tvtime1, tv2, tvxzkm,
			tvxzkm2, tvxzkm3;
	private LinearLayout lay1, lay2, lay3;
	private Intent intent;
	private Bundle db;
	/**
	 * Current selections that AffairsInsert writes. An empty leixname, zqid or remindid blocks
	 * saving in clack. leixtxbh is set only by a reminder pick in onActivityResult, and updid
	 * decides between update and insert.
	 */
	private String qfid = "", affid = "", leixid = "", leixname = "",
			endtime = "", zqid = "", zqname = "", remindid = "",
			remindname = "", affcontent = "", updid = "", stadate = "",
			statime = "", typename = "", leixtxbh = "";

	/**
	 * Picker state shared by the date dialog and both time dialogs; mMonth is zero-based as in
	 * Calendar, and mHour/mMinute serve the start and the end time alike.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int Sta_DIALOG_ID = 0;
	static final int End_DIALOG_ID = 1;
	static final int DATE_DIALOG_ID = 3;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.affairs_add);
		findViews();
		setListeners();
		settings = getSharedPreferences(
				getText(R.string.AppSettingFile).toString(), MODE_PRIVATE);
		// A local bundle; the field named db is only used in onClick to pass txpdid to the
		// reminder picker.
		Bundle db = this.getIntent().getExtras();
		// Extras mean edit mode: the caller supplies every column of an existing row, and
		// AffairsInsert takes the update path only when updid equals "1".
		if (db != null) {
			this.affid = db.getString("affid");
			this.leixid = db.getString("afftypeid");
			this.leixname = db.getString("afftypename");
			this.stadate = db.getString("stadate");
			this.statime = db.getString("statime");
			this.endtime = db.getString("endtime");
			this.zqid = db.getString("cycleid");
			this.zqname = db.getString("cyclename");
			this.remindid = db.getString("remindid");
			this.remindname = db.getString("remindname");
			this.affcontent = db.getString("affcontent");
			this.updid = db.getString("updid");
			UpdDate();
		}
	}

	/**
	 * Switches the form to edit mode: the cancel button gives way to delete, each placeholder
	 * label is replaced by its chosen-name view, and every label and the content box are filled
	 * from the loaded fields.
	 */
	public void UpdDate() {

		bt3.setVisibility(View.GONE);
		bt4.setVisibility(View.VISIBLE);

		tvxzkm.setVisibility(View.GONE);
		tvname.setVisibility(View.VISIBLE);
		lay1.setVisibility(View.VISIBLE);

		tvxzkm2.setVisibility(View.GONE);
		tvname2.setVisibility(View.VISIBLE);
		lay2.setVisibility(View.VISIBLE);

		tvxzkm3.setVisibility(View.GONE);
		tvname3.setVisibility(View.VISIBLE);
		lay3.setVisibility(View.VISIBLE);

		tvname.setText(this.leixname);
		tv1.setText(this.stadate);
		tvtime1.setText(this.statime);
		tv2.setText(this.endtime);
		tvname2.setText(this.remindname);
		tvname3.setText(this.zqname);
		edbeiz.setText(this.affcontent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three pickers answer the same request code, so the returned qfid picks the branch:
		// "2" is a reminder kind, "4" a repeat cycle, anything else an affair type.
		if (requestCode == 110909 && resultCode == RESULT_OK) {
			Bundle myBundle = data.getExtras();
			if (myBundle != null) {
				qfid = myBundle.getString("qfid");

				if (qfid.equals("2")) {
					tvxzkm2.setVisibility(View.GONE);
					tvname2.setVisibility(View.VISIBLE);
					lay2.setVisibility(View.VISIBLE);
					remindid = myBundle.getString("txlxid");
					// Ids 1 to 5 each get a fixed label, and the id is copied into leixtxbh; e.g.
					// txlxid "3" sets remindname to "提醒3" and leixtxbh to "3". Any other id
					// changes remindid but leaves the label and leixtxbh as they were.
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
				} else if (qfid.equals("4")) {
					tvxzkm3.setVisibility(View.GONE);
					tvname3.setVisibility(View.VISIBLE);
					lay3.setVisibility(View.VISIBLE);
					zqid = myBundle.getString("gzlxid");
					// Ids 1 to 4 each get a fixed cycle label; any other id changes zqid but keeps
					// the previous zqname.
					if (zqid.equals("1")) {
						tvname3.setText("每日");
						zqname = "每日";
					} else if (zqid.equals("2")) {
						tvname3.setText("每周");
						zqname = "每周";
					} else if (zqid.equals("3")) {
						tvname3.setText("每月");
						zqname = "每月";
					} else if (zqid.equals("4")) {
						tvname3.setText("无周期");
						zqname = "无周期";
					}

				} else {
					tvxzkm.setVisibility(View.GONE);
					tvname.setVisibility(View.VISIBLE);
					lay1.setVisibility(View.VISIBLE);
					// The type picker returns both the id and the display name, so no lookup is
					// needed here.
					leixid = myBundle.getString("tpid");
					typename = myBundle.getString("typename");
					tvname.setText(typename);
					leixname = typename;
				}

			}
		}
	}

	/**
	 * Builds the row from the fields and the on-screen labels, then runs one parameterized
	 * statement. An SQLException only produces a failure toast, so clack still goes on to close
	 * the screen.
	 */
	public void AffairsInsert() {
		SQLiteDatabase db = main
				.getInstance(AffairsAdd.this).getWritableDatabase();
		String sql;

		try {
			String afftypeid, afftypename, starttime, endtime, cycleid, cyclename, remindid, remindname, affcontent;

			afftypeid = this.leixid;
			afftypename = this.leixname;
			String da = tv1.getText().toString();
			String ti = tvtime1.getText().toString();
			// Date and time are joined with a comma, and updateSta ends the date with a space, so
			// the stored value has the form "yyyy/MM/dd ,HH:mm".
			starttime = da + "," + ti;
			// The end column holds only the HH:mm text of tv2, with no date.
			endtime = tv2.getText().toString();
			cycleid = this.zqid;
			cyclename = this.zqname;
			remindid = this.remindid;
			remindname = this.remindname;
			affcontent = edbeiz.getText().toString();

			String mrtime = DateTime.getDqDate();

			// Both branches store leixtxbh under the AffairsRemind preference key before writing
			// the row, and commit writes it synchronously. If no reminder was picked on this
			// screen, leixtxbh is still empty and an empty string is stored.
			if (updid.equals("1")) {
				settings.edit()
						.putString(
								getText(R.string.AffairsRemind).toString(),
								"" + leixtxbh).commit();
				// Edit mode rewrites every column of the existing row, keyed by the affid received
				// in the extras.
				String anid = affid;
				sql = "update  Affairs set  afftypeid=?,afftypename=?,starttime=?,"
						+ " endtime=?,cycleid=?,cyclename=?,"
						+ " remindid=?,remindname=?,affcontent=? ,defaultdate=?"
						+ " where affid=? ";
				db.execSQL(sql, new Object[] { afftypeid, afftypename,
						starttime, endtime, cycleid, cyclename, remindid,
						remindname, affcontent, mrtime, anid });
				Toast.makeText(AffairsAdd.this, "修改数据成功!\n", Toast.LENGTH_SHORT)
						.show();
			} else {
				settings.edit()
						.putString(
								getText(R.string.AffairsRemind).toString(),
								"" + leixtxbh).commit();
				// A new row gets a fresh GUID as its key.
				String anid = RandomStrg.getGUID();
				sql = "insert into Affairs (affid,afftypeid,afftypename,starttime,endtime,cycleid,cyclename,remindid,remindname,affcontent ,defaultdate) values ( ?,?,?,?,?,?,?,?,?,?,?)";
				db.execSQL(sql, new Object[] { anid, afftypeid, afftypename,
						starttime, endtime, cycleid, cyclename, remindid,
						remindname, affcontent, mrtime });
				Toast.makeText(AffairsAdd.this, "新建数据成功!\n", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (SQLException e) {

			if (updid.equals("1")) {
				Toast.makeText(AffairsAdd.this, "修改数据失败!\n", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(AffairsAdd.this, "新建数据失败!\n", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Removes the row whose affid matches; when nothing matches, no row is deleted and the success
	 * toast still shows. The finally block closes the database handle whether or not the statement
	 * failed.
	 */
	public void Delete(String id) {
		SQLiteDatabase db = main
				.getInstance(AffairsAdd.this).getWritableDatabase();
		String sql = "";
		try {
			sql = "delete  from Affairs   where affid=?";
			db.execSQL(sql, new Object[] { id });
			Toast.makeText(AffairsAdd.this, "成功删除数据！", Toast.LENGTH_SHORT).show();
			System.err.println("sql insert==" + sql);
		} catch (SQLException ex) {
			System.err.println("sql insert==" + sql);
			ex.printStackTrace();
			Toast.makeText(AffairsAdd.this, "删除数据失败！", Toast.LENGTH_SHORT).show();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Besides finding views, seeds the picker state from the current time and fills the date,
	 * start and end labels. tv1, tvtime1 and tv2 must therefore be found before the three update
	 * calls.
	 */
	@Override
	public void findViews() {
		bt2 = (Button) findViewById(R.id.bt2);
		bt3 = (Button) findViewById(R.id.bt3);

		bt4 = (Button) findViewById(R.id.bt4);
		// Delete is hidden in create mode; UpdDate shows it again for an existing row.
		bt4.setVisibility(View.GONE);

		lay1 = (LinearLayout) findViewById(R.id.lay1);

		edbeiz = (EditText) findViewById(R.id.edbeiz);
		tvname = (TextView) findViewById(R.id.tvname);
		tvxzkm = (TextView) findViewById(R.id.tvxzkm);

		tv1 = (TextView) findViewById(R.id.tv1);
		tvtime1 = (TextView) findViewById(R.id.tvtime1);

		tv2 = (TextView) findViewById(R.id.tv2);

		// 获取当前系统时间点
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		// All three labels start from the same current date, hour and minute.
		updateSta();
		updStatime();
		updEndtime();

		edtime = (TableRow) findViewById(R.id.edtime);

		lay2 = (LinearLayout) findViewById(R.id.lay2);
		tvxzkm2 = (TextView) findViewById(R.id.tvxzkm2);
		tvname2 = (TextView) findViewById(R.id.tvname2);

		lay3 = (LinearLayout) findViewById(R.id.lay3);
		tvxzkm3 = (TextView) findViewById(R.id.tvxzkm3);
		tvname3 = (TextView) findViewById(R.id.tvname3);

		btReturn = (Button) findViewById(R.id.btReturn);
		btcx = (Button) findViewById(R.id.btcx);

		torlx = (TableRow) findViewById(R.id.torlx);
		trtzzq = (TableRow) findViewById(R.id.trtzzq);
		trtxlx = (TableRow) findViewById(R.id.trtxlx);

	}

	/**
	 * Must run after findViews, since it reads the view fields. Buttons get touch listeners, while
	 * the rows and the date and time labels go through onClick.
	 */
	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		btcx.setOnTouchListener(baoc1);

		torlx.setOnClickListener(this);
		trtzzq.setOnClickListener(this);
		trtxlx.setOnClickListener(this);
		tvtime1.setOnClickListener(this);
		tv1.setOnClickListener(this);
		edtime.setOnClickListener(this);
		bt2.setOnTouchListener(baoc2);
		bt3.setOnTouchListener(quxiao);
		bt4.setOnTouchListener(del);
	}

	/**
	 * Each touch listener shows the pressed drawable on ACTION_DOWN, then restores it and acts on
	 * ACTION_UP; returning false leaves the event to the view's own handling.
	 */
	private View.OnTouchListener fanhui = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.backbtn);
				AffairsAdd.this.finish();
			}
			return false;
		}
	};
	private View.OnTouchListener baoc1 = new View.OnTouchListener() {

		@Override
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

	private View.OnTouchListener baoc2 = new View.OnTouchListener() {

		@Override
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

	private View.OnTouchListener quxiao = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				v.setBackgroundResource(R.drawable.checkbtnpress);

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.checkbtn);
				AffairsAdd.this.finish();

			}
			return false;
		}
	};

	/**
	 * Deletes the loaded row, then reports RESULT_OK to the caller before this screen closes.
	 */
	private View.OnTouchListener del = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				v.setBackgroundResource(R.drawable.checkbtnpress);

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.checkbtn);

				Delete(affid);
				intent = new Intent();
				intent.setClass(AffairsAdd.this, AffairsList.class);
				setResult(RESULT_OK, intent);

				AffairsAdd.this.finish();

			}
			return false;
		}
	};

	/**
	 * Shows a toast only for the first missing choice, in the order type, cycle, reminder, and
	 * saves only when all three are non-empty. E.g. with a type chosen but no cycle, only the
	 * cycle toast appears and nothing is written.
	 */
	public void clack() {
		if (leixname.equals("")) {
			Toast.makeText(AffairsAdd.this, "事务类型不能为空！！", Toast.LENGTH_SHORT)
					.show();
		} else if (zqid.equals("")) {
			Toast.makeText(AffairsAdd.this, "提醒周期不能为空！！", Toast.LENGTH_SHORT)
					.show();
		} else if (remindid.equals("")) {
			Toast.makeText(AffairsAdd.this, "提醒类型不能为空！！", Toast.LENGTH_SHORT)
					.show();
		}
		if (!leixname.equals("") && !zqid.equals("") && !remindid.equals("")) {
			// AffairsInsert handles its own SQL errors, so once validation passes the screen
			// closes with RESULT_OK.
			AffairsInsert();
			this.intent = new Intent();
			this.intent.setClass(AffairsAdd.this, AffairsList.class);
			setResult(Activity.RESULT_OK, intent);

			AffairsAdd.this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btReturn) {

			AffairsAdd.this.finish();
		} else if (v == btcx) {
			clack();

		} else if (v == torlx) {
			this.intent = new Intent();

			this.intent.setClass(AffairsAdd.this, AffairsType.class);
			// The type, cycle and reminder pickers share request code 110909; onActivityResult
			// tells their replies apart by qfid.
			this.startActivityForResult(intent, 110909);

		} else if (v == trtzzq) {
			this.intent = new Intent();

			this.intent.setClass(AffairsAdd.this, CycleType.class);
			this.startActivityForResult(intent, 110909);
		} else if (v == trtxlx) {
			this.intent = new Intent();
			this.db = new Bundle();
			// Passes txpdid "2" to the reminder picker.
			db.putString("txpdid", "2");

			this.intent.putExtras(db);

			this.intent.setClass(AffairsAdd.this, RemindType.class);
			this.startActivityForResult(intent, 110909);

		} else if (v == tv1) {
			// showDialog builds each dialog once through onCreateDialog and reuses it on later
			// calls.
			showDialog(DATE_DIALOG_ID);
		} else if (v == tvtime1) {
			this.showDialog(Sta_DIALOG_ID);
		} else if (v == edtime) {
			showDialog(End_DIALOG_ID);
		} else if (v == bt2) {
			clack();

		} else if (v == bt3) {
			AffairsAdd.this.finish();
		} else if (v == bt4) {
			Delete(affid);
			intent = new Intent();
			intent.setClass(AffairsAdd.this, AffairsList.class);
			setResult(RESULT_OK, intent);

			AffairsAdd.this.finish();
		}
	}

	// 日期的 dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based like Calendar.MONTH and is stored as is; updateSta adds 1
			// for display.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateSta();
		}
	};

	// 更新日期
	private void updateSta() {
		// Writes year/MM/dd followed by a space; e.g. mMonth 2 and mDay 5 give the year, then
		// "/03/05 ".
		tv1.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear).append("/").append(pad(mMonth + 1)).append("/")
				.append(pad(mDay)).append(" "));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// 设置DatePickerDialog的事件侦听
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		case Sta_DIALOG_ID:
			dialog = new TimePickerDialog(this, StamTimeSetListener, mHour,
					mMinute, false);
			break;

		case End_DIALOG_ID:
			dialog = new TimePickerDialog(this, EndmTimeSetListener, mHour,
					mMinute, false);
			break;
		}
		return dialog;
	}

	/**
	 * Both time listeners write the same mHour and mMinute, so an end-time pick also changes the
	 * values a later start-time refresh would use; each listener refreshes only its own label.
	 */
	private TimePickerDialog.OnTimeSetListener StamTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updStatime();
		}
	};
	private TimePickerDialog.OnTimeSetListener EndmTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updEndtime();
		}
	};

	/**
	 * Left-pads to two digits: 7 gives "07", 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	private void updStatime() {
		// mHour comes from HOUR_OF_DAY or the picker's hourOfDay, so the label is in 24-hour form;
		// e.g. 14 and 5 give "14:05".
		tvtime1.setText(new StringBuilder().append(pad(mHour)).append(":")
				.append(pad(mMinute)));
	}

	private void updEndtime() {
		tv2.setText(new StringBuilder().append(pad(mHour)).append(":")
				.append(pad(mMinute)));
	}
}
