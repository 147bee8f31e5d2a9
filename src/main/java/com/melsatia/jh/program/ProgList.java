/*
 * Shows schedule entries read from the local Schedule table in a list. Depending on the extras it
 * is started with, the list covers either one chosen day or a type-name filter with a start/end
 * range. onCreate stores those extras in fields, then getScheduleList queries SQLite on a worker
 * thread and posts the rows to handler. The handler stores them in listBean and num and installs a
 * fresh adapter. Tapping a row or the new button opens ProgAdd with request code 110909, and a
 * RESULT_OK return triggers the same reload.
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

/*虚拟日程数据，日程安排*/

public class ProgList extends Activity implements FindViewAndListener,OnClickListener{

	private Button btReturn,btzj;
	private TextView dqrcap;
	private ProgressDialog myDialog;

	private ListView lv; 
	/**
	 * Row count reported by the adapter; it stays 0 until the first load posts its result, so the
	 * list is empty before then.
	 */
	Integer num=0;
	private  Intent intent;
	private ProgBean bean;
		private List<ProgBean> listBean;

		/**
		 * Filter values taken from the start intent, defaulting to empty strings that the query
		 * treats as no filter; with no extras pdid stays empty, so the per-day query runs with an
		 * empty xztime.
		 */
		String lxname="";
		String statime="";
		String endtime="";
		String xztime="";
		String pdid="";
		/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.prog_list);		
			findViews();
			setListeners();

			Bundle db=this.getIntent().getExtras();
			if(db!=null){
				pdid=db.getString("pdid");
				// pdid "2" carries a single day in "time" and shows it in the header; otherwise a
				// type name and start/end range are read, and xztime takes the start so the new
				// button presets it.
				if(pdid.equals("2")){
					xztime=db.getString("time");
					dqrcap.setText(xztime+"\n日程安排");
				}else{
					lxname=db.getString("strname");
					statime=db.getString("statime");
					 endtime=db.getString("endtime");
					xztime=statime;
				}
			}

			// Called after the extras are read because the worker thread reads pdid, lxname,
			// statime, endtime and xztime.
			getScheduleList();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// 110909 is the request code used for every ProgAdd launch here, so any return with
			// RESULT_OK reloads the list; other results leave it unchanged.
			if (requestCode == 110909 && resultCode == RESULT_OK) {
				getScheduleList();
			}
		}
		
		/*根据条件查询日程列表信息*/
		private void getScheduleList(){
			Log.i("eric ", "    getScheduleList()  begin ");
			// The dialog is shown before the thread starts and dismissed in its finally block, so
			// it closes even when loading throws.
			myDialog = ProgressDialog.show(ProgList.this, "信息加载",
					"正在加载数据信息,请稍后!");
			// 建立线程，定义循环所要完成的工作

			new Thread() {
				public void run() {
					try {

						getText(R.string.ServerIP).toString();
						// Rows are collected into a local list handed over in the message, so
						// listBean itself is only replaced on the main thread by the handler.
						final List<ProgBean> loaded = new ArrayList<ProgBean>();	

						SQLiteDatabase db = main.getInstance(ProgList.this).getReadableDatabase();
						try {
							String sql = null;
							List<String> args = new ArrayList<String>();
							// Only pdid "1" builds the filtered query; every other value,
							// including "2" and an empty pdid, uses the exact defaultdate match.
							if(pdid.equals("1")){
								 sql = "select sdid,sdtid,sdtname,starttime,endtime,remindid,remindname,sdcontent,defaultdate from Schedule    where  1=1  ";
								if(!lxname.equals("")){
									sql +=" and sdtname like ? ";
									args.add("%"+lxname+"%");
								}
								// The range applies only when both bounds are set, and times
								// compare as date,time text: for an end day E, a row ending
								// "E,18:30" sorts below "E,24:00" but above a bare "E", so the
								// suffix keeps the whole end day.
								if(!statime.equals("") && !endtime.equals("")){
									sql +=" and starttime>=? and  endtime<=? ";
									args.add(statime);
									args.add(endtime+",24:00");
								}
								sql += " order by starttime desc";
							}else{
								sql = "select sdid,sdtid,sdtname,starttime,endtime,remindid,remindname,sdcontent,defaultdate from Schedule where defaultdate=?  order by starttime desc" ;
								args.add(String.valueOf(xztime));
							}
							Log.i("eric ++++======", " "+sql);
							// Each ? appended above adds exactly one entry to args in the same
							// order, so the bound array matches the placeholders.
							Cursor cursor  = db.rawQuery(sql, args.toArray(new String[0]));
							cursor.moveToFirst();
							// Walks from the first row until moveToNext steps past the last, where
							// position equals the count; an empty result skips the body.
							while (cursor.getPosition() != cursor.getCount()) {
								bean=new ProgBean();
								bean.setSdid(cursor.getString(0));
								bean.setSdtid(cursor.getString(1));
								bean.setSdtname(cursor.getString(2));
								bean.setStarttime(cursor.getString(3));
								bean.setEndtime(cursor.getString(4));
								bean.setRemindid(cursor.getString(5));
								bean.setRemindname(cursor.getString(6));
								bean.setSdcontent(cursor.getString(7));
								loaded.add(bean);
								cursor.moveToNext();
							}            				  
						} catch (SQLException ex) {
							// A failed query still posts a message carrying whatever rows were
							// read so far, so the list is redrawn.
							Log.i("eric ", "读取数据失败\n"+ex.toString()+"\n");
						}

						Log.i("eric ", "    getScheduleList()  ebd !");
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
			public void handleMessage(Message msg) {
				// msg.what is not checked, so every message sent here must carry a List<ProgBean>;
				// this runs on the main thread that created the handler, so views may be touched.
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
		/*加载日程安排列表*/
		public void getPhototAdapter() {
			// Each load installs a new adapter that reads num and listBean at draw time.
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
					LinearLayout ll=new LinearLayout(ProgList.this);			
					LinearLayout lin=new LinearLayout(ProgList.this);
					lin.setOrientation(LinearLayout.HORIZONTAL);
					lin.setBackgroundResource(R.drawable.linebg);
					lin.setMinimumHeight(50);
					ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 50);
					lin.setLayoutParams(param);
					lin.setPadding(5, 0, 5, 5);				

						// Start and end are stored as date,time and split on the comma; index 1
						// requires a comma in each value or this throws.
						String [] startParts = (new String(listBean.get(position).getStarttime().toString())).split(",");
						String [] endParts =(new String(listBean.get(position).getEndtime().toString())).split(",");
					
					TextView tv=new TextView(ProgList.this);
					// Left column shows start date and time over end date and time; the right
					// column shows the type name.
					tv.setText(startParts[0] + " "  + startParts [1] + "\n" + endParts [0] + " " + endParts[1]);
					tv.setTextSize(FontSize.font2size);
					tv.setTextColor(getResources().getColor(R.color.black));
					tv.setPadding(10, 2, 5, 0);
					tv.setGravity(Gravity.LEFT);
					lin.addView(tv);	
					
					 tv=new TextView(ProgList.this);						
					tv.setText(listBean.get(position).getSdtname().toString());
					tv.setTextSize(FontSize.font2size);
					tv.setTextColor(getResources().getColor(R.color.black));
					tv.setPadding(40, 5, 5, 0);
					tv.setGravity(Gravity.RIGHT);
					lin.addView(tv);	
					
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
			dqrcap=(TextView) findViewById(R.id.dqrcap);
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
			btzj.setOnTouchListener(xinj);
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
					// The row position indexes listBean directly, matching the order the adapter
					// drew the rows.
					int index=position;
					String sdid=listBean.get(index).getSdid();
					String sdtid=listBean.get(index).getSdtid();
					String sdtname=listBean.get(index).getSdtname();
					String sta=(new String(listBean.get(index).getStarttime()));
					String [] startParts = sta.split(",");	
					  String stadate=startParts[0];
					  String statime=startParts[1];
					String end =(new String(listBean.get(index).getEndtime()));
					String [] endParts = end.split(",");	
					 String  enddate=endParts[0];
					 String  endtime=endParts[1];
					String remindid=listBean.get(index).getRemindid();
					String remindname=listBean.get(index).getRemindname();
					String sdcontent=listBean.get(index).getSdcontent();

					// updid "1" with the row's sdid opens ProgAdd on this existing entry, with
					// date and time passed separately; the result comes back through
					// onActivityResult.
					intent = new Intent();
					Bundle b=new Bundle();
					b.putString("sdid", sdid);
					b.putString("updid", "1");
					b.putString("sdtid", sdtid);
					b.putString("sdtname", sdtname);
					b.putString("stadate", stadate);
					b.putString("enddate", enddate);
					b.putString("statime", statime);
					b.putString("endtime", endtime);
					b.putString("remindid", remindid);
					b.putString("remindname", remindname);
					b.putString("sdcontent1", sdcontent);
					b.putString("time", "");
					intent.putExtras(b);
					intent.setClass(ProgList.this, ProgAdd.class);  

					startActivityForResult(intent, 110909);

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
					// Returns RESULT_OK with whatever intent was last built here, or null if none,
					// then closes.
					setResult(RESULT_OK,intent);
					finish();

				}
				// Returning false leaves the touch unconsumed so the button's own handling
				// continues.
				return false;
			}


		};
		/**
		 * 新建按钮的监听
		 */
		private OnTouchListener xinj=new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.btnpress);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.btn);
						// Only the selected day is passed, with no sdid or updid, unlike the row
						// click path.
						intent = new Intent();
					  Bundle b=new Bundle();
					  b.putString("time", xztime);
					  intent.putExtras(b);
						intent.setClass(ProgList.this, ProgAdd.class);  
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
			if(v==btReturn){
				finish();
			}else if(v==btzj){
				//新建
				intent = new Intent();
				Bundle b=new Bundle();
				b.putString("time", xztime);
				intent.putExtras(b);
				intent.setClass(ProgList.this,ProgAdd.class);
				startActivityForResult(intent,110909);
			}
		}
	}
