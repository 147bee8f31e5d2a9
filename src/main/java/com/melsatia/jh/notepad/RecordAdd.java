/*
 * Shows a voice-recording note (its title, file path and an editable remark) and saves, updates or
 * deletes the matching Notepad row. onCreate reads the intent extras: updid equal to "1" selects
 * edit mode, fills the form and starts an external audio player on the file, and any other value
 * takes the path from notePath for a new note. The button touch listeners swap pressed and normal
 * backgrounds and act on release. NotepadInsert writes the row, while Delete and delFile remove
 * the row and then the file. The save, cancel and delete paths in those listeners set RESULT_OK
 * before finishing.
 */
package com.melsatia.jh.notepad;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.TimeDeal;
import com.melsatia.jh.main.main;

import java.io.File;

import soja.base.RandomStrg;

public class RecordAdd extends Activity implements FindViewAndListener,android.view.View.OnClickListener{
	private Button bt2;//保存
	private Button bt3;//取消
	private Button btReturn;//返回
	private Button btzj;//保存
	private Button bt4;//删除
	private EditText edbeiz;//备注内容
	private TextView tvbiaot;//文件名
	private TextView tvadrr;//文件地址
	private Intent intent;//意图
	private String notid="";//文件id
	private String theme="";//主题
	private String adrr="";//地址
	private String content="";//内容
	/**
	 * Set from the extras in onCreate; with no extras it stays empty, so NotepadInsert takes the
	 * insert branch.
	 */
	private String updid="";//判断是否有 新建或修改 =1是修改
	/**
	 * The row holding the path; setListeners registers it as a click target.
	 */
	private TableRow tbradrr;
	private OnTouchListener fanhui=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pressing swaps in the pressed drawable, and releasing restores it and closes the
			// screen; returning false leaves the event to the button's own handling, which keeps
			// ACTION_UP reaching this listener.
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				v.setBackgroundResource(R.drawable.backbtnpress);				
			}
			else if (event.getAction()==MotionEvent.ACTION_UP) 
			{
				v.setBackgroundResource(R.drawable.backbtn);
				finish();
			}
			return false;
		}
	};
	private OnTouchListener baoc1=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				v.setBackgroundResource(R.drawable.btnpress);				
			}
			else if (event.getAction()==MotionEvent.ACTION_UP) 
			{
				v.setBackgroundResource(R.drawable.btn);
				// Writes before setting the result; a failed write shows a toast, and the screen
				// still finishes.
				NotepadInsert();
				intent=new Intent();
				intent.setClass(RecordAdd.this, NotepadMain.class);
				setResult(Activity.RESULT_OK, intent);
				finish(); 
			}
			return false;
		}
	};
	private OnTouchListener baoc2=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				v.setBackgroundResource(R.drawable.checkbtnpress);				
			}
			else if (event.getAction()==MotionEvent.ACTION_UP) 
			{
				v.setBackgroundResource(R.drawable.checkbtn);
				NotepadInsert();
				intent=new Intent();
				intent.setClass(RecordAdd.this, NotepadMain.class);
				setResult(Activity.RESULT_OK, intent);
				finish(); 
			}
			return false;
		}
	};
	private OnTouchListener quxiao=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				v.setBackgroundResource(R.drawable.checkbtnpress);				
			}
			else if (event.getAction()==MotionEvent.ACTION_UP) 
			{
				v.setBackgroundResource(R.drawable.checkbtn);
				// Cancel returns RESULT_OK too, without touching the table.
				intent=new Intent();
				intent.setClass(RecordAdd.this, NotepadMain.class);
				setResult(Activity.RESULT_OK, intent);
				finish(); 
			}
			return false;
		}
	};
	private OnTouchListener del=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				v.setBackgroundResource(R.drawable.checkbtnpress);				
			}
			else if (event.getAction()==MotionEvent.ACTION_UP) 
			{
				v.setBackgroundResource(R.drawable.checkbtn);
				// The row goes first and then the file, both taken from the values onCreate
				// stored.
				Delete(notid);
				delFile(adrr);
				intent=new Intent();
				intent.setClass(RecordAdd.this, NotepadMain.class);
				setResult(Activity.RESULT_OK, intent);
				finish(); 
			}
			return false;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
	    //隐藏标题
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.record_add); 
	    findViews();
	    setListeners();
        Bundle bd =getIntent().getExtras(); //获得传值
        if (bd != null) { 
        	updid = bd.getString("updid");
        	// Edit mode fills the form through UpdDate and plays the recording at once.
        	if(updid.equals("1")){
        		notid =bd.getString("notid");
            	theme =bd.getString("theme");
            	adrr =bd.getString("adrr");
            	content =bd.getString("content");
            	UpdDate();

        		File file = new File(adrr);
        		playMusic(file);
        	}
        	else
        	{
        		// A new note only gets its path shown; the title and remark come from the user.
        		adrr =bd.getString("notePath");
        		tvadrr.setText(adrr);
        	}
        }
	}
	public void UpdDate()
	{
		// Hides cancel and shows delete, reversing what findViews set up, and also shows the
		// stored path.
		bt3.setVisibility(View.GONE);
		bt4.setVisibility(View.VISIBLE);
		tvbiaot.setText(theme);
		edbeiz.setText(content);
		tvadrr.setText(adrr);
	}
	public void NotepadInsert(){
	    SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
	    try {
            // 自动生成ID               
            String id = RandomStrg.getGUID();
            String title = tvbiaot.getText().toString();           
            String time = TimeDeal.getCurrentTime();            
            String beizhu = edbeiz.getText().toString();
            String adrr1 = adrr; 
            // An update changes only the title and remark; an insert stores the GUID, the current
            // time, the fixed recording type and adrr. Example: updid "1" with notid "r7" updates
            // row r7 and creates no row.
            if(updid.equals("1")){
            	 id = notid;
            	String sql = "update  Notepad set   notepadtitle=?,  notepadcontent=? where  id=?";
    			db.execSQL(sql, new Object[]{title, beizhu, id});
	        	Toast.makeText(this,"修改数据成功!\n", Toast.LENGTH_SHORT).show();
            }
            else
            {
            	String sql = "insert into Notepad (id,notepadtitle,defaulttime,notepadtype, notepadcontent,notepadadrr)values ( ?,?,?,'录音',?,?)";   
    			db.execSQL(sql, new Object[]{id, title, time, beizhu, adrr1});
	        	Toast.makeText(this,"新建数据成功!\n", Toast.LENGTH_SHORT).show();
            }
        } catch (SQLException e) {
       	 if(updid.equals("1")){
    		 Toast.makeText(this,"修改数据失败!\n", Toast.LENGTH_SHORT).show();
     	 }
    	 else
    	 {
    		 Toast.makeText(this,"新建数据失败!\n", Toast.LENGTH_SHORT).show();
    	 }
        }
	}
	public void Delete(String id) {
		SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
		String sql="";
		try {
			sql = "delete  from Notepad   where id=?";
			db.execSQL(sql, new Object[]{id});
			Toast.makeText(this, "成功删除数据！", Toast.LENGTH_SHORT)
			.show();
			System.err.println("sql insert==" + sql);
		} catch (SQLException ex) {
			// sql is declared outside the try so that the catch can print it.
			System.err.println("sql insert==" + sql);
			ex.printStackTrace();
			Toast.makeText(this, "删除数据失败！", Toast.LENGTH_SHORT)
			.show();
		} finally {

			// The database is closed whichever way the delete ended.
			if (db != null) {
				db.close();
			}

		}
	}
	@Override
	public void findViews() {
		tbradrr=(TableRow)findViewById(R.id.tbradrr);
        tvadrr=(TextView) findViewById(R.id.tvadrr);
		bt2=(Button)findViewById(R.id.bt2);
		bt3=(Button)findViewById(R.id.bt3);
		bt4=(Button)findViewById(R.id.bt4);
		// Delete stays hidden until UpdDate shows it.
		bt4.setVisibility(View.GONE);
		edbeiz=(EditText)findViewById(R.id.edbeiz);
		btReturn=(Button)findViewById(R.id.btReturn);
		btzj=(Button)findViewById(R.id.btcx);
		tvbiaot=(TextView)findViewById(R.id.tvbiaot);
	}
	@Override
	public void setListeners() {
	    btReturn.setOnTouchListener(fanhui);
		btzj.setOnTouchListener(baoc1);
		bt2.setOnTouchListener(baoc2);
		bt3.setOnTouchListener(quxiao);
		bt4.setOnTouchListener(del);
		// The path row and the path label get this activity as their click listener; the buttons
		// work through the touch listeners.
		tbradrr.setOnClickListener(this);
		tvadrr.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==btReturn){
			RecordAdd.this.finish();
		}
		else if(v==btzj)
		{
			NotepadInsert();
			intent=new Intent();
			intent.setClass(RecordAdd.this, NotepadMain.class);
			startActivity(intent);
			RecordAdd.this.finish();
		}
		else if(v==bt2)
		{
			NotepadInsert();
			intent=new Intent();
			intent.setClass(RecordAdd.this, NotepadMain.class);
			setResult(Activity.RESULT_OK, intent);
			RecordAdd.this.finish();
		}
		else if(v==bt3)
		{
			intent=new Intent();
			intent.setClass(RecordAdd.this, NotepadMain.class);
			setResult(Activity.RESULT_OK, intent);
			RecordAdd.this.finish();
		}
		else if(v==bt4)
		{
			Delete(notid);
			delFile(adrr);
			intent=new Intent();
			intent.setClass(RecordAdd.this, NotepadMain.class);
			setResult(Activity.RESULT_OK, intent);
			RecordAdd.this.finish();
		}
		else if(v==tvadrr)
		{
			// Tapping the path label plays the file again.
			File file = new File(adrr);
    		playMusic(file);
		}
	}
	private void playMusic(File file) {

	    Intent intent = new Intent();
	    // FLAG_ACTIVITY_NEW_TASK starts the player in a task of its own.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setAction(android.content.Intent.ACTION_VIEW);
	    // The type "audio/*" matches any installed audio player.
	    // With no player installed, startActivity throws ActivityNotFoundException.
	    intent.setDataAndType(Uri.fromFile(file), "audio/*");
	    startActivity(intent);
	}
	public void delFile(String path)
	{
		try {
			   File file = new File(path);
			   // Only an existing regular file is removed; a directory or a missing path does
			   // nothing and shows no toast.
			   if (file.isFile() && file.exists()) {
			    if(file.delete()){
			    	Toast.makeText(this,"文件删除成功！",Toast.LENGTH_LONG).show(); 
			       }
			    else{
			     // When File.delete fails, Context.deleteFile is tried, which looks the name up in
			     // the app's private files directory. The failure toast shows either way, and any
			     // exception ends in the third toast.
			     this.deleteFile(path);
			    Toast.makeText(this,"文件删除失败！",Toast.LENGTH_LONG).show(); 
			    }
			   }
			} catch (Exception e) {
				Toast.makeText(this,"发生异常，删除文件失败！",Toast.LENGTH_LONG).show();  
			}
	}
}
