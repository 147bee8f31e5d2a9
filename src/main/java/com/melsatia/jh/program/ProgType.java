/*
 * Lists schedule types from the local ScheduleType table and lets the user pick one or add a new
 * one. getScheduleTypeList reads all types on a worker thread and posts them to handler, which
 * stores them in listBean and num and sets a fresh adapter. Tapping a type returns its id, name
 * and content to the caller through setResult and finishes. The add button opens TypeAdd with
 * request code 110909, and a RESULT_OK return reloads the list.
 */
package com.melsatia.jh.program;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

import java.util.ArrayList;
import java.util.List;

/*
 * 日程安排的类型列表
 */

public class ProgType extends Activity implements FindViewAndListener,OnClickListener{

	private Button btReturn,btzj;
	private ProgressDialog myDialog;

	private ListView lv; 
	/**
	 * Row count reported by the adapter; 0 until the first load is posted.
	 */
	Integer num=0;
	private  Intent intent;
	private ProgBean bean;
	private List<ProgBean> listBean;
	private Bundle b,bd;
	String pdid="";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prog_type);		
		findViews();
		setListeners();
		// The load starts before pdid is read; the order does not matter here because the worker
		// never reads pdid, which is used only when a row is clicked.
		getScheduleTypeList();
		Bundle db=this.getIntent().getExtras();
		if(db!=null){
			pdid=db.getString("pdid");		
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 110909 is the code used for TypeAdd launches, so a type added with RESULT_OK reloads the
		// list.
		if (requestCode == 110909 && resultCode == RESULT_OK) {
			getScheduleTypeList();
		}
	}

	/*查询日程类型列表信息*/
	private void  getScheduleTypeList(){
		Log.i("eric ", "PhotoList   getSubjectList()  begin ");
		// Shown before the thread starts and dismissed in its finally block, so it closes even if
		// loading throws.
		myDialog = ProgressDialog.show(ProgType.this, "信息加载",
				"正在加载数据信息,请稍后!");
		// 建立线程，定义循环所要完成的工作

		new Thread() {
			public void run() {
				try {

					getText(R.string.ServerIP).toString();
					// Rows gather in a local list passed through the message, so listBean is only
					// replaced on the main thread.
					List<ProgBean> loaded = new ArrayList<ProgBean>();	
					SQLiteDatabase db = main.getInstance(ProgType.this).getReadableDatabase();
					try {
						String sql = null;
						 // No filter: every type is read in sdtid order, and rows appear in that
						 // order.
						 sql = "select  sdtid,sdtname,sdtcontent from ScheduleType   order by sdtid  ";

						Cursor cursor  = db.rawQuery(sql, null);
						// num is set from the loaded list's size when the list is published.
						int count=cursor.getCount();
						cursor.moveToFirst();
						// Loops until moveToNext passes the last row and position reaches the
						// count taken above; an empty table skips the body.
						while (cursor.getPosition() != count) {
							bean=new ProgBean();
							bean.setTypetid(cursor.getString(0));
							bean.setTypetname(cursor.getString(1));
							bean.setSdtcontent(cursor.getString(2));						
							loaded.add(bean);
							cursor.moveToNext();
						}            				  
					} catch (SQLException ex) {
						// On failure the message is still sent with the rows read so far, so the
						// list is redrawn.
						Log.i("eric ", "读取数据失败\n"+ex.toString()+"\n");
					}

					Log.i("eric ", "SubjectSetList   getSubjectSetList()  ebd !");
					Message message = new Message();
					message.what = 1101;
					message.obj = loaded;
					handler.sendMessage(message);							
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					myDialog.dismiss();
				}
			}
		}.start();			
	}	

	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Runs on the main thread that created the handler; msg.what is not checked, so every
			// message must carry a List<ProgBean>.
			listBean = (List<ProgBean>) msg.obj;
			num = listBean.size();
			UpdateUI();
			super.handleMessage(msg);  
		}  
	};
	/*加载完数据之后，加载视图*/
	private void UpdateUI() {
		getPhototAdapter();
	}
	/*加载日程安排类型列表*/
	public void getPhototAdapter() {
		// Each load installs a new adapter that reads num and listBean at draw time; the click
		// listener looks rows up in listBean by position, not through getItem.
		BaseAdapter ba = new BaseAdapter() {
			@Override
			public int getCount() {
				return num;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				LinearLayout ll=new LinearLayout(ProgType.this);			
				LinearLayout lin=new LinearLayout(ProgType.this);
				lin.setOrientation(LinearLayout.HORIZONTAL);
				lin.setBackgroundResource(R.drawable.linebg);
				lin.setMinimumHeight(50);
				ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 50);
				lin.setLayoutParams(param);
				lin.setPadding(5, 0, 5, 5);

				// Each row shows only the type name, built fresh on every call because convertView
				// is ignored.
				TextView ck=new TextView(ProgType.this);
				ck.setText(listBean.get(position).getTypetname().toString());
				ck.setTextSize(FontSize.font2size);
				ck.setTextColor(getResources().getColor(R.color.black));
				ck.setPadding(30, 10, 5, 0);
				ck.setGravity(Gravity.LEFT);	
				
				lin.addView(ck);	

			  ll.addView(lin);
			  return ll;
			}

		};
		lv.setAdapter(ba);     
	}
	/**
	 * 查找视图
	 */
	@Override
	public void findViews() {
		btReturn=(Button) findViewById(R.id.btReturn);
		btzj=(Button) findViewById(R.id.btzj);
		lv = (ListView) findViewById(R.id.ListView01);
		lv.setCacheColorHint(0);
	}
	/**
	 * 设置视图<FONT color=#0000ff>listener</FONT>
	 */
	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		btzj.setOnTouchListener(baoc1);
		lv.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				int index=position;
				// Position indexes listBean in the order the adapter drew the rows.
				String tpid=listBean.get(index).getTypetid();
				String typetname=listBean.get(index).getTypetname();
				String typecontent=listBean.get(index).getSdtcontent();
				intent = new Intent();
				Bundle b=new Bundle();
				b.putString("tpid", tpid);
				b.putString("typetname", typetname);
				b.putString("typecontent", typecontent);
				// qfid "0" is fixed for every pick made on this screen.
				b.putString("qfid", "0");
				intent.putExtras(b);
			// Both branches return the same extras with RESULT_OK and finish; they differ only in
			// the component set on the result intent, chosen by whether pdid is "1".
			if(pdid.equals("1")){
				intent.setClass(ProgType.this, ProgInquiry.class);  
				setResult(RESULT_OK,intent);
				finish();
			}else{
				intent.setClass(ProgType.this, ProgAdd.class);  
				setResult(RESULT_OK,intent);
				finish();
			}		
			}
		});		
		
	}
	/**
	 * 返回按钮的监听
	 */
	private OnTouchListener fanhui=new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.backbtnpress);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.backbtn);
				// Finishes without setResult, so the caller receives RESULT_CANCELED and no type.
				finish();
			}
			// Returning false leaves the touch unconsumed so the button keeps its normal handling.
			return false;
		}


	};
	/**
	 * 新增类型按钮的监听
	 */
	private OnTouchListener baoc1=new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.btnpress);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.btn);
				intent = new Intent();
				b=new Bundle();
				// setid "2" is passed to TypeAdd, and request code 110909 makes a RESULT_OK return
				// reload the type list.
				b.putString("setid", "2");
				intent.putExtras(b);
				intent.setClass(ProgType.this, TypeAdd.class);  
				startActivityForResult(intent, 110909);		
			}
			return false;
		}


	};
	/**
	 * 
	 *   两个按钮的点击事件监听方法实现         
	 */ 

	@Override
	public void onClick(View v) {
		//返回
		if(v==btReturn) {
			// Closes without setResult, as the return touch listener does.
			finish();
		} else if(v==btzj){
			// Same TypeAdd launch as the add button's touch listener, so a RESULT_OK return
			// reloads the list.
			intent = new Intent();
			b=new Bundle();
			b.putString("setid", "2");
			intent.putExtras(b);
			intent.setClass(ProgType.this, TypeAdd.class);  
			startActivityForResult(intent, 110909);
		}
	}



}
