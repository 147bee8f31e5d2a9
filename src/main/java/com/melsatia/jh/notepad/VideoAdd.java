/*
 * Provides the screen for a video note, where the record points at a video path. onCreate binds
 * views and routes all buttons and both path views to onClick. It then reads the extras: with
 * updid "1" it loads the stored note, fills the views and immediately opens the video in an
 * external viewer. Otherwise it takes a new path from "notePath". NotepadInsert updates or inserts
 * the Notepad row, Delete removes the row, and delFile removes the file at adrr. Data-changing
 * actions set RESULT_OK with an intent naming NotepadMain before finishing.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.TimeDeal;
import com.melsatia.jh.main.main;

import java.io.File;

import soja.base.RandomStrg;

public class VideoAdd extends Activity implements FindViewAndListener,
OnClickListener  {

	private TableRow tbradrr;
	private TextView tvbiaot,tvadrr;
	private EditText edbeiz;
	private Button bt2, bt3,bt4,btReturn,btzj;
	private Intent intent;
	/**
	 * adrr holds the video path or URI string. It comes from "adrr" in edit mode or "notePath"
	 * otherwise, and is used for saving, playback and file deletion.
	 */
	private String notid="",theme="",adrr="",content="",updid="";
	private int mPositionWhenPaused = -1;
	private MediaController mMediaController;
	private Uri mUri;
	private VideoView mVideoView;
	private String strVideoURL="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_add);
        findViews();
        setListeners();
        
        Bundle bd = this.getIntent().getExtras(); 
        if(bd != null){
        	updid= bd.getString("updid");
        	// updid is read before the branch, and only the exact string "1" takes the edit path.
        	if(updid.equals("1")) //如果是修改就进入修改流程
        	{
        		notid = bd.getString("notid");
            	theme = bd.getString("theme");
            	adrr = bd.getString("adrr");
            	content = bd.getString("content");
            	UpdDate();
            	
            	Intent it = new Intent(Intent.ACTION_VIEW);
            	 Uri uri = Uri.parse(adrr);
            	 if (uri.getScheme() == null) {
            		 uri = Uri.fromFile(new File(adrr));
            	 }
            	 // The MIME type is always video/mp4, whatever the file extension.
            	 it.setDataAndType(uri, "video/mp4");
            	 startActivity(it);
        	}else{
        		// For a new note the path is only shown; nothing is stored until a save button is
        		// pressed.
        		adrr = bd.getString("notePath");
        		tvadrr.setText(adrr);
        	}
        }
	}
	
	/**
	 * Same as the text screen, and also shows the stored path.
	 */
	public void UpdDate(){
		 bt3.setVisibility(View.GONE);
		 bt4.setVisibility(View.VISIBLE);
		 tvbiaot.setText(theme);
		 edbeiz.setText(content);
		 tvadrr.setText(adrr);
	}
	
	//提交数据
	public void NotepadInsert() {
		SQLiteDatabase db = main.getInstance(this).getWritableDatabase();

		try {
			String notepadtitle = tvbiaot.getText().toString();
			String defaulttime = TimeDeal.getCurrentTime();
			String notepadcontent=edbeiz.getText().toString();
			String notepadadrr=adrr;
			String sql="";
			// The update changes only title and content, so notepadadrr and defaulttime stay as
			// first stored.
			if(updid.equals("1")){
				String id = notid;
				sql = "update  Notepad set " + "  notepadtitle=?"
				+ ","+"  notepadcontent=? where "+" id=?";
				db.execSQL(sql, new Object[] { notepadtitle, notepadcontent, id });
				Toast.makeText(this, "修改数据成功!\n", Toast.LENGTH_SHORT).show();
			}else{
				String id = RandomStrg.getGUID();
				 sql = "insert into Notepad (id,"
					+ "notepadtitle,defaulttime,notepadtype, notepadcontent,notepadadrr)"
				+ "values ( ?,?,?,'视频',?,?)";
				// Parameters bind as id, title, time, content, path, and the type is the fixed
				// literal '视频'.
				db.execSQL(sql, new Object[] { id, notepadtitle, defaulttime, notepadcontent, notepadadrr });
				Toast.makeText(this, "新建数据成功!\n", Toast.LENGTH_SHORT).show();
			}
			
		} catch (SQLException ex) {
			
			if(updid.equals("1")){
				Toast.makeText(this, "修改数据失败!\n", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "新建数据失败!\n", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	//删除记录
		public void Delete(String id) {
			SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
			// Declared outside the try so the catch block can print the same statement.
			String sql ="";
			try {
				  sql = "delete  from Notepad "
						+ " where id=?";
				db.execSQL(sql, new Object[] { id });			
				Toast.makeText(VideoAdd.this, "成功删除数据！", Toast.LENGTH_SHORT)
				.show();

				System.err.println("sql insert==" + sql);
			} catch (android.database.SQLException ex) {
				System.err.println("sql insert==" + sql);
				ex.printStackTrace();

				Toast.makeText(VideoAdd.this, "删除数据失败！", Toast.LENGTH_SHORT)
						.show();

			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

	@Override
	public void findViews() {
		tbradrr=(TableRow)findViewById(R.id.tbradrr);
		tvadrr=(TextView)findViewById(R.id.tvadrr);
		bt2=(Button)findViewById(R.id.bt2);
		bt3=(Button)findViewById(R.id.bt3);
		bt4=(Button)findViewById(R.id.bt4);
		// Delete stays hidden until UpdDate shows it.
		bt4.setVisibility(View.GONE);
		edbeiz=(EditText)findViewById(R.id.edbeiz);
		btReturn=(Button) findViewById(R.id.btReturn);
		btzj=(Button)findViewById(R.id.btcx);
		tvbiaot=(TextView)findViewById(R.id.tvbiaot);
	}

	@Override
	public void setListeners() {
		// Everything goes through onClick, which compares the clicked view by identity.
		btReturn.setOnClickListener( this );
		btzj.setOnClickListener( this );
		bt2.setOnClickListener( this );
		bt3.setOnClickListener( this );
		bt4.setOnClickListener( this );
		tbradrr.setOnClickListener( this );
		tvadrr.setOnClickListener( this );
	}

	// Touch listeners below are not attached; setListeners uses click handling instead
	private OnTouchListener fanhui=new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.backbtnpress);
			}else {
				if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.backbtn);
				VideoAdd.this.finish();
				}
			}
			return false;
		}
	};
	
	private OnTouchListener baoc1=new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.btnpress);
			}else {
							if(event.getAction() == MotionEvent.ACTION_UP){
								v.setBackgroundResource(R.drawable.btn);
								VideoAdd.this.NotepadInsert();
								intent=new Intent();
								intent.setClass(VideoAdd.this, NotepadMain.class);
								VideoAdd.this.setResult(Activity.RESULT_OK,intent);
								VideoAdd.this.finish();
							}
						}
			return false;
		}
	};
	private OnTouchListener baoc2=new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.checkbtnpress);
			}else {
							if(event.getAction() == MotionEvent.ACTION_UP){
								v.setBackgroundResource(R.drawable.checkbtn);
								VideoAdd.this.NotepadInsert();
								intent=new Intent();
								intent.setClass(VideoAdd.this, NotepadMain.class);
								VideoAdd.this.setResult(Activity.RESULT_OK,intent);
								VideoAdd.this.finish();
							}
						}
			return false;
		}
	};
	private OnTouchListener quxiao=new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.checkbtnpress);
			}else {
							if(event.getAction() == MotionEvent.ACTION_UP){
								v.setBackgroundResource(R.drawable.checkbtn);
								intent=new Intent();
								intent.setClass(VideoAdd.this, NotepadMain.class);
								VideoAdd.this.setResult(Activity.RESULT_OK,intent);
								VideoAdd.this.finish();
							}
						}
			return false;
		}
	};
	private OnTouchListener del=new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.checkbtnpress);
			}else {
							if(event.getAction() == MotionEvent.ACTION_UP){
								v.setBackgroundResource(R.drawable.checkbtn);
								VideoAdd.this.Delete(notid);
								VideoAdd.this.delFile(adrr);
								intent=new Intent();
								intent.setClass(VideoAdd.this, NotepadMain.class);
								VideoAdd.this.setResult(Activity.RESULT_OK,intent);
								VideoAdd.this.finish();
							}
						}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		if(v==btReturn){
			// Return finishes without a result, unlike bt3, which sets RESULT_OK.
			VideoAdd.this.finish();
		} else{
			if(v==btzj){
				NotepadInsert();
				intent=new Intent();
				intent.setClass(VideoAdd.this, NotepadMain.class);
				VideoAdd.this.setResult(Activity.RESULT_OK,intent);
				VideoAdd.this.finish();
			} else{
				if(v==bt2){
					NotepadInsert();
					intent=new Intent();
					intent.setClass(VideoAdd.this, NotepadMain.class);
					VideoAdd.this.setResult(Activity.RESULT_OK,intent);
					VideoAdd.this.finish();
				}else{
					if(v==bt3){
						intent=new Intent();
						intent.setClass(VideoAdd.this, NotepadMain.class);
						VideoAdd.this.setResult(Activity.RESULT_OK,intent);
						VideoAdd.this.finish();
					}else{
						if(v==bt4){
							// The row is deleted before the file. Delete catches its own
							// SQLException, so delFile still runs when the row delete fails.
							Delete(notid);
							delFile(adrr);
							intent=new Intent();
							intent.setClass(VideoAdd.this, NotepadMain.class);
							VideoAdd.this.setResult(Activity.RESULT_OK,intent);
							VideoAdd.this.finish();
						}
						else{
							// Tapping the path text replays the video using the same scheme rule
							// as onCreate.
							if(v==tvadrr){
								Intent it = new Intent(Intent.ACTION_VIEW);
				            	 Uri uri = Uri.parse(adrr);
				            	 if (uri.getScheme() == null) {
				            		 uri = Uri.fromFile(new File(adrr));
				            	 }
				            	 it.setDataAndType(uri, "video/mp4");
				            	 startActivity(it);
				            	 
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Acts only when path names an existing regular file; a missing file or a directory is
	 * silently skipped with no toast.
	 */
	public void delFile(String path){ 

        	try{
        		File file = new File(path);
        		 if(file.isFile() && file.exists()){
        			 
                 	// On success only the success toast shows. On failure it tries
                 	// deleteFile(path) and then shows the failure toast, whatever that attempt
                 	// returned.
                 	if(file.delete()){
                 		Toast.makeText(VideoAdd.this, "文件删除成功！", Toast.LENGTH_LONG).show();
                 	}else{
                 		deleteFile(path);
                 		Toast.makeText(VideoAdd.this, "文件删除失败！", Toast.LENGTH_LONG).show();
                 	}
                 }
        		
        	}catch(Exception e){
        		// Any exception lands here; for example, a null path makes the File constructor
        		// throw NullPointerException.
        		Toast.makeText(VideoAdd.this, "发生异常，删除文件失败！", Toast.LENGTH_LONG).show();
        	}
        	
        }
}
