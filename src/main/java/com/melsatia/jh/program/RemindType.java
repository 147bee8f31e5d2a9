/*
 * Lets the user pick one of five reminder types and hands the choice back to the activity that
 * started this one. onCreate reads the txpdid extra, which later chooses both the qfid value and
 * the class placed on the result intent. All five table rows share onClick: a tap packs txlxid
 * (the row number, "1" to "5") with qfid, returns RESULT_OK and closes the screen. The back button
 * works only through a touch listener, which closes the screen without setting a result.
 */
package com.melsatia.jh.program;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TableRow;

import com.melsatia.jh.affairs.AffairsAdd;
import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;
import com.melsatia.jh.membership.MembershipAdd;

public class RemindType extends Activity implements FindViewAndListener, OnClickListener {

	/**
	 * The five selectable rows; tr1 to tr5 map to the txlxid values "1" to "5" in onClick.
	 */
	private TableRow tr1, tr2, tr3, tr4, tr5;
	/**
	 * Stays "" when the activity starts with no extras; then no branch in onClick sets qfid or a
	 * class, and the result carries only txlxid.
	 */
	private String txpdid = "";
	
	private Intent intent;
	private Bundle bd;
	
	private Button btReturn, btzj;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.remind_type);
		
		findViews();
		setListeners();
		
		Bundle dl;
		dl = this.getIntent().getExtras();
		if (dl != null) {
			// Read once here; onClick compares it against "1", "2" and "3" on every row tap.
			txpdid = dl.getString("txpdid");
		}
	}

	@Override
	public void findViews() {
		tr1 = (TableRow) findViewById(R.id.tr1);
		tr2 = (TableRow) findViewById(R.id.tr2);
		tr3 = (TableRow) findViewById(R.id.tr3);
		tr4 = (TableRow) findViewById(R.id.tr4);
		tr5 = (TableRow) findViewById(R.id.tr5);
		btReturn = (Button) findViewById(R.id.btReturn);

	}

	@Override
	public void setListeners() {
		tr1.setOnClickListener(this);
		tr2.setOnClickListener(this);
		tr3.setOnClickListener(this);
		tr4.setOnClickListener(this);
		tr5.setOnClickListener(this);
		// The back button gets only a touch listener, so it closes on touch release rather than
		// through onClick.
		btReturn.setOnTouchListener(fanhui);
	}

	@Override
	public void onClick(View v) {

		if (v == btReturn) {
			finish();
		} else if (v == tr1) {
			// Example: a tap on tr1 with txpdid "2" returns txlxid "1", qfid "2" and class
			// AffairsAdd. The class only travels inside the returned intent; this activity does
			// not start it.
			intent = new Intent();
			bd = new Bundle();
			bd.putString("txlxid", "1");
			if(txpdid.equals("1")){
				bd.putString("qfid", "1");
				intent.setClass(this, ProgAdd.class);
			}else if(txpdid.equals("2")){
				bd.putString("qfid", "2");
				intent.setClass(this, AffairsAdd.class);
			}else if(txpdid.equals("3")){
				bd.putString("qfid", "3");
				intent.setClass(this, MembershipAdd.class);
			}
			intent.putExtras(bd);
			// The caller sees these extras only in its result callback, and only if it started
			// this screen for a result.
			setResult(RESULT_OK,intent);
			finish();
		} else if (v == tr2) {
			intent = new Intent();
			bd = new Bundle();
			bd.putString("txlxid", "2");
			if(txpdid.equals("1")){
				bd.putString("qfid", "1");
				intent.setClass(this, ProgAdd.class);
			}else if(txpdid.equals("2")){
				bd.putString("qfid", "2");
				intent.setClass(this, AffairsAdd.class);
			}else if(txpdid.equals("3")){
				bd.putString("qfid", "3");
				intent.setClass(this, MembershipAdd.class);
			}
			intent.putExtras(bd);
			setResult(RESULT_OK,intent);
			finish();
		} else if (v == tr3) {
			intent = new Intent();
			bd = new Bundle();
			bd.putString("txlxid", "3");
			if(txpdid.equals("1")){
				bd.putString("qfid", "1");
				intent.setClass(this, ProgAdd.class);
			}else if(txpdid.equals("2")){
				bd.putString("qfid", "2");
				intent.setClass(this, AffairsAdd.class);
			}else if(txpdid.equals("3")){
				bd.putString("qfid", "3");
				intent.setClass(this, MembershipAdd.class);
			}
			intent.putExtras(bd);
			setResult(RESULT_OK,intent);
			finish();
		} else if (v == tr4) {
			intent = new Intent();
			bd = new Bundle();
			bd.putString("txlxid", "4");
			if(txpdid.equals("1")){
				bd.putString("qfid", "1");
				intent.setClass(this, ProgAdd.class);
			}else if(txpdid.equals("2")){
				bd.putString("qfid", "2");
				intent.setClass(this, AffairsAdd.class);
			}else if(txpdid.equals("3")){
				bd.putString("qfid", "3");
				intent.setClass(this, MembershipAdd.class);
			}
			intent.putExtras(bd);
			setResult(RESULT_OK,intent);
			finish();
		} else if (v == tr5) {
			intent = new Intent();
			bd = new Bundle();
			bd.putString("txlxid", "5");
			if(txpdid.equals("1")){
				bd.putString("qfid", "1");
				intent.setClass(this, ProgAdd.class);
			}else if(txpdid.equals("2")){
				bd.putString("qfid", "2");
				intent.setClass(this, AffairsAdd.class);
			}else if(txpdid.equals("3")){
				bd.putString("qfid", "3");
				intent.setClass(this, MembershipAdd.class);
			}
			intent.putExtras(bd);
			setResult(RESULT_OK,intent);
			finish();
		}

	}
	
	private OnTouchListener fanhui = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Shows the pressed image on ACTION_DOWN, then restores the normal image and finishes
			// on ACTION_UP.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.backbtn);
				finish();

			}

			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}
	};
}
