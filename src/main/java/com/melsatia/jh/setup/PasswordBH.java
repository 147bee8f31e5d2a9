/*
 * Settings screen for the local password. onCreate opens the preference file and ticks the check
 * box when UserStats is "1". The confirm listener either turns the password off, or, when the box
 * is ticked, checks the two typed fields and writes the password with the "1" state. A rejected
 * entry shows its reason in tvts2 and keeps the screen open; every accepted case sets RESULT_OK
 * and finishes.
 */
package com.melsatia.jh.setup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;

/**
 * 本地密码: switches the local password on or off and sets it. On, it stores UserStats "1" and the
 * password under UserPwd, which main asks for at start; off, UserStats "0". Returns RESULT_OK so that
 * Setup shows the new state.
 */
public class PasswordBH extends Activity implements FindViewAndListener {
	private Button btReturn,btksjs;
	private CheckBox bdmmgnkq; // 本地密码功能开启
	private EditText edmm,tvqrmm; // 密码, 确认密码
	private TextView tvts2; // 提示
	private SharedPreferences settings;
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
	 * A password is kept only when it is not empty and typed the same twice.
	 */
	private OnTouchListener queding=new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.checkbtnpress);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.checkbtn);
				String mm = edmm.getText().toString();
				String stats = getText(R.string.UserStats).toString();
				// Turning the password off changes only the state flag and leaves the old UserPwd
				// stored; the two fields are not checked.
				if(!bdmmgnkq.isChecked()){
					settings.edit().putString(stats, "0").commit();
				}else if(mm.equals("")){
					tvts2.setText("密码不能为空！");
					// Returning here skips setResult and finish, so the user can correct the
					// fields.
					return false;
				}else if(!mm.equals(tvqrmm.getText().toString())){
					tvts2.setText("两次输入的密码不一致！");
					return false;
				}else{
					// Both keys are written in one commit, so the state never reads "1" alongside
					// an older password.
					settings.edit().putString(getText(R.string.UserPwd).toString(), mm).putString(stats, "1").commit();
				}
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
		setContentView(R.layout.password_bh);
		// The preferences are opened before the views so that the check box below and the confirm
		// listener use the same file that main reads.
		settings = this.getSharedPreferences(this.getText(R.string.AppSettingFile).toString(), MODE_PRIVATE);
		findViews();
		setListeners();
		// The box starts ticked only when the stored state is exactly "1"; an unset state reads as
		// the empty string.
		bdmmgnkq.setChecked(settings.getString(getText(R.string.UserStats).toString(),"").equals("1"));
	}

	@Override
	public void findViews() {
		btReturn=(Button)this.findViewById(R.id.btReturn);
		btksjs=(Button)this.findViewById(R.id.btksjs);
		bdmmgnkq=(CheckBox)this.findViewById(R.id.bdmmgnkq);
		edmm=(EditText)this.findViewById(R.id.edmm);
		tvqrmm=(EditText)this.findViewById(R.id.tvqrmm);
		tvts2=(TextView)this.findViewById(R.id.tvts2);
	}

	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		btksjs.setOnTouchListener(queding);
	}
}
