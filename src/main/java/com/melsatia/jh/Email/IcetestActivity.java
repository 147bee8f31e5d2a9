/*
 * Starts a background thread that sends a fixed test message through the Mail helper, then
 * finishes the activity at once, so nothing stays on screen. sendMailByIntent instead builds a
 * send intent and leaves delivery to a mail app the user picks. Both methods return 1 whatever
 * happens.
 */
package com.melsatia.jh.Email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class IcetestActivity extends Activity {	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("IcetestActivity", "start ice test step 1");
        
        // off the UI thread: a network call on it throws NetworkOnMainThreadException
        new Thread() { public void run() { sendMailByJavaMail(); } }.start();

        // quit
        IcetestActivity.this.finish();
        
    }
	
	/**
	 * Leaves delivery to whichever app the user picks in the chooser, so the returned 1 says only
	 * that the chooser was started.
	 */
	public int  sendMailByIntent(){
		String[] reciver = {"recipient@mail.example"};    
		 String[] mySbuject = {"test"};    
		 String  myCc = "ccExample User";     
		 String   mybody = " 测试Email调用系统的";    
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);    
		myIntent.setType( "plain/text"); 

		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);    
		myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);    
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);    
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);    
		startActivity(Intent.createChooser(myIntent, "mail test" ));
		
		return 1;
	}
	
	public int sendMailByJavaMail(){
		 Mail m = new Mail("recipient@mail.example", "PASSWORD_PLACEHOLDER");

	        // The helper is configured through its setters before send() is called.
	        m.set_debuggable(false);
	        String[] toArr = {"recipient@mail.example"};
	        
	        m.set_to(toArr);
	        m.set_from("sender@mail.example");
	        m.set_subject("标题");
	        m.setBody("邮件 内容  不调用系统的");
	      
	        // send() can report failure by returning false or by throwing; both outcomes are only
	        // logged, and the caller gets 1 either way.
	        try {
	          if(m.send()) {
	        	  Log.i("IcetestActivity", "Email was sent successfully.");
	            
	          } else {
	        	  Log.i("IcetestActivity", "Email was sent failed.");
	            
	          }
	        } catch (Exception e) {
	        			  Log.e("MailApp", "Could not send email", e);
	        	
	        }
	        
	        return 1;
	}
}
