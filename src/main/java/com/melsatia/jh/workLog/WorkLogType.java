/*
 * Lets the user pick one of three log categories and hands the choice back to the activity that
 * started this one. A click on one of the three table rows puts that row's id "1", "2" or "3"
 * under the key gzlxid into a result Intent, sets RESULT_OK and finishes. The back button finishes
 * on touch release without setting a result, so the caller receives the default cancelled result.
 */
package com.melsatia.jh.workLog;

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
 * <br>类别 为 1 工作日志;为 2 学习笔记;为 3 其它
 * <br> 设置
 */
public class WorkLogType extends Activity implements FindViewAndListener,View.OnClickListener {
    private Button btReturn;
	private Intent intent;
	private String strliex1,strliex2,strliex3;
	private Bundle bd;

	private TableRow ckbos1,ckbos2,ckbos3;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.worklog_type);
        findViews();
        setListeners();
         
    }

    
	@Override
	public void findViews() {
		btReturn = (Button) this.findViewById(R.id.btReturn);
		ckbos1 = (TableRow) this.findViewById(R.id.ckbos1);
		ckbos2 = (TableRow) this.findViewById(R.id.ckbos2);
		ckbos3 = (TableRow) this.findViewById(R.id.ckbos3);
	}

	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		ckbos1.setOnClickListener(this);
		ckbos2.setOnClickListener(this);
		ckbos3.setOnClickListener(this);
		
	}
	
    /**
     * Shows the pressed drawable on ACTION_DOWN; on ACTION_UP it restores the drawable and
     * finishes. Returning false leaves the event unconsumed.
     */
    private View.OnTouchListener fanhui=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			int action = motionEvent.getAction();
			
			 if(action == MotionEvent.ACTION_DOWN)
			  {
				 v.setBackgroundResource(R.drawable.backbtnpress);
			  }
			  else if(action == MotionEvent.ACTION_UP)
			  {
				   v.setBackgroundResource(R.drawable.backbtn);
				   finish();
			  }			
			return false;
		}
	};


	@Override
	public void onClick(View v) {
		if (v == btReturn) {
			finish();
		} else if(v==ckbos1){
			intent = new Intent();
			Bundle bd = new Bundle();
			bd.putString("gzlxid", "1");  //工作日志
			intent.setClass(this, WorkLogAdd.class);	
			intent.putExtras(bd);
			// setResult only hands this intent and its gzlxid extra back to the caller's
			// onActivityResult; it starts nothing, so the class set above plays no part in
			// delivery.
			setResult(Activity.RESULT_OK, intent);
			finish();
		
		}else if(v==ckbos2){
			intent = new Intent();
			bd = new Bundle();
			// Rows 2 and 3 reuse the bd field rather than a local, but each click creates a new
			// Bundle, so no value carries over between clicks.
			bd.putString("gzlxid", "2");  //学习日志
			intent.setClass(this, WorkLogAdd.class);
			intent.putExtras(bd);
			setResult(Activity.RESULT_OK, intent);
			finish();
			
		}else if (v==ckbos3){
			intent = new Intent();
			bd = new Bundle();
			bd.putString("gzlxid", "3");  //其它级别日志3。
			intent.setClass(this, WorkLogAdd.class);
			intent.putExtras(bd);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
