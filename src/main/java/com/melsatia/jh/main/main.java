/*
 * Home screen that runs first. onCreate opens the shared database helper and makes every table
 * through CreateTable. It seeds the default types on the first run, and shows the password panel
 * when the saved state asks for it. onResume refills the three monthly counts from StatisticDeal
 * each time the screen is shown. The module buttons, the settings button and the password button
 * all use touch listeners that show a pressed picture on ACTION_DOWN and act on ACTION_UP.
 */
package com.melsatia.jh.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatia.jh.affairs.AffairsList;
import com.melsatia.jh.db.CreateTable;
import com.melsatia.jh.db.DateBase;
import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.membership.MembershipList;
import com.melsatia.jh.notepad.NotepadAdd;
import com.melsatia.jh.notepad.NotepadMain;
import com.melsatia.jh.program.ProgList;
import com.melsatia.jh.program.ProgMain;
import com.melsatia.jh.relaxed.RelaxedMain;
import com.melsatia.jh.setup.Setup;
import com.melsatia.jh.workLog.WorkLogList;

import java.util.Arrays;

/**
 * 主界面: creates the tables, seeds the default types once, shows this month's counts and opens
 * each module. When the local password is on (PasswordBH), it asks for it first. It also holds the
 * app's one database helper.
 */
public class main extends Activity implements FindViewAndListener {
	/**
	 * Built lazily by getInstance and then kept for the life of the process; every screen reaches
	 * the database through it.
	 */
	private static DateBase dbHelper = null;

	private TextView dqrcap, rcsw, hyap; // 本月日程、事务、会友数
	private Button btcx; // 设置
	private Button[] bts;
	private LinearLayout laypw2; // 本地密码
	private EditText edmm;
	private Button b33;
	private TextView tvts; // 提示
	private SharedPreferences settings;
	/** One entry per module button: its id, its normal and pressed pictures, the screen it opens. */
	private static final int[] btids = { R.id.bt1, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9, R.id.bt10, R.id.tvdh };
	/**
	 * The four arrays are matched by index, so a new module needs one entry in each array at the
	 * same position.
	 */
	private static final int[] tus = { R.drawable.main_07, R.drawable.main_09, R.drawable.main_11,
			R.drawable.main_16, R.drawable.main_17, R.drawable.main_18, R.drawable.main_22, R.drawable.main_23 };
	private static final int[] antus = { R.drawable.mainpress_07, R.drawable.mainpress_09, R.drawable.mainpress_11,
			R.drawable.mainpress_16, R.drawable.mainpress_17, R.drawable.mainpress_18, R.drawable.mainpress_22, R.drawable.mainpress_23 };
	private static final Class<?>[] mokuai = { ProgMain.class, ProgList.class, AffairsList.class,
			NotepadMain.class, NotepadAdd.class, WorkLogList.class, RelaxedMain.class, MembershipList.class };

	/**
	 * Called from the list screens' worker threads as well, hence synchronized.
	 */
	public static synchronized DateBase getInstance(Context context) {
		// The helper keeps the application context rather than this Activity, so the static field
		// does not hold a finished screen in memory.
		if (dbHelper == null) {
			dbHelper = new DateBase(context.getApplicationContext());
		}
		return dbHelper;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; Android refuses window features requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Views are looked up before listeners are attached, because setListeners uses the buttons
		// that findViews stores.
		findViews();
		setListeners();

		DateBase db = getInstance(this);
		CreateTable ct = new CreateTable(db);
		ct.CreateSchedule(db);
		ct.CreateScheduleType(db);
		ct.CreateAffairs(db);
		ct.CreateAffairsType(db);
		ct.CreateWork(db);
		ct.CreateMembership(db);
		ct.CreateNotepad(db);

		// InitData inserts new rows on every call, so it runs once, under the initdata flag.
		settings = getSharedPreferences(getText(R.string.AppSettingFile).toString(), MODE_PRIVATE);
		String initdata = getText(R.string.initdata).toString();
		// An unset flag reads as the empty string, which is not "1", so the first run seeds the
		// types. The flag is written only after both inserts return.
		if (!settings.getString(initdata, "").equals("1")) {
			InitData.ScheduleTypeInsert(this);
			InitData.AffairsTypeInsert(this);
			settings.edit().putString(initdata, "1").commit();
		}

		// Setup comes back by starting main anew with fanhui "3"; that main follows one that was let in.
		Bundle bd = getIntent().getExtras();
		// bd is null when main starts without extras, and then fanhui is false so the password
		// check applies.
		boolean fanhui = bd != null && "3".equals(bd.getString("fanhui"));
		// PasswordBH writes "1" here when the password is switched on; any other value, including
		// unset, skips the panel.
		if (settings.getString(getText(R.string.UserStats).toString(), "").equals("1") && !fanhui) {
			laypw2.setVisibility(View.VISIBLE);
			tvts.setText("请输入本地密码");
		}
	}

