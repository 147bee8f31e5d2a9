/*
 * Edit screen for one affairs type. onCreate fills the name and note fields from the extras and
 * keeps the id in anid1. One touch listener serves all three action buttons. On release it either
 * deletes the row with that id, or updates its name and note from the fields, shows a toast with
 * the outcome, then sets RESULT_OK and closes either way.
 */
package com.melsatia.jh.setup;

import android.app.Activity;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;

/**
 * Edits or deletes one AffairsType row whose id, name and note arrive from SetAffairsType as the
 * extras "tpid", "theme" and "content"; RESULT_OK has the list reloaded.
 */
public class AffairsTypeUpd extends Activity implements FindViewAndListener{
	private EditText edname,edbeiz;
	private Button btReturn,btcx,bt2,bt4;
	/**
	 * Id of the row being edited, taken from the tpid extra and used as the key of both
	 * statements.
	 */
	private String anid1="";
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
	 * Save (btcx in the title bar, bt2 below) or delete (bt4), then back to the list.
	 */
	private OnTouchListener baoc=new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				// btcx shows the title-bar pictures, while bt2 and bt4 show the check-button
				// pictures.
				v.setBackgroundResource(v == btcx ? R.drawable.btnpress : R.drawable.checkbtnpress);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(v == btcx ? R.drawable.btn : R.drawable.checkbtn);
				if(v == bt4)
					Delete(anid1);
				else
					AffairsTypeUpd();
				// RESULT_OK is set even when the statement failed, so the list reloads either way
				// and the toast is the only sign of the outcome.
				setResult(RESULT_OK);
				finish();
			}
			return false;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.affairstype_upd);
		findViews();
		setListeners();
		Bundle dl = getIntent().getExtras();
		// Without extras, the fields stay empty and anid1 keeps the value it was declared with.
		if(dl!=null)
		{
			anid1 = dl.getString("tpid");
			edname.setText(dl.getString("theme"));
			edbeiz.setText(dl.getString("content"));
		}
	}

	public void AffairsTypeUpd()
	{
		SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
		try {
			String sql="update AffairsType set afftypename=?,afftypecontent=? where afftypeid=?";
			// The values go in as bind arguments, so quotes typed in the fields are stored as
			// plain text.
			db.execSQL(sql, new Object[]{edname.getText().toString(), edbeiz.getText().toString(), anid1});
			Toast.makeText(this, "修改数据成功!\n",Toast.LENGTH_SHORT).show();
		} catch (SQLException ex) {
			Toast.makeText(this, "修改数据失败!\n",Toast.LENGTH_SHORT).show();
		}
	}
	public void Delete(String id)
	{
		SQLiteDatabase db = main.getInstance(this).getWritableDatabase();
		try
		{
			db.execSQL("delete from AffairsType where afftypeid=?", new Object[]{id});
			Toast.makeText(this, "成功删除数据！",Toast.LENGTH_SHORT).show();
		}catch(SQLException ex)
		{
			ex.printStackTrace();
			Toast.makeText(this, "删除数据失败！",Toast.LENGTH_SHORT).show();
		}finally{
			// This closes the database the shared helper opened; the helper's next
			// getWritableDatabase call opens it again.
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
		btcx.setOnTouchListener(baoc);
		bt2.setOnTouchListener(baoc);
		bt4.setOnTouchListener(baoc);
	}
}
