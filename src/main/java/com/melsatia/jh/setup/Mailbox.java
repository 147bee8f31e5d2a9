/*
 * Feedback screen. The send button's listener calls sendMailByIntent on release. That method reads
 * the text box, and stops with a toast when it is empty. Otherwise it builds an ACTION_SEND intent
 * with a fixed recipient and subject, and the text as the body. The intent goes through a chooser,
 * so the user picks the app that actually sends it, and this screen stays open afterwards.
 */
package com.melsatia.jh.setup;

import android.app.Activity;
import android.content.Intent;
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

/**
 * Feedback: the typed text is handed to the mail app the user picks (ACTION_SEND); an empty text
 * is refused.
 */
public class Mailbox extends Activity implements FindViewAndListener {
	private EditText edbeiz;
	private Button btReturn,bt1;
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
	private OnTouchListener fasong=new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.checkbtnpress);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.checkbtn);
				sendMailByIntent();
			}
			return false;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.mail_box);
		findViews();
		setListeners();
	}

	public void sendMailByIntent()
	{
		String mybody = edbeiz.getText().toString();
		// Only exactly empty text is refused; a body made only of spaces passes.
		if(mybody.equals(""))
		{
			Toast.makeText(this, "请输入反馈内容！",Toast.LENGTH_SHORT).show();
			return;
		}
		String[] reciver = {"recipient@mail.example"};
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
		myIntent.setType("text/plain");
		// EXTRA_EMAIL takes an array of addresses, hence the one-element array.
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "意见反馈");
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
		// The chooser shows the app picker every time instead of a remembered default. When no app
		// accepts the intent, the chooser says so instead of throwing.
		startActivity(Intent.createChooser(myIntent, "意见反馈"));
	}
	@Override
	public void findViews() {
		edbeiz=(EditText)this.findViewById(R.id.edbeiz);
		btReturn=(Button)this.findViewById(R.id.btReturn);
		bt1=(Button)this.findViewById(R.id.bt1);
	}

	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		bt1.setOnTouchListener(fasong);
	}
}
