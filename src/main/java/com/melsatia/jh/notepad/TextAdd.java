/*
 * Provides the screen for creating, editing or deleting a text note stored as a row in the Notepad
 * table. onCreate inflates the layout, binds the views and attaches touch listeners. If the
 * launching intent carries extras, onCreate copies notid, theme, content and updid into fields and
 * switches the screen to edit mode through UpdDate. The save buttons run TextnotesInsert and the
 * delete button runs Delete(notid). Every path that changes data then sets RESULT_OK with an
 * intent naming NotepadMain and finishes, so the caller can reload its list.
 */
package com.melsatia.jh.notepad;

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
import android.widget.TextView;
import android.widget.Toast;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.TimeDeal;
import com.melsatia.jh.main.main;

import soja.base.RandomStrg;

public class TextAdd extends Activity implements FindViewAndListener,
		OnClickListener {
	private TextView tvbiaot;
	private EditText edbeiz;
	private Button bt2, bt3,bt4,btReturn,btzj;
	private Intent intent;
	/**
	 * Empty defaults mean that with no extras updid.equals("1") is false, so TextnotesInsert
	 * inserts a new row.
	 */
	private String notid="",theme="",adrr="",content="",updid="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.text_add);
        findViews();
        setListeners();
        
        // Any extras at all switch to edit mode, whatever updid holds; only TextnotesInsert looks
        // at updid.
        Bundle bd = this.getIntent().getExtras();  
        if(bd != null){
        	notid = bd.getString("notid");
        	theme = bd.getString("theme");
        	content = bd.getString("content");
        	updid= bd.getString("updid");            	
        	// Needs findViews to have run already, because it writes into bt3, bt4, tvbiaot and
        	// edbeiz.
        	UpdDate();
        }
	}
	
	/**
	 * Hides bt3, which leaves without saving, and shows bt4, which deletes, then fills the title
	 * and body from the passed values.
	 */
	public void UpdDate(){
		 bt3.setVisibility(View.GONE);
		 bt4.setVisibility(View.VISIBLE);
		 tvbiaot.setText(theme);
		 edbeiz.setText(content);
	}
	
	//提交数据
	public void TextnotesInsert() {
		SQLiteDatabase db = main.getInstance(this).getWritableDatabase();

		try {
			String notepadtitle = tvbiaot.getText().toString();
			String defaulttime = TimeDeal.getCurrentTime();
			String notepadcontent=edbeiz.getText().toString();
			String sql="";
			// updid "1" selects update and any other value inserts. For example, updid "1" with
			// notid "abc" runs the update where id = 'abc' and changes only title and content,
			// keeping the stored defaulttime.
			if(updid.equals("1")){
				String id = notid;
				sql = "update  Notepad set " + "  notepadtitle=?"
				+ ","+"  notepadcontent=? where "+" id=?";
				db.execSQL(sql, new Object[] { notepadtitle, notepadcontent, id });
				Toast.makeText(this, "修改数据成功!\n", Toast.LENGTH_SHORT).show();
			}else{
				// A fresh id is made per insert, so saving twice from new screens gives two rows.
				String id = RandomStrg.getGUID();
				 sql = "insert into Notepad (id,"
					+ "notepadtitle,defaulttime,notepadtype, notepadcontent)"
				+ "values ( ?,?,?,'文本',?)";
				// Parameters bind in column order id, title, time, content, while the type is the
				// fixed literal '文本' in the SQL.
				db.execSQL(sql, new Object[] { id, notepadtitle, defaulttime, notepadcontent });
				Toast.makeText(this, "新建数据成功!\n", Toast.LENGTH_SHORT).show();
			}
			
		} catch (SQLException ex) {
			
			// The failure toast is chosen by the same updid test as the success path.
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
			try {
				String sql = "delete  from Notepad "
						+ " where id=?";
				// Deleting an id with no matching row raises no error, so it still reaches the
				// success toast.
				db.execSQL(sql, new Object[] { id });			
				Toast.makeText(TextAdd.this, "成功删除数据！", Toast.LENGTH_SHORT)
				.show();

				System.err.println("sql insert==" + sql);
			} catch (android.database.SQLException ex) {
				ex.printStackTrace();

				Toast.makeText(TextAdd.this, "删除数据失败！", Toast.LENGTH_SHORT)
						.show();

			} finally {
				// The finally block closes the handle whether the delete succeeded or threw.
				if (db != null) {
					db.close();
				}
			}
		}
		
	@Override
	public void findViews() {
		bt2=(Button)findViewById(R.id.bt2);
		bt3=(Button)findViewById(R.id.bt3);
		bt4=(Button)findViewById(R.id.bt4);
		// Delete stays hidden for new notes; only UpdDate makes it visible.
		bt4.setVisibility(View.GONE);
		edbeiz=(EditText)findViewById(R.id.edbeiz);
		btReturn=(Button) findViewById(R.id.btReturn);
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
	}

	/**
	 * Each listener follows one pattern: ACTION_DOWN shows the pressed drawable, and ACTION_UP
	 * restores it and acts. Returning false leaves the event to the view's own handling.
	 */
	private OnTouchListener fanhui=new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.backbtnpress);
			}else {
				if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.backbtn);
				// Return finishes without setting a result.
				TextAdd.this.finish();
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
								// RESULT_OK is set even if the save failed, because
								// TextnotesInsert catches SQLException and only shows a toast.
								TextAdd.this.TextnotesInsert();
								intent=new Intent();
								intent.setClass(TextAdd.this, NotepadMain.class);
								TextAdd.this.setResult(Activity.RESULT_OK,intent);
								TextAdd.this.finish();
							}
						}
			return false;
		}
	};
	/**
	 * Same save-and-finish behaviour as baoc1, using the check drawables.
	 */
	private OnTouchListener baoc2=new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.checkbtnpress);
			}else {
							if(event.getAction() == MotionEvent.ACTION_UP){
								v.setBackgroundResource(R.drawable.checkbtn);
								TextAdd.this.TextnotesInsert();
								intent=new Intent();
								intent.setClass(TextAdd.this, NotepadMain.class);
								TextAdd.this.setResult(Activity.RESULT_OK,intent);
								TextAdd.this.finish();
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
								// Cancel finishes with RESULT_OK but writes nothing.
								v.setBackgroundResource(R.drawable.checkbtn);
								intent=new Intent();
								intent.setClass(TextAdd.this, NotepadMain.class);
								TextAdd.this.setResult(Activity.RESULT_OK,intent);
								TextAdd.this.finish();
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
								// Removes the row whose id is notid, which was set in onCreate.
								TextAdd.this.Delete(notid);
								intent=new Intent();
								intent.setClass(TextAdd.this, NotepadMain.class);
								TextAdd.this.setResult(Activity.RESULT_OK,intent);
								TextAdd.this.finish();
							}
						}
			return false;
		}
	};
	
	@Override
	public void onClick(View v) {
		if(v==btReturn){
			intent=new Intent();
			intent.setClass(TextAdd.this, NotepadMain.class);
			TextAdd.this.setResult(Activity.RESULT_OK,intent);
			TextAdd.this.finish();
		} else{
			if(v==btzj){
				TextnotesInsert();
				intent=new Intent();
				intent.setClass(TextAdd.this, NotepadMain.class);
				TextAdd.this.setResult(Activity.RESULT_OK,intent);
				TextAdd.this.finish();
			} else{
				if(v==bt2){
					TextnotesInsert();
					intent=new Intent();
					intent.setClass(TextAdd.this, NotepadMain.class);
					TextAdd.this.setResult(Activity.RESULT_OK,intent);
					TextAdd.this.finish();
				}else{
					if(v==bt3){
						intent=new Intent();
						intent.setClass(TextAdd.this, NotepadMain.class);
						TextAdd.this.setResult(Activity.RESULT_OK,intent);
						TextAdd.this.finish();
					}else{
						if(v==bt4){
							Delete(notid);
							intent=new Intent();
							intent.setClass(TextAdd.this, NotepadMain.class);
							TextAdd.this.setResult(Activity.RESULT_OK,intent);
							TextAdd.this.finish();
						}
					}
				}
			}
		}
	}

}
