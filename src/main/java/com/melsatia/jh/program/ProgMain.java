/*
 * Shows the schedule main screen, where setListeners routes both buttons to onClick: return closes
 * the activity and the query button opens ProgInquiry.
 */
package com.melsatia.jh.program;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;

 /*虚拟日程数据
  日程主界面，进入日程查询*/
public class ProgMain extends Activity implements FindViewAndListener,OnClickListener{

 	private Button btReturn,btcx;
 	/**
 	 * Holds the last launched intent; each query click replaces it.
 	 */
 	private  Intent intent;
 	
 	/** Called when the activity is first created. */
 	@Override
	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prog_main);		
		findViews();
		setListeners();

	}
 	/**
 	 * 查找视图
 	 */
 	@Override
 	public void findViews() {
 		btReturn=(Button) findViewById(R.id.btReturn);
 		btcx=(Button) findViewById(R.id.btcx);
 	}
 	/**
 	 * 设置视图<FONT color=#0000ff>listener</FONT>
 	 */
 	@Override
 	public void setListeners() {
 		btReturn.setOnClickListener(this);
 		btcx.setOnClickListener(this);
 	}
 	/**
	 * 
	 *   主界面中两个按钮的点击事件监听方法实现         
	 */ 
 	@Override
 	public void onClick(View v) {
 		//返回
 		if(v==btReturn){
 			finish();
 		}else if(v==btcx){
 			//日程查询
 			intent = new Intent();
 			intent.setClass(ProgMain.this,ProgInquiry.class);
 			// Started with startActivity rather than for a result, so nothing here reacts when
 			// ProgInquiry finishes.
 			startActivity(intent);
 		}
 	}
	}
