/*
 * Lists the riddles already passed, each with its answer. onCreate reads the saved PuzzleIndex
 * preference, loads the riddle-text and answer arrays, then binds a ListView adapter whose row
 * count is that index, so only riddles 1 to index appear. The order in onCreate matters: findViews
 * must set lv, and UpdZiMi must fill both arrays, before getPhototAdapter attaches the adapter.
 */
package com.melsatia.jh.relaxed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.interfaces.FontSize;
import com.melsatia.jh.main.R;

public class RelaxedList extends Activity implements FindViewAndListener,OnClickListener{

	
	private Button btReturn;
	/**
	 * arr holds the answers from zimidaan and arr1 the riddle text from zimicontent; one list
	 * position indexes both.
	 */
	String[] arr;
	String[] arr1;
	private ListView lv;
	
	/**
	 * Static, so all instances share it; each onCreate assigns it again.
	 */
	private static SharedPreferences settings = null;
	
	
	int i = 0;
	/**
	 * Holds the saved PuzzleIndex value and serves as the adapter's row count; it stays 0 when
	 * nothing has been saved.
	 */
	int IntegralSum = 0;
	int num =  IntegralSum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.relaxed_list);
		
		settings = this.getSharedPreferences(getText(R.string.AppSettingFile).toString(), Context.MODE_PRIVATE);
		String strnum = settings.getString(getText(R.string.PuzzleIndex).toString(), "");
		if (!strnum.equals("")) {
			// A stored value that is not an integer makes parseInt throw NumberFormatException
			// here.
			IntegralSum = Integer.parseInt(strnum);
		}
		
		findViews();
		setListeners();
		
		UpdZiMi();
		getPhototAdapter();

	}
	
	public void UpdZiMi(){
		
		Resources res =getResources();
		arr=res.getStringArray(R.array.zimidaan);  
		arr1=res.getStringArray(R.array.zimicontent);  
		
	}
	
	public void getPhototAdapter(){
		
        		  
        		 BaseAdapter ba = new BaseAdapter() {  
        			 
        				@Override  
        				public int getCount() {  
        					// Example: PuzzleIndex "3" gives three rows, positions 0 to 2, so both
        					// arrays need at least IntegralSum entries.
        					return IntegralSum;  
        				}  
        				@Override  
        				public Object getItem(int position) {  
        					return null;  
        				}  
        				@Override  
        				public long getItemId(int position) {  
        					return 0;  
        				}  
        				@Override  
        				public View getView(int position, View convertView, ViewGroup parent) {  
        		  
        					// convertView is ignored, so every call builds new views.
        					LinearLayout ll = new LinearLayout(RelaxedList.this);  
        					LinearLayout lin =new LinearLayout(RelaxedList.this); 
        					
        					
        					

        		        	//horizontal表示水平排列,vertical表示垂直排列,这里设置为水平排列  
        		        	lin.setOrientation(LinearLayout.HORIZONTAL);  
        					
        					lin.setBackgroundResource(R.drawable.linebg);//设置背景图片
        					// Together with the 50-pixel layout height below, this fixes every row
        					// at 50 pixels.
        					lin.setMinimumHeight(50);
        					
        					ViewGroup.LayoutParams param=new LinearLayout.LayoutParams(
        							LinearLayout.LayoutParams.FILL_PARENT, 50);

        					lin.setLayoutParams(param);
        					lin.setPadding(5,0,5,5);
        					
        					//显示内容
        					TextView tv=new TextView(RelaxedList.this);  
        					
        					// Position 0 shows "1、" and the riddle, then the answer after 答案:.
        					tv.setText((position+1)+ "、" + arr1[position]+ " 。  答案:"+arr[position]  ); 
        					
        					//设置字体大小为14  
        					tv.setTextSize(FontSize.font2size);   
        					
        					tv.setTextColor(getResources().getColor(R.color.black));
        					tv.setPadding(10,7,5,0); 
        					
        					tv.setGravity(Gravity.LEFT);
        					lin.addView(tv);
        					//将lin添加到视图中 
        					ll.addView(lin);  
        					
        					//将ll设置在视图中  
        					return ll;  
        				}  
        			};
        			lv.setAdapter(ba);  
  
	}

	@Override
	public void findViews() {
		
		btReturn = (Button) findViewById(R.id.btReturn);
		
		lv = (ListView) findViewById(R.id.ListView01);    
		           
		
		//删除listview的颜色 的警告
		lv.setCacheColorHint(0x00000000);

	}

	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
	}

	@Override
	public void onClick(View v) {

		if (v == btReturn) {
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
}
