/*
 * Edits or deletes one row of the ScheduleType table, identified by the sdtid passed in the
 * launching intent. onCreate copies the row's id, name and content from the extras into fields and
 * fills the two edit boxes. The save buttons write both boxes back with an UPDATE, and the delete
 * button removes the row. After either action the screen sets RESULT_OK and finishes, so the
 * caller can reload. Actions fire on touch release, and the touch listeners also swap button
 * backgrounds for press feedback.
 */
package com.melsatia.jh.setup;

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

public class TypeUpd extends Activity implements FindViewAndListener,OnClickListener{
	private Intent intent;
	private EditText edname,edbeiz;
	private Button btReturn,btcx,bt2,bt4;
	/**
	 * Values from the launching intent. anid1 stays empty when no extras were passed, and it is
	 * the key used by both update and delete.
	 */
	private String edname1="",edbeiz1="",anid1="";
	private OnTouchListener fanhui=new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
		 	if(event.getAction()==MotionEvent.ACTION_DOWN){
		 		  v.setBackgroundResource(R.drawable.backbtnpress);
	         }else if(event.getAction()==MotionEvent.ACTION_UP){
		 		  v.setBackgroundResource(R.drawable.backbtn);
		 		 finish();
		 		 
	         }
			return false;
		  }
	  };
		/**
		 * baoc1 and baoc2 do the same save-and-return work and differ only in the drawables used
		 * for press feedback.
		 */
		private OnTouchListener baoc1=new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.btnpress);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.btn); 					
					ScheduleTypeUpd();
					intent=new Intent();  
					intent.setClass(TypeUpd.this, SetScheduleType.class);
	      	  		setResult(RESULT_OK,intent);
			  		finish();
				}
				return false;
			}
		};
		private OnTouchListener baoc2=new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.checkbtnpress);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.checkbtn); 					
					ScheduleTypeUpd();
					intent=new Intent();  
					intent.setClass(TypeUpd.this, SetScheduleType.class);
	      	  		setResult(RESULT_OK,intent);
			  		finish();
				}
				return false;
			}
		};
		/**
		 * Deletes by the id taken from the intent, not by anything typed, then reports RESULT_OK
		 * whether or not the delete succeeded, because Delete catches its own SQLException.
		 */
		private OnTouchListener del=new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.checkbtnpress);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.checkbtn); 					
					Delete(anid1);
					intent=new Intent();  
					intent.setClass(TypeUpd.this, SetScheduleType.class);
	      	  		setResult(RESULT_OK,intent);
			  		finish();
				}
				return false;
			}
		};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.type_upd);
		findViews();
		setListeners();
		 Bundle dl =  getIntent().getExtras();
   		 // When extras exist, they must carry all three keys: a missing key makes getString return
   		 // null, and the chained toString then throws.
   		 if(dl!=null)
   		 {
   			anid1 = dl.getString("tpid").toString();
   			edname1 = dl.getString("theme").toString();
   			edbeiz1 = dl.getString("content").toString();
   			edname.setText(edname1);
   			edbeiz.setText(edbeiz1);
   			
   		 }
	}
	
	public void ScheduleTypeUpd()
	{
		// Both fields are read at save time, so whatever the user typed replaces the stored name
		// and content.
		SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
		try {
   			String  anid = anid1;
   			String  mc = edname.getText().toString();
  			String  beizhu  = edbeiz.getText().toString();
  			// Bound arguments keep the typed text out of the SQL string. A matching sdtid updates
  			// that row, while an id matching nothing changes no row yet still shows the success
  			// toast.
  			String sql="update  ScheduleType set   sdtname=?,sdtcontent=?  where sdtid=? ";
  			db.execSQL(sql, new Object[]{mc, beizhu, anid});
  			Toast.makeText(this, "修改数据成功!\n",Toast.LENGTH_SHORT).show();
		} catch (SQLException ex) {
			Toast.makeText(this, "修改数据失败!\n",Toast.LENGTH_SHORT).show(); 
		} 
		 
	}
	public void Delete(String id )
	{
		  SQLiteDatabase db = main.getInstance(this).getWritableDatabase(); 
		    	try
		    	{
		    		 	String sql="delete  from ScheduleType   where sdtid=?";
		    		 	db.execSQL(sql, new Object[]{id});
		    		 	Toast.makeText(this,  "成功删除数据！",Toast.LENGTH_SHORT).show();
		    		 	System.err.println("sql insert=="+sql);  	    
		    	}catch(SQLException ex)
		    	{
		    		ex.printStackTrace();
		    		Toast.makeText(this,  "删除数据失败！",Toast.LENGTH_SHORT).show();
		    	}finally{
		    		if(db!=null)
		    			db.close();
		    	}
	}
	@Override
	public void findViews() {
		edname=(EditText)this.findViewById(R.id.edname);
		edbeiz=(EditText)this.findViewById(R.id.edbeiz);
		btReturn=(Button)this.findViewById(R.id.btReturn); 
		btcx=(Button)this.findViewById(R.id.btcx);
		bt2=(Button)this.findViewById(R.id.bt2);
		bt4=(Button)this.findViewById(R.id.bt4);
	}

	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		btcx.setOnTouchListener(baoc1);
		bt2.setOnTouchListener(baoc2);
		bt4.setOnTouchListener(del);
	}

	/**
	 * Carries out the same actions as the touch listeners for the same buttons, without the
	 * background changes.
	 */
	@Override
	public void onClick(View v) {
		if (v == btReturn) {
			finish();
		}else if(v == btcx){
			ScheduleTypeUpd();
			intent=new Intent();  
			intent.setClass(this, SetScheduleType.class);
			setResult(RESULT_OK,intent);
			finish();
		}else if(v == bt2){
			ScheduleTypeUpd();
			intent=new Intent();  
			intent.setClass(this, SetScheduleType.class);
			setResult(RESULT_OK,intent);
			finish();
		}
		else if(v == bt4){
			Delete(anid1);
			intent=new Intent();  
			intent.setClass(this, SetScheduleType.class);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
