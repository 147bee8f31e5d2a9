/*
 * Lists the schedule types stored in the local SQLite table ScheduleType and opens TypeAdd to
 * create one or TypeUpd to edit a tapped row. onCreate finds the views, sets the listeners and
 * starts a load. A worker thread reads the rows and posts them to the handler, which fills
 * listBean and num and sets a new adapter on the ListView. Add and edit screens share request code
 * 110909, and a RESULT_OK from either reloads the list. The adapter and the item click listener
 * both depend on listBean and num, which are written only on the UI thread.
 */
package com.melsatia.jh.setup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.bean.ProgBean;
import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.interfaces.FontSize;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;
import com.melsatia.jh.program.TypeAdd;

import java.util.ArrayList;
import java.util.List;

public class SetScheduleType extends Activity implements FindViewAndListener,OnClickListener{

	/**
	 * Scratch holder for the loader loop; each row gets a new instance, so list entries are
	 * separate objects.
	 */
	private ProgBean bean;
	/**
	 * Rows in sdtid order; the ListView position of a row is its index here, which onItemClick
	 * uses.
	 */
	private List<ProgBean> listBean;
	private ListView lv;
	private Button btReturn,btzj;
	/**
	 * Size the adapter reports; it is 0 until a load result has been handled.
	 */
	Integer num=0;
private Intent intent;private Bundle bundle;
/**
 * Progress dialog for the running load; a new one replaces this reference on every load.
 */
private ProgressDialog myDialog=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, since window features cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setschedule_type);
		// findViews must run first, because setListeners dereferences the buttons and the list.
		this.findViews();
		this.setListeners();
	 
		  getScheduleTypeList();
	}
 @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
	// Both add and edit screens return under 110909; only RESULT_OK reloads, so a cancelled edit
	// keeps the current list.
	if (requestCode==110909){
    if (resultCode==RESULT_OK){
    	 getScheduleTypeList();
    }
	}
}

   /**
    * Shows a progress dialog, then reads every row of ScheduleType on a background thread into
    * a new list. When the read finishes it posts message 1101 carrying that list, so listBean, num
    * and the list are updated on the UI thread.
    */
   private void getScheduleTypeList() {

        Log.i("lena ", "PhotoList   getSubjectList()  begin ");
        myDialog = ProgressDialog.show(SetScheduleType.this, 
        		"信息加载", 
        		"正在加载数据信息,请稍后!");   

 //****************************************************************
        // 启动线程 
 //****************************************************************           
         new Thread() { 
     	 public void run() { 

             try {  
           	  getText(R.string.ServerIP).toString();  
           	 List<ProgBean> loaded = new ArrayList<ProgBean>();
           	 // The readable database comes from the shared helper on every load.
           	 SQLiteDatabase db = main.getInstance(SetScheduleType.this).getReadableDatabase();
           	 try
          		{
          			
          			String sql= "select  sdtid,sdtname,sdtcontent from ScheduleType   order by sdtid  ";
          			Cursor cursor = db.rawQuery(sql, null);
          			// num is what the adapter reports as its count, and getView indexes listBean
          			// by position. Both are set together on the UI thread once the list is filled.
          	    
          			//判断数据表中是否存在记录
          			cursor.moveToFirst();
          			
          			// The loop ends once the position equals the count: with 2 rows it reads
          			// positions 0 and 1, and the move to 2 stops it.
          			while (cursor.getPosition()!=cursor.getCount())
          			{
          			    //若数据表中存在记录，则存储起来
          			   	bean = new ProgBean();
          			   	// Columns follow the select order: 0 sdtid, 1 sdtname, 2 sdtcontent.
          			   	bean.setTypetid(cursor.getString(0));
          			   	bean.setTypetname(cursor.getString(1));
          			   	bean.setSdtcontent(cursor.getString(2));
          			   	loaded.add(bean);
          				cursor. moveToNext();
          			}
          		}
          		catch(SQLException ex)
          		{
          			// A failed query is only logged; the rows read so far, possibly none, are
          			// still sent below.
          			Log.i("lena ", "读取数据失败\n"+ex.toString() + "\n");
          		}//end try~catch
       	        
           	     Log.i("lena ", "SubjectSetList   getSubjectSetList()  ebd !");

          		 	     // 实例化消息对像 
           	        Message message = new Message(); 
          		 	     // 消息标识 
           	        message.what = 1101; 
           	        // Passing the list in message.obj keeps assignments to listBean on the UI
           	        // thread.
           	        message.obj = loaded;
          		 	     // 传递消息 
           	        handler.sendMessage(message);  
        
         } catch (Exception ex) { 
     	     // An exception caught here skips sending, so the screen keeps its earlier list.
     	     ex.printStackTrace(); 
         }finally{
             // Dismisses the dialog on the success and failure paths alike.
             myDialog.dismiss();
         } 
           
       	 } 
         }.start();      
   }
   

   	/**
   	 * Built during activity construction on the UI thread, so its messages are handled there.
   	 */
   	Handler handler = new Handler() { 
   		@Override 
   		public void handleMessage(Message msg) { 
   			// A message with no list keeps the previous listBean and num, and the adapter is still
   			// rebuilt from them.
   			if (msg.obj != null) {
   				listBean = (List<ProgBean>) msg.obj;
   				num = listBean.size();
   			}
   			UpdateUI(); 
   			super.handleMessage(msg); 
   			}
   		}; 
   		private void UpdateUI() {
   			getPhototAdapter();	    
   			}
   	/**
   	 * Makes and sets a new adapter each time; it reads num and listBean when the list asks, not a
   	 * snapshot.
   	 */
   	public void getPhototAdapter(){

   			BaseAdapter ba = new BaseAdapter() {
   				
   			public int getCount() {
   				
   				return num;
   			}

   			// No item or id is exposed; row data is looked up in listBean by position.
   			public Object getItem(int position) {
   				return null;
   			}

   			public long getItemId(int position) {
   				return 0;
   			}

   			// Every call builds a new row, without reusing convertView: an outer LinearLayout
   			// holding a 50-pixel horizontal strip with the type name.
   			public View getView(int position, View convertView, ViewGroup parent) {
   				LinearLayout ll;
   				ll= new LinearLayout(SetScheduleType.this);

   				LinearLayout lin=new LinearLayout(SetScheduleType.this);
   				lin.setOrientation(LinearLayout.HORIZONTAL);
   				lin.setBackgroundResource(R.drawable.linebg);
   				lin.setMinimumHeight(50);
   				LayoutParams param = 
   							new LinearLayout.LayoutParams(
   						LayoutParams.FILL_PARENT,
   						50);
   				lin.setLayoutParams(param);	
   				lin.setPadding(5, 0, 5, 5);
   				
   				

   					TextView ck=new TextView(SetScheduleType.this);
   					ck.setText(""+listBean.get(position).getTypetname().toString());
   					ck.setTextSize(FontSize.font1size);
   					ck.setTextColor(getResources().getColor(R.color.black));
   					ck.setPadding(30, 7, 5, 0);
   					// The name is left-aligned inside its row.
   					ck.setGravity(Gravity.LEFT);
   					lin.addView(ck);
   	
   				
   				ll.addView(lin);
   				

   			return ll;
   			}
   			};
   			
   			lv.setAdapter(ba);
   		}

	
	public void findViews() {
		btReturn = (Button)findViewById(R.id.btReturn);
		btzj = (Button)findViewById(R.id.btzj);
		lv = (ListView) findViewById(R.id.ListView01);
		// A cache color hint of 0 is transparent, keeping the list background visible during
		// scrolling.
		lv.setCacheColorHint(0);
		
	}
     /**
      * Shows the pressed image on down; on up restores it and finishes the activity. Returning
      * false does not consume the event.
      */
     private OnTouchListener fanhui = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
 
			// 载入背景图片
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.backbtn);
				SetScheduleType.this.finish();
			}
			return false;
		}
	};
	
	 /**
	  * On release starts TypeAdd with setid "1" under 110909, so a successful add reloads the
	  * list.
	  */
	 private OnTouchListener baoc1 = new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
			 
				// 载入背景图片
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.btnpress);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.btn);
					intent=new Intent();
					SetScheduleType.this.bundle=new Bundle();
					bundle.putString("setid", "1");	
					intent.putExtras(bundle);
					intent.setClass(SetScheduleType.this, TypeAdd.class);
					startActivityForResult(intent,110909);
					
				}
				return false;
			}
		};
		public void setListeners() {
			btReturn.setOnTouchListener(fanhui);
			btzj.setOnTouchListener(baoc1);
			lv.setOnItemSelectedListener(
					new ListView.OnItemSelectedListener() {  
		           

		           
		 			public void onItemSelected(AdapterView<?> arg0, View arg1,
		 					int arg2, long arg3) {
		 			}

		 			public void onNothingSelected(AdapterView<?> arg0) {
		 				
		 			}

		        });
			lv.setOnItemClickListener(
					new ListView.OnItemClickListener() {  
		           

		           
		 			public void onItemClick(AdapterView<?> arg0, View arg1,
		 					int arg2, long arg3) {
		 				// arg2 is the tapped position and is valid as a listBean index because the
		 				// adapter lists listBean in order; the row's id, name and content are sent
		 				// to TypeUpd as tpid, theme and content.
		 				int index=arg2;
		 				String tpid=listBean.get(index).getTypetid();
		 				 String theme=listBean.get(index).getTypetname();
		 				 String content=listBean.get(index).getSdtcontent();
		 				 intent=new Intent();
				 			Bundle b=new Bundle();
				 			b.putString("tpid", tpid);
				 			b.putString("theme", theme);
				 			b.putString("content", content);
				 			intent.putExtras(b);
				 			intent.setClass(SetScheduleType.this, TypeUpd.class);
				 			startActivityForResult(intent,110909);
		 			}
		        });
		}

		/**
		 * Carries out the same actions as the touch listeners: finish for btReturn, or start
		 * TypeAdd with setid "1" for btzj.
		 */
		public void onClick(View v) {
			if(v==btReturn){
				 this.finish();
			}else if(v==btzj){
				intent=new Intent();
				bundle=new Bundle();
				bundle.putString("setid", "1");	
				intent.putExtras(bundle);
				intent.setClass(SetScheduleType.this, TypeAdd.class);
				startActivityForResult(intent,110909);
				
				
			}
		}
	

 
}
