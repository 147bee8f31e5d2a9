/*
 * Runs a character-riddle game and keeps points in shared preferences. The field i is the current
 * riddle index; onCreate restores it from PuzzleIndex and UpdZiMi shows that riddle. A correct
 * answer opens exit5; accepting it moves i on, shows the next riddle and calls intDate, which adds
 * 10 points and saves i as the new PuzzleIndex. The hint dialog from exit either spends 20 points
 * to fill in the answer or, below 20, opens exit3, which grants 30. The list button opens
 * RelaxedList, which shows the riddles before the saved index.
 */
package com.melsatia.jh.relaxed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;

public class RelaxedMain extends Activity implements FindViewAndListener,OnClickListener{

	
	private Button btReturn;
	private Button btzj,bt2,bt3;
	private EditText edbeiz;
	private TextView tv1;
	private TextView tvdqjf;
	
	private Intent intent;
		
	/**
	 * Static, so all instances share it; onCreate sets it before findViews, which reads it.
	 */
	private static SharedPreferences settings = null;
	/**
	 * Indexes both zimicontent and zimidaan; UpdZiMi and PuzzleAnswer read it, and only the exit2
	 * and exit5 callbacks change it.
	 */
	int i=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.relaxed_main);
		
		// Must run before findViews, which reads the point total from settings to fill tvdqjf.
		settings = this.getSharedPreferences(getText(R.string.AppSettingFile).toString(), Context.MODE_PRIVATE);
		String PuzzleIndex = settings.getString(getText(R.string.PuzzleIndex).toString(), "");
		
		if (!PuzzleIndex.equals("")) {
			i = Integer.parseInt(PuzzleIndex);
		}
		
		findViews();
		setListeners();
		// Runs after findViews because it writes into tv1.
		UpdZiMi();

	}
	
	public void UpdZiMi(){
		
		String[] arr1=getResources().getStringArray(R.array.zimicontent);
		int length1 = arr1.length;
		// Example: i = 0 shows "1、", then the first riddle, then "。打一字".
		tv1.setText((i+1)+ "、" + arr1[i] + "。打一字 ");
		
		
	}
	
	
	
	public boolean PuzzleAnswer(){
		
		String[] PuzzleAnswer=getResources().getStringArray(R.array.zimidaan);
		int length2 = PuzzleAnswer.length;
		String zimidaan = edbeiz.getText().toString().trim();
		
		// Exact match after trimming both sides; on a wrong answer this returns false and the
		// callers then do nothing.
		if(zimidaan.equals(PuzzleAnswer[i].toString().trim())){
			return true;
		}else{
			return false;
		}
		
	}

	@Override
	public void findViews() {
		
		tvdqjf = (TextView) findViewById(R.id.tvdqjf);
		// A missing total is shown as "0".
		String IntegralSum = settings.getString(getText(R.string.IntegralSum).toString(), "");//当前的积分
			if (IntegralSum.equals("")) {
				IntegralSum="0";
			}
		tvdqjf.setText(IntegralSum);
		
		edbeiz = (EditText) findViewById(R.id.edbeiz);
		tv1 = (TextView) findViewById(R.id.tv1);
		btReturn = (Button) findViewById(R.id.btReturn);
		
		btzj = (Button) findViewById(R.id.btlb);
		
		bt2 = (Button) findViewById(R.id.bt2);
		bt3 = (Button) findViewById(R.id.bt3);
	}

	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fhanniu);//返回按钮
		
		btzj.setOnTouchListener(list);
	
		// These listeners do their work on ACTION_UP; no click listeners are set, so onClick is
		// not reached through these buttons.
		bt2.setOnTouchListener(tijiao);
		bt3.setOnTouchListener(tishi);
	}

	@Override
	public void onClick(View v) {

		if (v == btReturn) {
			finish();
		}else if(v==btzj){
			intent = new Intent();
			intent.setClass(this, RelaxedList.class);
			startActivity(intent);
		}else if(v==bt2){
			if(PuzzleAnswer()){
				exit5().show();
			}

		}else if(v==bt3){
			exit().show();
		}
	}
	
	//返回按钮
	private OnTouchListener fhanniu = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.backbtn);
				
				finish();
				
			}

			// Returning false leaves the event unconsumed.
			return false;
		}
	};
	
	//列表按钮
		private OnTouchListener list = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.btnpress);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.btn);
					
					intent = new Intent();
					intent.setClass(RelaxedMain.this, RelaxedList.class);
					startActivity(intent);
					
				}

				return false;
			}
		};
		
		//提交按钮
		private OnTouchListener tijiao = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.checkbtnpress);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.checkbtn);
					// Only a correct answer opens exit5; a wrong one shows nothing and changes no
					// state.
					if(PuzzleAnswer()){
							exit5().show();
					}

				}

				return false;
			}
		};
		
		//提示
		private OnTouchListener tishi = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.checkbtnpress);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.checkbtn);
					exit().show();

				}

				return false;
			}
		};
		
	
	public void intDate(){
		// 当前积分数
		String IntegralSum = settings.getString(getText(R.string.IntegralSum).toString(), "");
		if (IntegralSum.equals("")) {
			IntegralSum="0";
		}
		// Example: a total of "30" with i = 4 stores "40" and PuzzleIndex "4", and tvdqjf then
		// shows 40. A stored total that is not an integer makes parseInt throw.
		int iegsum = Integer.parseInt(IntegralSum)+10;
		// Both values go in one commit, so the saved index is the riddle now shown, which
		// RelaxedList uses as the count of passed riddles.
		settings.edit().putString(getText(R.string.IntegralSum).toString(), ""+iegsum).putString(getText(R.string.PuzzleIndex).toString(), ""+i).commit();
		
		String IntegralSum2 = settings.getString(getText(R.string.IntegralSum).toString(), "");
		tvdqjf.setText(IntegralSum2);
	}
	
	//确认
	private AlertDialog.Builder exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage(
						"每次提示扣除20积分，是否要提示？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				
				// 当前积分数
				String IntegralSum = settings.getString(getText(R.string.IntegralSum).toString(), "");
					if (IntegralSum.equals("")) {
						IntegralSum="0";
					}
				
				//积分兑换
				int iegsum = Integer.parseInt(IntegralSum);
				// A hint needs the 20 points it costs.
				if(iegsum<20){
					// Example: a total of 15 opens exit3 and nothing is deducted.
					exit3().show();
					
				}else{
					// Fills the answer box, so the next submit passes; a hint followed by a submit
					// therefore costs 20 and earns 10 back, a net loss of 10.
					String[] arr=getResources().getStringArray(R.array.zimidaan);
					
					//显示内容
					edbeiz.setText(arr[i].toString().trim());
					
					// 当前积分数
					String IntegralSum1 = settings.getString(getText(R.string.IntegralSum).toString(), "");
						if (IntegralSum1.equals("")) {
							IntegralSum1="0";
						}
					
					//积分兑换，进行减20积分
					int iegsum1 = Integer.parseInt(IntegralSum1)-20;
					// Example: 25 becomes 5. The check above keeps the total from going below zero
					// on this path.
					settings.edit().putString(getText(R.string.IntegralSum).toString(), ""+iegsum1).commit();
					
					String IntegralSum2 = settings.getString(getText(R.string.IntegralSum).toString(), "");
					tvdqjf.setText(IntegralSum2);
			    	
				}
				
				
				
				}
		}).setNegativeButton("否", null);
		return builder;
	}
	
	//答完全部题目后的提示，每题加10积分
	private AlertDialog.Builder exit2() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage(
						"哎呦不错哦，是否进入下一关？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
					//每次进行加积分
					
							i=0;//下一关从第一题开始
							// Returns to the first riddle; intDate then stores PuzzleIndex "0",
							// which empties the list in RelaxedList, and adds 10 points.
							UpdZiMi();//显示题目
							edbeiz.setText("");//把答案清空
							
							
							intDate();//积分加减
				}
		}).setNegativeButton("否", null);
		return builder;
	}
	//然后可以按提交，对答案，并继续出题:加10积分
	private AlertDialog.Builder exit5() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage(
						"哎呦不错哦，是否进入下一题？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
					//每次进行加积分
					
							i=i+1;//下一题
							// After the last riddle the index stays on it, and no points are saved,
							// until the user accepts exit2, whose next round starts at riddle 1.
							if(i==100){
								// The bound 100 is fixed here and is not read from the array
								// lengths.
								i=99;
								exit2().show();
							}else{
								UpdZiMi();//显示题目
								edbeiz.setText("");//把答案清空
								
								
								intDate();//积分加减
							}
							
				}
		}).setNegativeButton("否", null);
		return builder;
	}
	
	//积分兑换 当提示的积分不够时
	
	private AlertDialog.Builder exit3() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage(
						"您现在没有积分，请去赚取积分，期待您回来？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				
				//积分不够时加30积分
				String IntegralSum = settings.getString(getText(R.string.IntegralSum).toString(), "");
				if (IntegralSum.equals("")) {
					IntegralSum="0";
				}
				// Example: a total of 0 becomes 30, enough for one hint. Choosing 否 leaves the
				// total unchanged.
				int iegsum = Integer.parseInt(IntegralSum)+30;
				settings.edit().putString(getText(R.string.IntegralSum).toString(), ""+iegsum).commit();
				
				String IntegralSum2 = settings.getString(getText(R.string.IntegralSum).toString(), "");
				tvdqjf.setText(IntegralSum2);
			}
		}).setNegativeButton("否",null);
		return builder;
	}
}