	/**
	 * The counts are read again whenever the screen comes back from a module.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		dqrcap.setText("本月日程安排：" + StatisticDeal.getScheduleSum(this));
		rcsw.setText("本月日常事务：" + StatisticDeal.getAffairsSum(this));
		hyap.setText("本月会友安排：" + StatisticDeal.getMembershipSum(this));
	}

	@Override
	public void findViews() {
		dqrcap = (TextView) findViewById(R.id.dqrcap);
		rcsw = (TextView) findViewById(R.id.rcsw);
		hyap = (TextView) findViewById(R.id.hyap);
		btcx = (Button) findViewById(R.id.btcx);
		// bts is filled in btids order, so a button's slot in bts picks its pictures and its
		// screen from the arrays above.
		bts = new Button[btids.length];
		for (int i = 0; i < btids.length; i++) {
			bts[i] = (Button) findViewById(btids[i]);
		}
		laypw2 = (LinearLayout) findViewById(R.id.laypw2);
		edmm = (EditText) findViewById(R.id.edmm);
		b33 = (Button) findViewById(R.id.b33);
		tvts = (TextView) findViewById(R.id.tvts);
	}

	@Override
	public void setListeners() {
		btcx.setOnTouchListener(shezhi);
		b33.setOnTouchListener(mima);
		for (Button bt : bts) {
			bt.setOnTouchListener(dakai);
		}
	}

	/**
	 * Opens the module of the button released; the day list opens on today. AffairsList answers
	 * with a result.
	 */
	private OnTouchListener dakai = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// indexOf uses equals, which for views is identity, so i is the touched button's slot.
			// Only buttons in bts get this listener, so i is never -1.
			int i = Arrays.asList(bts).indexOf(v);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(antus[i]);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(tus[i]);
				Intent intent = new Intent(main.this, mokuai[i]);
				// Only ProgList gets extras: pdid "2" and the date from DateTime.getDqDate.
				if (mokuai[i] == ProgList.class) {
					intent.putExtra("pdid", "2");
					intent.putExtra("time", DateTime.getDqDate());
				}
				if (mokuai[i] == AffairsList.class) {
					startActivityForResult(intent, 110909);
				} else {
					startActivity(intent);
				}
			}
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs after the picture swap.
			return false;
		}
	};

	/**
	 * Setup returns by starting main again (extra fanhui "3"), so this one closes when Setup opens.
	 */
	private OnTouchListener shezhi = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.btnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.btn);
				startActivity(new Intent(main.this, Setup.class));
				finish();
			}
			return false;
		}
	};

	/**
	 * The password panel's button: the password PasswordBH stored lets the user in; any other is
	 * refused and the panel stays.
	 */
	private OnTouchListener mima = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.checkbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.checkbtn);
				// The comparison is exact and case-sensitive; with no stored password, the
				// expected text is the empty string.
				if (edmm.getText().toString().equals(settings.getString(getText(R.string.UserPwd).toString(), ""))) {
					laypw2.setVisibility(View.GONE);
				} else {
					tvts.setText("密码错误，请重新输入");
					edmm.setText("");
				}
			}
			return false;
		}
	};
}
