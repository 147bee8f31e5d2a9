/*
 * Shows a screen of four cycle rows and a back button, and hands the chosen cycle back to the
 * activity that started it for a result. onCreate inflates the layout, then findViews fills the
 * fields and setListeners wires them. A tap on a row builds an Intent whose extras hold gzlxid,
 * "1" through "4" by row, and qfid, always "4". It sets that Intent as the RESULT_OK result and
 * finishes. Releasing the back button finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.melsatia.jh.affairs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableRow;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;

/**
 * 周期类型选择界面
 */
public class CycleType extends Activity implements FindViewAndListener,View.OnClickListener{

	/**
	 * Rows ckbos1 to ckbos4 return gzlxid "1" to "4" in that order.
	 */
	private TableRow ckbos1,ckbos2,ckbos3,ckbos4;//周期选项
	private Button btReturn;//返回
	/**
	 * intent and bd are rebuilt on each tap, so they only hold the most recent selection.
	 */
	private Intent intent;
	private Bundle bd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除Activity的标题栏,必须在setContentView前面执行
		setContentView(R.layout.cycle_type);

		// findViews must run first: setListeners calls methods on the fields it fills, and would
		// throw NullPointerException on unset ones.
		findViews();
		setListeners();
	}

	@Override
	public void findViews() {
		ckbos1=(TableRow) findViewById(R.id.ckbos1);
		ckbos2=(TableRow) findViewById(R.id.ckbos2);
		ckbos3=(TableRow) findViewById(R.id.ckbos3);
		ckbos4=(TableRow) findViewById(R.id.ckbos4);
		btReturn=(Button) findViewById(R.id.btReturn);
	}

	@Override
	public void setListeners() {
		ckbos1.setOnClickListener(this);
		ckbos2.setOnClickListener(this);
		ckbos3.setOnClickListener(this);
		ckbos4.setOnClickListener(this);
		// The back button gets a touch listener rather than a click listener, so it swaps its
		// background on press and closes on release.
		btReturn.setOnTouchListener(fanhui);
	}

	@Override
	public void onClick(View v) {
		if(v==btReturn){
			this.finish();
		}
		else if(v==ckbos1){
			intent = new Intent();
			bd = new Bundle();
			bd.putString("gzlxid", "1");
			bd.putString("qfid", "4");
			intent.setClass(CycleType.this, AffairsAdd.class);
			intent.putExtras(bd);
			// The result must be set before finish so that it is delivered as the activity closes.
			CycleType.this.setResult(Activity.RESULT_OK, intent);
			CycleType.this.finish();
		}
		else if (v==ckbos2) {
			intent = new Intent();
			bd = new Bundle();
			bd.putString("gzlxid", "2");
			bd.putString("qfid", "4");
			intent.setClass(CycleType.this, AffairsAdd.class);
			intent.putExtras(bd);
			CycleType.this.setResult(Activity.RESULT_OK, intent);
			CycleType.this.finish();
		}
		else if (v==ckbos3) {
			intent = new Intent();
			bd = new Bundle();
			bd.putString("gzlxid", "3");
			bd.putString("qfid", "4");
			intent.setClass(CycleType.this, AffairsAdd.class);
			intent.putExtras(bd);
			CycleType.this.setResult(Activity.RESULT_OK, intent);
			CycleType.this.finish();
		}
		else if (v==ckbos4) {
			intent = new Intent();
			bd = new Bundle();
			bd.putString("gzlxid", "4");
			bd.putString("qfid", "4");
			intent.setClass(CycleType.this, AffairsAdd.class);
			intent.putExtras(bd);
			CycleType.this.setResult(Activity.RESULT_OK, intent);
			CycleType.this.finish();
		}
	}
	
	/**
	 * 关闭
	 */
	private View.OnTouchListener fanhui = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.backbtn);
				CycleType.this.finish();
			}
			// Returning false leaves the touch unconsumed, so the view's own handling of the event
			// still runs.
			return false;
		}
	};
}
