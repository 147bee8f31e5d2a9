/*
 * Settings screen that lists option rows, each opening a sub-screen, plus a city spinner whose
 * chosen position is kept in shared preferences. onCreate loads the preferences into the static
 * settings field before findViews and sfkq read it, then wires the listeners. The password row is
 * started for result with request code 110909, and when it returns RESULT_OK, onActivityResult
 * reruns sfkq so the label matches the newly stored flag. Releasing the back button or pressing
 * the hardware back key relaunches main with the extra "fanhui" set to "3" and finishes this
 * screen. The close button asks for confirmation before ending the process.
 */
package com.melsatia.jh.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;
import com.melsatia.jh.weather.ConstData;

public class Setup extends Activity implements FindViewAndListener,OnClickListener {
	private Intent intent;
	private Button btReturn;
	private Spinner spr; 
	/**
	 * Static, so every instance of this screen shares it; onCreate reassigns it each time before
	 * any read, and the spinner listener and onKeyDown write through it.
	 */
	private static SharedPreferences settings =null;
	private TableRow tabyjfk,trrclxgl,tvmrtq,tabrgdyy;
	private TableRow ttvbz;
	private TableRow tbdmmbh;
	private Button btclose;
	private TableRow tvxtxsz;
	TextView tvmmsfkq;
	private TableRow tvgz,tvswlxgl;
	/**
	 * Spinner position selected at start; it stays 1 when no city has been stored yet.
	 */
	int index = 1;
	
