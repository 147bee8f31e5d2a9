/*
 * Shows a photo note (the image decoded from a file path, its title, its path and an editable
 * remark) and saves, updates or deletes the matching Notepad row. onCreate reads the intent
 * extras: updid equal to "1" selects edit mode with notid, theme, adrr and content, and any other
 * value takes the path from notePath for a new note. The button touch listeners swap pressed and
 * normal backgrounds and act on release. The save, cancel and delete paths in those listeners set
 * RESULT_OK before finishing, after NotepadInsert or after Delete with delFile where needed. The
 * string fields set in onCreate are the state those methods share.
 */
package com.melsatia.jh.notepad;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.TimeDeal;
import com.melsatia.jh.main.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import soja.base.RandomStrg;

public class PhotoAdd extends Activity implements FindViewAndListener,android.view.View.OnClickListener{
	private ImageView imageview;//照片
	private Button bt2;//保存
	private Button bt3;//取消
	private Button btReturn;//返回按钮
	private Button btzj;//保存
	private Button bt4;//删除按钮
	private EditText edbeiz;//备注内容
	private TextView tvbiaot;//标题
	private TextView tvadrr;//地址
	private Intent intent;//意图
	private String notid="";//文件id 
	private String theme="";//主题
	private String adrr="";//地址
	private String content="";//备注内容
	/**
	 * Set from the extras in onCreate; with no extras it stays empty, so NotepadInsert and its
	 * error toasts take the insert branch.
	 */
	private String updid="";//判断是否有 新建或修改 =1是修改
	/**
	 * Holds the decoded image, or null when the file is missing or cannot be decoded; only
	 * onCreate assigns it.
	 */
	private Bitmap bitmap=null;//相片存放流
	//返回事件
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
	//保存事件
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
				// The row is written before the result is set, so the caller gets RESULT_OK after
				// the table has changed; a failed write only shows a toast, and the screen still
				// finishes.
				NotepadInsert();
				intent=new Intent();
				intent.setClass(PhotoAdd.this, NotepadMain.class);
				setResult(Activity.RESULT_OK, intent);//设置返回结果
				finish(); 
			}
			return false;
		}
	};
	//保存并返回事件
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
				// Same steps as baoc1, but with the check-style drawables.
				NotepadInsert();
				intent=new Intent();
				intent.setClass(PhotoAdd.this, NotepadMain.class);
				setResult(Activity.RESULT_OK, intent);
				finish(); 
			}
			return false;
		}
	};
	//取消事件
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
				// Nothing is written, yet RESULT_OK is still returned, so the caller cannot tell a
				// cancel from a save by the result code.
				intent=new Intent();
				intent.setClass(PhotoAdd.this, NotepadMain.class);
				setResult(Activity.RESULT_OK, intent);
				finish(); 
			}
			return false;
		}
	};
	//删除事件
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
				// The row goes first and the file second, using notid and adrr as read in
				// onCreate; if the file delete fails, the row is already gone.
				Delete(notid);
				delFile(adrr);
				intent=new Intent();
				intent.setClass(PhotoAdd.this, NotepadMain.class);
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
	    setContentView(R.layout.photo_add); 
	    findViews();
	    setListeners();
	    Bundle bd =getIntent().getExtras(); //获得传值
        if (bd != null) { 
        	updid = bd.getString("updid");
        	// In edit mode UpdDate fills the form, and PhotoBroadcast at once opens the photo in
        	// an external viewer on top of this screen.
        	if(updid.equals("1")){
        		notid =bd.getString("notid");
            	theme =bd.getString("theme");
            	adrr =bd.getString("adrr");
            	content =bd.getString("content");
            	UpdDate();
            	PhotoBroadcast(adrr); 
            	// A missing file gives null, and the view then shows nothing.
            	bitmap=getLoacalBitmap(adrr);
        		tvadrr.setText(adrr);
        	}
        	else
        	{
        		// A new note gets only a path; the title and remark start as the layout defines
        		// them.
        		adrr =bd.getString("notePath");
        		bitmap=getLoacalBitmap(adrr);
        		tvadrr.setText(adrr);
        	}
        	// With no extras this whole block is skipped and the image view keeps its layout
        	// content.
        	imageview.setImageBitmap(bitmap);
        }
	}
	//如果有新建或修改，默认显示数据
	public void UpdDate()
	{
		// Edit mode hides cancel and shows delete, the reverse of what findViews sets up.
		bt3.setVisibility(View.GONE);
		bt4.setVisibility(View.VISIBLE);
		tvbiaot.setText(theme);
		edbeiz.setText(content);
	}
	//保存事件
	public void NotepadInsert(){
	    SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
	    try {
            String title = tvbiaot.getText().toString();           
            String time = TimeDeal.getCurrentTime();            
            String beizhu = edbeiz.getText().toString();
            String adrr1 = adrr;            
            // An update changes only the title and remark, keyed by notid, so the time, type and
            // path keep their stored values. An insert gets a fresh GUID, the current time, the
            // fixed photo type and adrr as its path. Example: updid "1" with notid "abc" runs the
            // update against id "abc" and creates no row.
            if(updid.equals("1")){
            	String id = notid;
            	String sql = "update  Notepad set   notepadtitle=?,  notepadcontent=? where  id=?";
    			db.execSQL(sql, new Object[]{title, beizhu, id});
	        	Toast.makeText(this,"修改数据成功!\n", Toast.LENGTH_SHORT).show();
            }
            else
            {
            	String id = RandomStrg.getGUID();
            	String sql = "insert into Notepad (id,notepadtitle,defaulttime,notepadtype, notepadcontent,notepadadrr) values (?,?,?,'照片',?,?)";    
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
	//删除数据
	public void Delete(String id) {
		SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
		try {
			String sql = "delete  from Notepad   where id=?";
			db.execSQL(sql, new Object[]{id});
			Toast.makeText(this, "成功删除数据！", Toast.LENGTH_SHORT)
			.show();
			System.err.println("sql insert==" + sql);
		} catch (SQLException ex) {
			ex.printStackTrace();
			Toast.makeText(this, "删除数据失败！", Toast.LENGTH_SHORT)
			.show();
		} finally {

			// The database is closed here whether or not the delete succeeded.
			if (db != null) {
				db.close();
			}

		}
	}
	@Override
	public void findViews() {
		imageview=(ImageView)findViewById(R.id.imageview);
		bt2=(Button)findViewById(R.id.bt2);
		bt3=(Button)findViewById(R.id.bt3);
		bt4=(Button)findViewById(R.id.bt4);
		// Delete stays hidden until UpdDate reveals it in edit mode.
		bt4.setVisibility(View.GONE);
		tvbiaot=(TextView)findViewById(R.id.tvbiaot);
		edbeiz=(EditText)findViewById(R.id.edbeiz);
		btReturn=(Button)findViewById(R.id.btReturn);
		btzj=(Button)findViewById(R.id.btcx);
		tvadrr=(TextView)findViewById(R.id.tvadrr);
	}
	@Override
	public void setListeners() {
	    // The buttons act through touch listeners; only the image and the path label get this
	    // activity as their click listener.
	    btReturn.setOnTouchListener(fanhui);
		btzj.setOnTouchListener(baoc1);
		bt2.setOnTouchListener(baoc2);
		bt3.setOnTouchListener(quxiao);
		bt4.setOnTouchListener(del);
		imageview.setOnClickListener(this);
		tvadrr.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		//返回事件
		if(v==btReturn){
			PhotoAdd.this.finish();
		}
		//保存事件
		else if(v==btzj)
		{
			NotepadInsert();
			intent=new Intent();
			intent.setClass(PhotoAdd.this, NotepadMain.class);
			startActivity(intent);
			PhotoAdd.this.finish();
		}
		//保存并返回
		else if(v==bt2)
		{
			NotepadInsert();
			intent=new Intent();
			intent.setClass(PhotoAdd.this, NotepadMain.class);
			startActivityForResult(intent, 110909);
			PhotoAdd.this.finish();
		}
		//取消
		else if(v==bt3)
		{
			intent=new Intent();
			intent.setClass(PhotoAdd.this, NotepadMain.class);
			setResult(Activity.RESULT_OK, intent);
			PhotoAdd.this.finish();
		}
		//删除
		else if(v==bt4)
		{
			Delete(notid);
			delFile(adrr);
			intent=new Intent();
			intent.setClass(PhotoAdd.this, NotepadMain.class);
			setResult(Activity.RESULT_OK, intent);
			PhotoAdd.this.finish();
		}
		//照片
		else if(v==imageview)
		{
			// Tapping the image or the path label reopens the photo in an external viewer.
			PhotoBroadcast(adrr); 
		}
		//地址显示
		else if(v==tvadrr)
		{
			PhotoBroadcast(adrr); 
		}
	}
	//照片显示
	public void PhotoBroadcast(String value)
	{
		Intent intent = null;
		File file = new File(value);
		intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "image/*");  
		startActivity(intent);
	}
	//图片存储流
	public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap=null;
		try {
             // If the file cannot be opened, null is returned; decodeStream also yields null when
             // the bytes are not an image.
             FileInputStream fis = new FileInputStream(url);
             bitmap = BitmapFactory.decodeStream(fis);
           return bitmap;
      } catch (FileNotFoundException e) {
       e.printStackTrace();
       return null;
      }
    }
	
	public static Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
		Log.d("eric ", url);
		// A malformed URL is only printed.
		myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
		e.printStackTrace();
		}
		try {
		HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
		// A connect timeout of 0 means waiting without limit.
		conn.setConnectTimeout(0);
		conn.setDoInput(true);
		conn.connect();
		InputStream is = conn.getInputStream();
		bitmap = BitmapFactory.decodeStream(is);
		is.close();
		} catch (IOException e) {
		e.printStackTrace();
		}
		// If the connection or the read fails, bitmap keeps its initial null and that is what is
		// returned.
		return bitmap;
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
			     // exception from either call ends in the third toast.
			     this.deleteFile(path);
			    Toast.makeText(this,"文件删除失败！",Toast.LENGTH_LONG).show(); 
			    }
			   }
			} catch (Exception e) {
				Toast.makeText(this,"发生异常，删除文件失败！",Toast.LENGTH_LONG).show();  
			}
	}
}
