/*
 * Screen for creating, editing or deleting one row of the Membership table. onCreate binds the
 * views, fills the date and time texts with the current moment, and attaches listeners. If the
 * starting Intent carries extras, the screen switches to edit mode and shows that row's values.
 * The reminder type is picked in RemindType and comes back through onActivityResult. Saving writes
 * the form to SQLite with an insert or an update and stores the reminder number in
 * SharedPreferences. Saving and deleting both finish with RESULT_OK so the calling list can
 * refresh.
 */
package com.melsatia.jh.membership;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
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

public class MembershipAdd extends Activity implements
		View.OnClickListener, FindViewAndListener {
	/**
	 * Request ids for showDialog; onCreateDialog switches on them, so each of the four must stay
	 * distinct.
	 */
	static final int End_DIALOG_ID = 1;
	static final int DATE_DIALOG_ID = 2;
	static final int DATE_DIALOG_ID1 = 3;
	static final int Sta_DIALOG_ID = 0;

	private Button btReturn;
	private Button btcx;
	private TextView tvxzkm;
	private TextView tvname;
	private EditText edzt;
	private EditText edhjr;
	private TextView tvtime1;
	private TextView tv1;
	private TextView tv2;
	private TextView tvtime2;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private TableRow torlx;
	private TableRow trtxlx;// 提醒类型
	private EditText edadrr; // 地址
	private EditText edbeiz; // 备注

	private LinearLayout lay1;
	// ---操作类型对象-----------------
	private String leixid = "";
	private String leixname = "";
	private String mbid = "";
	private String theme = "";
	private String membname = "";
	private String membaddrr = "";
	private String strdate = "";
	private String enddate = "";
	private String strtime = "";
	private String endtime = "";
	private String membcontent = "";
	private String updid = "";
	private String leixtxbh = "";

	private Intent intent;// 用来做跳转的

	/**
	 * Bundle for the extras sent to RemindType; onCreate reads its extras into a local of the same
	 * name instead.
	 */
	private Bundle db;
	/**
	 * One date and one time are shared by both date pickers and both time pickers, so each picker
	 * opens on whatever was last chosen in either of them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	/**
	 * Static, but reassigned on every onCreate; MembershipInsert reads it when saving.
	 */
	private static SharedPreferences settings = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.membership_add);
		findViews();
		setListeners();

		settings = this.getSharedPreferences(this.getText(R.string.AppSettingFile).toString(), Context.MODE_PRIVATE);

		// Extras are present only when an existing row is opened, which puts the screen in edit
		// mode.
		Bundle db = this.getIntent().getExtras();
		if (db != null) {
			mbid = db.getString("mbid");
			theme = db.getString("theme");
			membname = db.getString("membname");
			membaddrr = db.getString("membaddrr");
			strdate = db.getString("stadate");
			enddate = db.getString("enddate");
			strtime = db.getString("statime");
			endtime = db.getString("endtime");
			leixid = db.getString("remindid");
			leixname = db.getString("remindname");
			membcontent = db.getString("membcontent");
			updid = db.getString("updid");

			UpdDate();
		}

	}

	/**
	 * Shows delete instead of cancel and the reminder name instead of its prompt, then overwrites
	 * the current-date texts set by findViews with the stored values; mYear and the other picker
	 * fields keep today's values.
	 */
	public void UpdDate() {
		bt3.setVisibility(View.GONE);
		bt4.setVisibility(View.VISIBLE);
		tvxzkm.setVisibility(View.GONE);
		tvname.setVisibility(View.VISIBLE);
		lay1.setVisibility(View.VISIBLE);

		edzt.setText(theme); // 标题
		edhjr.setText(membname); // 贺节人
		edadrr.setText(membaddrr);
		tv1.setText(strdate);
		tv2.setText(enddate);
		tvtime1.setText(strtime);
		tvtime2.setText(endtime);
		tvname.setText(leixname);
		edbeiz.setText(membcontent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 110909 is the request code that onClick passes when opening RemindType.
		if (requestCode == 110909 && resultCode == Activity.RESULT_OK) {
			Bundle myBundle = data.getExtras();
			if (myBundle != null) {
				tvxzkm.setVisibility(View.GONE);
				tvname.setVisibility(View.VISIBLE);
				lay1.setVisibility(View.VISIBLE);
				leixid = myBundle.getString("txlxid");
				// Ids 1 to 5 set the shown name and leixtxbh together; any other id updates leixid
				// but keeps the previous name and number.
				if (leixid.equals("1")) {
					tvname.setText("提醒1");
					leixname = "提醒1";
					leixtxbh = "1";
				} else if (leixid.equals("2")) {
					tvname.setText("提醒2");
					leixname = "提醒2";
					leixtxbh = "2";
				} else if (leixid.equals("3")) {
					tvname.setText("提醒3");
					leixname = "提醒3";
					leixtxbh = "3";
				} else if (leixid.equals("4")) {
					tvname.setText("提醒4");
					leixname = "提醒4";
					leixtxbh = "4";
				} else if (leixid.equals("5")) {
					tvname.setText("无提醒");
					leixname = "无提醒";
					leixtxbh = "5";
				}
			}
		}
	}

	public void MembershipInsert() {
		// 1修改，其他新建
		SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
		String sql = "";
		try {
			String tvbiaot1 = edzt.getText().toString();
			String hyjyr = edhjr.getText().toString();
			String edadrr1 = edadrr.getText().toString();
			String stadate = tv1.getText().toString();
			String enddate = tv2.getText().toString();
			String statime = tvtime1.getText().toString();
			String endtime = tvtime2.getText().toString();
			// Date and time are stored joined by a comma, e.g. "2024/03/05 ,09:07". The trailing
			// space comes from updateSta and updateEnd, so anything that parses statstime or
			// endtime must expect that exact text.
			String kssj = stadate + "," + statime;
			String jssj = enddate + "," + endtime;
			String txid = leixid;
			String txname = leixname;
			String edbeiz1 = edbeiz.getText().toString();
			// The same value goes into defaultdate on both insert and update.
			String mrtime = DateTime.getDqDate();

			// updid "1" updates the row keyed by mbid; any other value inserts a new row.
			if (updid.equals("1")) {
				// commit writes the preference synchronously, before the row is saved; the insert
				// branch does the same.
				settings.edit().putString(this.getText(R.string.MembershipRemind).toString(), ""+leixtxbh).commit();
				String anid = mbid;
				sql = "update  Membership set  membtheme=?"
				 		+ " ,membname=?," + " membaddrr=?"
						+ ",statstime=?,endtime=?"
						+ "," + " remindid=?"
						+ ",remindname=?,membcontent=?"
						+ ",defaultdate=? "
						+ " where membid=?";
				// Argument order must follow the placeholders, so the key anid is last, for the
				// where clause.
				db.execSQL(sql, new Object[] { tvbiaot1, hyjyr, edadrr1, kssj,
						jssj, txid, txname, edbeiz1, mrtime, anid });
				Toast.makeText(MembershipAdd.this, "修改数据成功!\n", Toast.LENGTH_SHORT)
						.show();
			} else {
				settings.edit().putString(this.getText(R.string.MembershipRemind).toString(), ""+leixtxbh).commit();
				// A new row gets a fresh GUID key, so saving twice creates two rows.
				String anid = RandomStrg.getGUID();
				sql = "insert into Membership (membid,membtheme ,membname,membaddrr,"
						+ "statstime,endtime,"
						+ "remindid,remindname,membcontent,defaultdate)"
						+ " values " + "(?,?,?,?,?,?,?,?,?,? )";
				// Ten values match the ten listed columns, key first.
				db.execSQL(sql, new Object[] { anid, tvbiaot1, hyjyr, edadrr1,
						kssj, jssj, txid, txname, edbeiz1, mrtime });
				Toast.makeText(MembershipAdd.this, "新建数据成功!\n", Toast.LENGTH_SHORT)
						.show();
			}
			System.err.println("=alex==" + sql);
		} catch (SQLException ex) {
			if (updid.equals("1")) {
				Toast.makeText(MembershipAdd.this, "修改数据失败!\n", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(MembershipAdd.this, "新建数据失败!\n", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Deletes by membid and closes the database handle in finally, whether or not the delete
	 * succeeds.
	 */
	public void Delete(String id) {
		SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
		String sql = "";

		try {
			sql = "delete  from Membership   where membid=?";
			db.execSQL(sql, new Object[] { id });

			Toast.makeText(MembershipAdd.this, "成功删除数据！", Toast.LENGTH_SHORT)
					.show();
			System.err.println("sql insert==" + sql);
		} catch (SQLException ex) {
			System.err.println("sql insert==" + sql);
			ex.printStackTrace();
			Toast.makeText(MembershipAdd.this, "删除数据失败！", Toast.LENGTH_SHORT)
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
		// Delete stays hidden until UpdDate, so in create mode, where mbid is empty, it cannot be
		// pressed.
		bt4.setVisibility(View.GONE);

		lay1 = (LinearLayout) findViewById(R.id.lay1);

		tvxzkm = (TextView) findViewById(R.id.tvxzkm);
		tvname = (TextView) findViewById(R.id.tvname);

		edzt = (EditText) findViewById(R.id.edzt);
		edhjr = (EditText) findViewById(R.id.edhjr);
		edbeiz = (EditText) findViewById(R.id.edbeiz);
		edadrr = (EditText) findViewById(R.id.edadrr);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tvtime1 = (TextView) findViewById(R.id.tvtime1);
		tvtime2 = (TextView) findViewById(R.id.tvtime2);

		// Seeds the shared picker state with now; the four calls below turn it into text, e.g. 9
		// hours 7 minutes shows as "09:07".
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		updateSta();
		updateEnd();
		updStatime();
		updEndtime();

		btReturn = (Button) findViewById(R.id.btReturn);
		btcx = (Button) findViewById(R.id.btcx);
		torlx = (TableRow) findViewById(R.id.torlx);
		trtxlx = (TableRow) findViewById(R.id.trtxlx);

	}

	/**
	 * findViews must run first, or these fields are still null; buttons get touch listeners, while
	 * rows and date or time texts get click listeners.
	 */
	public void setListeners() {
		this.btReturn.setOnTouchListener(fanhui);// 返回
		this.btcx.setOnTouchListener(baoc1);
		this.torlx.setOnClickListener(this);
		this.trtxlx.setOnClickListener(this);
		this.tv1.setOnClickListener(this);
		this.tv2.setOnClickListener(this);
		this.tvtime1.setOnClickListener(this);
		this.tvtime2.setOnClickListener(this);

		this.bt2.setOnTouchListener(baoc2);
		this.bt3.setOnTouchListener(quxiao);
		this.bt4.setOnTouchListener(del);

	}

	// 返回事件
	private View.OnTouchListener fanhui = new View.OnTouchListener() {
		// Pressed drawable on DOWN; on UP the normal drawable is restored and the screen closes.
		// Returning false leaves the event unconsumed.
		public boolean onTouch(View v, MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.backbtn);

				MembershipAdd.this.finish();
			}
			return false;
		}
	};

	// 保存事件
	private View.OnTouchListener baoc1 = new View.OnTouchListener() {
		// Saves on UP, through the same clack path as baoc2.
		public boolean onTouch(View v, MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.btnpress);
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.btn);
				clack();

			}
			return false;
		}
	};
	/**
	 * Same as baoc1 but with the check-button drawables.
	 */
	private View.OnTouchListener baoc2 = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.checkbtnpress);
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.checkbtn);
				clack();

			}
			return false;
		}
	};

	// 取消事件
	private View.OnTouchListener quxiao = new View.OnTouchListener() {
		// Closes without saving or setting a result.
		public boolean onTouch(View v, MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.checkbtnpress);
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.checkbtn);

				MembershipAdd.this.finish();
			}
			return false;
		}
	};
	// 删除 事件
	private View.OnTouchListener del = new View.OnTouchListener() {
		// Deletes the row, then reports RESULT_OK so the list can reload.
		public boolean onTouch(View v, MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.checkbtnpress);
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.checkbtn);
				Delete(mbid);// 删除 数据

				intent = new Intent();
				intent.setClass(MembershipAdd.this, MembershipList.class);
				setResult(Activity.RESULT_OK, intent);

				MembershipAdd.this.finish();
			}
			return false;
		}
	};

	// 保存
	public void clack() {
		// An empty reminder id blocks saving and keeps the screen open; in edit mode the id comes
		// from the "remindid" extra.
		if (leixid.equals("")) {
			Toast.makeText(MembershipAdd.this, "提醒类型不能为空！",
					Toast.LENGTH_SHORT).show();
		} else {
			MembershipInsert();
			intent = new Intent();
			intent.setClass(MembershipAdd.this, MembershipList.class);
			setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}

	/**
	 * Dispatches clicks; each date or time text opens its dialog by id.
	 */
	public void onClick(View v) {

		if (v == btReturn) {
			this.finish();
		} else if (v == btcx) {
			clack();
		} else if (v == trtxlx) {
			// 当选择提醒类型的时候
			intent = new Intent();
			// Sends the "txpdid" extra to RemindType; the answer arrives in onActivityResult under
			// code 110909.
			db = new Bundle();
			db.putString("txpdid", "3");
			intent.putExtras(db);
			intent.setClass(MembershipAdd.this, RemindType.class);
			startActivityForResult(intent, 110909);
		} else if (v == tv1) {
			showDialog(DATE_DIALOG_ID);
		} else if (v == tvtime1) {
			showDialog(Sta_DIALOG_ID);
		} else if (v == tv2) {
			showDialog(DATE_DIALOG_ID1);
		} else if (v == tvtime2) {
			showDialog(End_DIALOG_ID);
		} else if (v == bt2) {
			clack();
		} else if (v == bt3) {
			this.finish();
		} else if (v == bt4) {
			Delete(mbid);// 删除 数据
			intent = new Intent();
			intent.setClass(MembershipAdd.this, MembershipList.class);
			setResult(Activity.RESULT_OK, intent);
			MembershipAdd.this.finish();
		}
	}

	// 更新日期显示
	private void updateSta() {
		// Calendar months start at 0, hence the +1: March is stored as 2 and shown as "03". Zero-padded,
		// so that MembershipList's text order of statstime is time order.
		tv1.setText(new StringBuilder()
		.append(mYear).append("/").append(pad(mMonth + 1)).append("/").append(pad(mDay)).append(" "));
	}
	/**
	 * Unlike updateSta, month and day are not padded, so 5 March 2024 shows as "2024/3/5 " with a
	 * trailing space.
	 */
	private void updateEnd() {
		tv2.setText(new StringBuilder()
		.append(mYear).append("/").append(mMonth + 1).append("/").append(mDay).append(" "));
	}
	// 日期选择对话框的 回调方法
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked date in the shared fields and refreshes only the start text; the end
		// picker later opens on this date.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			updateSta();
		}
	};
	/**
	 * Stores the picked date in the shared fields and refreshes only the end text.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateEnd();
		}
	};

	/**
	 * With showDialog, Android builds each id's dialog once and reuses it, so a picker keeps the
	 * values it had when first opened.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for an unknown id.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case DATE_DIALOG_ID1:
			dialog = new DatePickerDialog(this, mDateSetListener1, mYear,
					mMonth, mDay);
			break;
		case Sta_DIALOG_ID:
			// false selects 12-hour display; the listener still receives hourOfDay as 0 to 23.
			dialog = new TimePickerDialog(this, StamTimeSetListener, mHour, mMinute,
            false);
			break;
		case End_DIALOG_ID:
			dialog = new TimePickerDialog(this, EndmTimeSetListener, mHour, mMinute,
	                false);
		}
		return dialog;
	}

	private TimePickerDialog.OnTimeSetListener StamTimeSetListener =new TimePickerDialog.OnTimeSetListener() {
		
		// Stores the picked time in the shared fields and redraws the start time only.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				   mHour = hourOfDay;
				   mMinute = minute;
				   updStatime();
			   }
		   };
		   /**
		    * Pads 0 to 9 to two digits, e.g. 7 becomes "07"; 10 and above are unchanged.
		    */
		   private static String pad(int c) {
		    if (c >= 10)
		     return String.valueOf(c);
		    else
		     return "0" + String.valueOf(c);
		   }
		   //显示时间
		   private void updStatime() {
		    // Writes HH:mm in 24-hour form, e.g. hour 14 and minute 5 give "14:05".
		    tvtime1.setText(
		      new StringBuilder()
		      .append(pad(mHour)).append(":")
		      .append(pad(mMinute)));
		   }
		   private TimePickerDialog.OnTimeSetListener EndmTimeSetListener =new TimePickerDialog.OnTimeSetListener() {
				
				// Stores the picked time in the shared fields and redraws the end time only.
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					   mHour = hourOfDay;
					   mMinute = minute;
					   updEndtime();
				   }
			   };
			   //显示时间
			   private void updEndtime() {
			    // Same format as updStatime, written to the end time text.
			    tvtime2.setText(
			      new StringBuilder()
			      .append(pad(mHour)).append(":")
			      .append(pad(mMinute)));
			   }
}