	/**
	 * Swaps backgrounds on press and release for visual feedback, and builds the intent back to
	 * main only on release. Returning false leaves the event unconsumed.
	 */
	private OnTouchListener fanhui=new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
		 	if(event.getAction()==MotionEvent.ACTION_DOWN){
		 		  v.setBackgroundResource(R.drawable.backbtnpress);
	         }else if(event.getAction()==MotionEvent.ACTION_UP){
		 		  v.setBackgroundResource(R.drawable.backbtn);
		 		  intent=new Intent();  
	        	  Bundle bd = new Bundle();
	        	  bd.putString("fanhui","3");
	        	  intent.putExtras(bd);  
		 		  intent.setClass(Setup.this, main.class);
		 		  startActivity(intent);
		 		finish();
	         }
			return false;
		  }
	  };
	  
	   /**
	    * Uses the same press-feedback pattern, but on release it opens the exit confirmation
	    * dialog built by exit().
	    */
	   private OnTouchListener tuichu=new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
			 	if(event.getAction()==MotionEvent.ACTION_DOWN){
			 		  v.setBackgroundResource(R.drawable.checkbtnpress);
		         }else if(event.getAction()==MotionEvent.ACTION_UP){
			 		  v.setBackgroundResource(R.drawable.checkbtn);
			 		  exit().show();
		         }
				return false;
			  }
	 };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.setup);
		// Must come before findViews and sfkq, which both read from settings.
		settings = this.getSharedPreferences(this.getText(R.string.AppSettingFile).toString(), MODE_PRIVATE);
		findViews();
		setListeners();
		sfkq();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    if (requestCode == 110909 && resultCode == RESULT_OK) 
	    {
	    	sfkq();
	    }
	}

	/**
	 * Shows the first label when the stored UserStats value is exactly "1" and the second label
	 * otherwise, including when the key is absent and the default "" comes back.
	 */
	public void sfkq()
	{
		if(settings.getString(getText(R.string.UserStats).toString(),"").equals("1"))
			tvmmsfkq.setText("开启");
		else
			tvmmsfkq.setText("关闭");
	}
	@Override
	public void findViews() {
		  
		  spr=(Spinner) this.findViewById(R.id.Spinner01);
		  ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                  android.R.layout.simple_spinner_item, ConstData.city); 

          // 设置下拉列表的风格
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 

         // 将adapter 添加到spinner中
          spr.setAdapter(adapter);  
          // The item-selected listener stores this as the decimal text of a spinner position, so
          // "4" parses to 4 and selects the fifth city; an empty value falls back to position 1.
          String defaultCity = settings.getString(this.getText(R.string.defaultCity).toString(),"");
         if(!defaultCity.equals(""))
         {
        	 index = Integer.parseInt(defaultCity);
         }else
        	 index=1;
          // Runs before setListeners, so this initial selection is made before the saving listener
          // is registered.
          spr.setSelection(index,true); // 设置默认值
          
          
		  tabyjfk=(TableRow)this.findViewById(R.id.tabyjfk);  
		  trrclxgl=(TableRow)this.findViewById(R.id.trrclxgl);  
		  tvswlxgl=(TableRow)this.findViewById(R.id.tvswlxgl);  
		  btReturn=(Button)this.findViewById(R.id.btReturn);  
		  tbdmmbh=(TableRow)this.findViewById(R.id.tbdmmbh);  
		  ttvbz=(TableRow)this.findViewById(R.id.ttvbz);
		  tvgz=(TableRow)this.findViewById(R.id.tvgz);  
		  tvmrtq=(TableRow)this.findViewById(R.id.tvmrtq);  
		  btclose=(Button)this.findViewById(R.id.btclose);  
		  tvmmsfkq=(TextView)this.findViewById(R.id.tvmmsfkq);
		  tabrgdyy=(TableRow)this.findViewById(R.id.tabrgdyy);
		  tvxtxsz=(TableRow)this.findViewById(R.id.tvxtxsz);
	}

	@Override
	public void setListeners() {
		tabrgdyy.setOnClickListener(this);
		tvxtxsz.setOnClickListener(this);
		btclose.setOnClickListener(this);
		btReturn.setOnTouchListener(fanhui);
		trrclxgl.setOnClickListener(this);
		tvswlxgl.setOnClickListener(this);
		tbdmmbh.setOnClickListener(this); 
		ttvbz.setOnClickListener(this);
		tvgz.setOnClickListener(this);
		tvmrtq.setOnClickListener(this);
		tabyjfk.setOnClickListener(this);
		// Persists each selection as the text of its position, e.g. choosing the third entry
		// stores "2". commit writes synchronously, so the value is saved before the call returns.
		spr.setOnItemSelectedListener(new OnItemSelectedListener() {
			  @Override
			  public void onItemSelected(AdapterView<?> parent, View view,
					  int position, long id) {
			  
				  spr.setSelection(position,true); 
				  settings.edit().putString(getText(R.string.defaultCity).toString(),position+"").commit();
				  
			  }
			  @Override
			  public void onNothingSelected(AdapterView<?> arg0) {
			  }
			  });
	}
	@Override
	public void onClick(View v) {
		// Each branch compares by reference against a view saved in findViews.
		if (v == btReturn) {
			 finish();
			 
		}else if(v == trrclxgl){
			  intent=new Intent();  
			  intent.setClass(this, SetScheduleType.class);
			  startActivity(intent);
		}else if(v == tvswlxgl){
			  intent=new Intent();  
			  intent.setClass(this, SetAffairsType.class);
			  startActivity(intent);
		}else if(v == tbdmmbh){
			  intent=new Intent();  
			  intent.setClass(this, PasswordBH.class);
			  // Started for result so onActivityResult can refresh the label after the password
			  // screen returns.
			  startActivityForResult(intent,110909);
		}else if(v == ttvbz){ 
			  intent=new Intent();  
			  intent.setClass(this, Help.class);
			  startActivity(intent);
		}else if(v == tvgz){ 
			  intent=new Intent();  
			  intent.setClass(this, OnInfo.class);
			  startActivity(intent);
		}else if(v == tvmrtq){ 
			// ArrayAdapter item ids equal positions, so this indexes ConstData.cityCode in step
			// with the ConstData.city list shown in the spinner.
			Long l=spr.getSelectedItemId();
			int index =l.intValue();
			String s = ConstData.cityCode[index];
		}else if(v == tabyjfk){ 
			  intent=new Intent();  
			  intent.setClass(this, Mailbox.class);
			  startActivity(intent);
		}else if(v==btclose) 
     	{
			exit().show();
     	}else if(v==tabrgdyy)
     	{
     		Toast.makeText(this, "更多应用！\n",Toast.LENGTH_SHORT).show();
     	}
	}
	
	/**
	 * Returns the builder without showing it, so callers must call show(). Confirming finishes
	 * this activity and then ends the whole process with System.exit(0). The null negative
	 * listener makes cancel simply dismiss the dialog.
	 */
	private AlertDialog.Builder exit()
	{
		// 提示
		    AlertDialog.Builder builder = new AlertDialog.Builder(this) 
		    .setTitle("提示") 
		    .setIcon(android.R.drawable.ic_lock_power_off) 
		    .setMessage("确定退出程序？") 
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() 
		    { 
		    public void onClick(DialogInterface dialog, int which) { 
		     Setup.this.finish();
		     System.exit(0);
		    }}) 
		    .setNegativeButton("取消", null); 
return builder ;
	}

	/**
	 * Handles the back key like a release of the back button, but first records "3" under the
	 * shefanhui preference before relaunching main. Every key, back or not, is reported as handled
	 * because the method returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			settings.edit().putString(this.getText(R.string.shefanhui).toString(),"3").commit();	
			intent=new Intent();  
		  	  Bundle bd = new Bundle();
		  	  bd.putString("fanhui","3");
		  	  intent.putExtras(bd);  
	 		  intent.setClass(this, main.class);
	 		  startActivity(intent);
	 		  finish();
	 	}
		return true;
	}

}
