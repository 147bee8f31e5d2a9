/*
 * Query screen that collects a schedule type plus a start and end date, then opens ProgList with
 * them. The date labels start at today's date and are changed through two DatePickerDialogs that
 * share mYear/mMonth/mDay. The type comes back from ProgType under request code 110909, but only
 * when qfid is "0". When the query button is released, the label texts are parsed as yyyy/MM/dd,
 * reformatted to zero-padded form and sent with pdid "1" and the type name.
 */
package com.melsatia.jh.program;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 查看日程
 */
public class ProgInquiry extends Activity implements FindViewAndListener,
		View.OnClickListener {
	private Button btReturn;// 上部中间返回按钮
	private Button btcx;// 上部中间查询按钮

	private TextView tvxzkm;
	private TextView tvname;
	private TableRow torlx;
	private LinearLayout lay1;

	private String leixid = "";// 日程类型id
	/**
	 * Stays empty until a ProgType reply with qfid "0" arrives; it is sent to ProgList as
	 * "strname" even when empty.
	 */
	private String leixname = "";// 日程类型名称
	private String qfid = "";

	private TextView tv1;// 开始日期
	private TextView tv2;// 结束日期

	private TableRow statetime;
	private TableRow edtime;

	private Intent intent;

	/**
	 * Back button: pressed art on touch down, then normal art and finish on touch up; returning
	 * false leaves the touch unconsumed.
	 */
	private View.OnTouchListener fanhui = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				v.setBackgroundResource(R.drawable.backbtn);

				ProgInquiry.this.finish();
			}
			return false;
		}
	};
	/**
	 * The query is launched from here on ACTION_UP, since setListeners gives btcx only this touch
	 * listener. Label text is trimmed to drop the trailing space that updateSta and updateEnd
	 * append, then parsed and reformatted, so a day shown as "5" is passed on as "05".
	 */
	private View.OnTouchListener baoc1 = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.btnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				v.setBackgroundResource(R.drawable.btn);

				String statime = tv1.getText().toString().trim();
				String endtime = tv2.getText().toString().trim();
				tvname.getText().toString().trim();

				intent = new Intent();
				Bundle db = new Bundle(); // 日程类型名称
				db.putString("strname", leixname);
				db.putString("statime", sFormat3
						.format(StringToDate(statime)));
				db.putString("endtime", sFormat3.format(StringToDate(endtime)));
				db.putString("pdid", "1");
				intent.putExtras(db);
				intent.setClass(ProgInquiry.this, ProgList.class);
				startActivity(intent);
			}
			return false;
		}
	};

	/**
	 * Dialog ids for the start and end date pickers, handled in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 2;
	static final int DATE_DIALOG_ID1 = 3;
	/**
	 * Shared by both date pickers; the month is 0-based, as Calendar stores it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Output format for the dates passed to ProgList; being static, one formatter is shared by all
	 * instances.
	 */
	private static SimpleDateFormat sFormat3 = new SimpleDateFormat(
			"yyyy/MM/dd");

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prog_inquiry);
		findViews();
		setListeners();
	}

	/**
	 * Only replies with qfid "0" are acted on; they replace the type name and swap the placeholder
	 * label for the name label.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 110909 && resultCode == RESULT_OK) {
			Bundle myBundle = data.getExtras();
			if (myBundle != null) {
				qfid = myBundle.getString("qfid");
				if (qfid.equals("0")) {
					tvxzkm.setVisibility(View.GONE);
					tvname.setVisibility(View.VISIBLE);
					lay1.setVisibility(LinearLayout.VISIBLE);
					leixname = myBundle.getString("typetname");
					tvname.setText(leixname);
				}
			}
		}
	}

	/**
	 * The date labels are set to today here, so tv1 and tv2 must be bound before updateSta and
	 * updateEnd run.
	 */
	public void findViews() {

		lay1 = (LinearLayout) findViewById(R.id.lay1);
		tvxzkm = (TextView) findViewById(R.id.tvxzkm);
		tvname = (TextView) findViewById(R.id.tvname);

		btReturn = (Button) findViewById(R.id.btReturn);
		btcx = (Button) findViewById(R.id.btcx);
		torlx = (TableRow) findViewById(R.id.torlx);

		statetime = (TableRow) findViewById(R.id.statetime);
		edtime = (TableRow) findViewById(R.id.edtime);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateSta();
		updateEnd();

	}

	/**
	 * btcx gets only the touch listener baoc1; the remaining rows go to onClick.
	 */
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		btcx.setOnTouchListener(baoc1);
		torlx.setOnClickListener(ProgInquiry.this);
		statetime.setOnClickListener(ProgInquiry.this);
		edtime.setOnClickListener(ProgInquiry.this);
	}

	@Override
	public void onClick(View v) {
		if (v == btReturn) {// 判断是点击了哪个按钮
			finish();
		} else if (v == btcx) {
			String statime = tv1.getText().toString().trim();
			String endtime = tv2.getText().toString().trim();
			tvname.getText().toString().trim();

			intent = new Intent();
			Bundle db = new Bundle(); // 日程类型名称
			db.putString("strname", leixname);
			db.putString("statime", sFormat3.format(StringToDate(statime)));
			db.putString("endtime", sFormat3.format(StringToDate(endtime)));
			db.putString("pdid", "1");
			intent.putExtras(db);
			intent.setClass(ProgInquiry.this, ProgList.class);
			startActivity(intent);
		} else if (v == torlx) {

			intent = new Intent();
			intent.setClass(ProgInquiry.this, ProgType.class);
			Bundle db = new Bundle();
			db.putString("pdid", "1");
			intent.putExtras(db);
			// ProgType receives pdid "1", and its reply comes back through onActivityResult.
			startActivityForResult(intent, 110909);
		} else if (v == statetime) {
			showDialog(DATE_DIALOG_ID);
		} else if (v == edtime) {
			showDialog(DATE_DIALOG_ID1);
		}
	}

	/**
	 * Parses with a new yyyy/MM/dd formatter on each call. SimpleDateFormat is lenient by default,
	 * so unpadded text such as "3" for a month still parses. On a parse failure it prints the
	 * stack trace and returns null.
	 */
	public static Date StringToDate(String dateStr) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();

		}

		return date;
	}

	private void updateSta() {
		// The month is stored 0-based, hence the +1. The parts are not zero-padded, and a trailing
		// space is appended, which the query handler trims.
		tv1.setText(new StringBuilder().append(mYear).append("/")
				.append(mMonth + 1).append("/").append(mDay).append(" "));
	}

	private void updateEnd() {
		tv2.setText(new StringBuilder().append(mYear).append("/")
				.append(mMonth + 1).append("/").append(mDay).append(" "));
	}

	/**
	 * Each id maps to its own listener so that the matching label updates; an unknown id returns
	 * null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dg = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dg = new DatePickerDialog(ProgInquiry.this, mDateSetListener,
					mYear, mMonth, mDay);
			break;
		case DATE_DIALOG_ID1:
			dg = new DatePickerDialog(ProgInquiry.this, mDateSetListener1,
					mYear, mMonth, mDay);
			break;
		}
		return dg;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Writes to the shared fields, so the end picker, if it is created later, opens on
			// this date.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateSta();
		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateEnd();
		}
	};
}
