/*
 * Collects a name and a note for a new schedule type, inserts them as one ScheduleType row, and
 * returns RESULT_OK to the caller. The save button's touch listener runs the insert on release,
 * then picks the result intent's class from the setid extra: "1" gives SetScheduleType, any other
 * value gives ProgType. Both buttons act through touch listeners rather than onClick.
 */
package com.melsatia.jh.program;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.Toast;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;
import com.melsatia.jh.setup.SetScheduleType;

import soja.base.RandomStrg;

public class TypeAdd extends Activity implements FindViewAndListener,OnClickListener{

	private Button btReturn,btcx;
	private EditText edname,edbeiz;
	/**
	 * Stays "" when there are no extras, which falls to the ProgType branch.
	 */
	private String setid = "";
	
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.type_add);
		
		findViews();
		setListeners();
		
		Bundle dl;
		dl = this.getIntent().getExtras();
		if (dl != null) {
			setid = dl.getString("setid");
		}
	}
	
	/**
	 * Each call adds a new row keyed by a fresh GUID. The fields are not checked, so empty text
	 * boxes insert empty strings. Only SQLException is caught, and the outcome is reported only as
	 * a toast.
	 */
	public void ScheduleTypeInsert(){
		SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
		try{
			String anid = RandomStrg.getGUID();
			String mc = edname.getText().toString();
			String beizhu = edbeiz.getText().toString();
			
			String sql="insert into ScheduleType (sdtid,sdtname,sdtcontent) values (?,?,?)";
			// The values go in as bound arguments, so quotes in the typed text do not change the
			// statement.
			db.execSQL(sql, new Object[] { anid, mc, beizhu });
			Toast.makeText(this, "新建数据成功!\n", Toast.LENGTH_SHORT).show();
			
		}catch (SQLException e) {
			Toast.makeText(this, "新建数据失败!\n", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void findViews() {
		edname = (EditText) findViewById(R.id.edname);
		edbeiz = (EditText) findViewById(R.id.edbeiz);
		btReturn = (Button) findViewById(R.id.btReturn);	
		btcx = (Button) findViewById(R.id.btcx);
		
	}

	@Override
	public void setListeners() {
		
		btReturn.setOnTouchListener(fanhui);
		// Touch listeners are set instead of click listeners, so onClick is not reached through
		// these buttons.
		btcx.setOnTouchListener(baoc1);
	}

	@Override
	public void onClick(View v) {

		if (v == btReturn) {
			finish();
		} else if(v==btcx){
			ScheduleTypeInsert();
			intent = new Intent();
			if(setid.equals("1")){
				intent.setClass(this, SetScheduleType.class);
			}else{
				intent.setClass(this, ProgType.class);
			}
			setResult(RESULT_OK,intent);
			finish();
		}

	}
	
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
	
	private OnTouchListener baoc1 = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.btnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.btn);
				// The result is RESULT_OK whether or not the insert succeeded, because
				// ScheduleTypeInsert returns nothing to check.
				ScheduleTypeInsert();
				intent = new Intent();
				if(setid.equals("1")){
					intent.setClass(TypeAdd.this, SetScheduleType.class);
				}else{
					intent.setClass(TypeAdd.this, ProgType.class);
				}
				setResult(RESULT_OK,intent);
				finish();

			}

			// Returning false leaves the event unconsumed.
			return false;
		}
	};
}
