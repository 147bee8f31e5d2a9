/*
 * Shows a page of text. onCreate drops the title bar and inflates the layout that layout()
 * returns. It then finds the return button and gives it a listener that shows a pressed picture on
 * press and finishes on release.
 */
package com.melsatia.jh.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;

/**
 * 帮助: what each module does. Text only; the return button goes back to Setup. OnInfo is the same
 * screen with another page.
 */
public class Help extends Activity implements FindViewAndListener {
	private Button btReturn;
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout());
		findViews();
		setListeners();
	}

	/** The page shown. */
	protected int layout() {
		// Subclasses override this to show another page. That page must still contain a Button
		// with id btReturn, because findViews casts it and setListeners uses it.
		return R.layout.help;
	}

	@Override
	public void findViews() {
		btReturn=(Button)this.findViewById(R.id.btReturn);
	}

	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
	}
}
