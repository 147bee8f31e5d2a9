/*
 * Shows the rows of the local SQLite table Work as a list, newest ektime first. onCreate binds
 * views and listeners, then getWorkList shows a progress dialog and reads every row into
 * WorkLogBean objects on a background thread. The rows reach the UI thread in a Message, and the
 * handler stores them in listBean and num and builds a fresh adapter. Tapping a row opens
 * WorkLogAdd with that row's fields, and the add button opens it with no extras. Both use request
 * code 110909, and an OK result reloads the list.
 */
package com.melsatia.jh.workLog;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.bean.WorkLogBean;
import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.interfaces.FontSize;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;

import java.util.ArrayList;
import java.util.List;

/**
 * <br> 内容摘要:工作日志列表
 */
public class WorkLogList extends Activity implements FindViewAndListener,View.OnClickListener{
    private Button btReturn,btzj;
    private ProgressDialog myDialog;
    /**
     * Row count the adapter reports; the handler sets it together with listBean, so getCount
     * matches the list size.
     */
    int num = 0;
    private Intent intent;
    /**
     * Loaded rows in query order; getView and the item click listener both index it by list
     * position.
     */
    private List<WorkLogBean> listBean;
    /**
     * Written by the loading thread, which creates a new WorkLogBean for each row, so every list
     * element is a distinct object.
     */
    private WorkLogBean bean;
    private ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.worklog_list);
        findViews();
        setListeners();
        //获取列表
        getWorkList();

    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 110909 is the request code that both the row click and the add button pass to
		// startActivityForResult, so either return path reloads the list; a cancelled result
		// leaves the list unchanged.
		if (requestCode==110909 && resultCode== Activity.RESULT_OK) {
			//重刷列表
			getWorkList();
		}
	}
    /**
     * Each call shows its own dialog and starts a new thread, and listBean is replaced only when
     * that thread's message arrives.
     */
    private void getWorkList(){
		Log.i("eric ", "PhotoList   getSubjectList()  begin ");
		myDialog= ProgressDialog.show(WorkLogList.this,
                "信息加载", "正在加载数据信息,请稍后!");
        new Thread() {
			@Override
			public void run() {
				try {
					getText(R.string.ServerIP).toString();

					// Rows are collected into a local list here; listBean and num are replaced
					// together on the UI thread when the handler message arrives.
					final List<WorkLogBean> list=new ArrayList<WorkLogBean>();

					SQLiteDatabase db = main.getInstance(WorkLogList.this).getReadableDatabase();

					try {
						// This column order fixes the getString indices 0 to 5 below.
						String sql = "select wkid,wktheme,wkleixid,wkleixname,ektime,ekcontent from Work    order by ektime desc ";
						Cursor localCursor = db.rawQuery(sql, null);
						// The adapter's row count is taken from the filled list on the UI thread,
						// so it always matches the rows actually read.
						localCursor.moveToFirst();
						// On an empty result moveToFirst leaves the position at getCount(), and
						// moveToNext past the last row does the same, so this test ends the loop
						// in both cases.
						while (localCursor.getPosition() != localCursor.getCount()) {
							bean = new WorkLogBean();
					    	//获取cursor里的记录
							bean.setWkid (localCursor.getString(0));
							bean.setWktheme (localCursor.getString(1));
							bean.setWkleixid(localCursor.getString(2));
							bean.setWkleixname(localCursor.getString(3));
							bean.setEktime(localCursor.getString(4));
							bean.setEkcontent(localCursor.getString(5));
					 	    //把bean加到list集合里
						    list.add(bean);
							localCursor.moveToNext();
						}
					} catch (SQLException ex) {
							Log.i("eric ", "读取数据失败\n" + ex.toString() + "\n");
					}
					Log.i("eric ", "SubjectSetList   getSubjectSetList()  ebd !");
					Message msg = new Message();
					msg.what=1101;
					msg.obj=list;
					handler.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Runs on both the success and the failure path, so the dialog is dismissed
					// either way.
					myDialog.dismiss();
				}
			}
		}.start();
    	
    }
    /**
     * Created during field initialisation on the UI thread, so handleMessage runs there and may
     * touch views; it ignores msg.what.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a List payload replaces the data; the cast is unchecked, so the loader must
			// post WorkLogBean elements.
			if (msg.obj instanceof List) {
				listBean = (List<WorkLogBean>) msg.obj;
				num = listBean.size();
			}
			UpdateUI();
			super.handleMessage(msg);
		}
	};	
    private void UpdateUI(){
		getPhototAdapter();
	}
    /**
     * Builds a new adapter over the current listBean and num on every refresh; setAdapter replaces
     * the previous adapter and redraws the list.
     */
    public void getPhototAdapter(){
		 //get adapter
		 BaseAdapter ba=new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// convertView is ignored: each row is a new outer layout that wraps a 50-pixel
					// horizontal bar holding two text views.
					LinearLayout ll=new LinearLayout(WorkLogList.this);
					LinearLayout lin=new LinearLayout(WorkLogList.this);
		 			lin.setOrientation(LinearLayout.HORIZONTAL );
					//添加背景色
		 			lin.setBackgroundResource(R.drawable.linebg);
		 			lin.setMinimumHeight(50);
					android.widget.LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 50);
					lin.setLayoutParams(param);
				
					//add padding (left,top,right,bottom)
					lin.setPadding(5, 0, 5, 5);
					//主题与时间  wktheme-ektime
					TextView tv=new TextView(WorkLogList.this);
                    // The left text shows the theme above the time, split by a newline.
                    tv.setText(listBean.get(position).getWktheme().toString()+"\n"+listBean.get(position).getEktime().toString());
					tv.setTextSize(FontSize.font2size);
					tv.setTextColor(getResources().getColor(R.color.black));
					tv.setPadding(10, 5, 5, 0);
					tv.setGravity(Gravity.LEFT);
					lin.addView(tv);
					//获取类型名称
					TextView tv2=new TextView(WorkLogList.this);
                    tv2.setText(listBean.get(position).getWkleixname().toString());
					tv2.setTextSize(FontSize.font2size);
					tv2.setTextColor(getResources().getColor(R.color.black));
					tv2.setPadding(40, 10, 5, 0);
					tv2.setGravity(Gravity.RIGHT);
					lin.addView(tv2);
					ll.addView(lin);
					return ll;
				}
				
				@Override
				public long getItemId(int position) {
					// Item id and item are unused because the click listener reads listBean by
					// position instead.
					return 0;
				}
				
				@Override
				public Object getItem(int position) {
					return null;
				}
				
				@Override
				public int getCount() {
					return num;
				}
			};
			lv.setAdapter(ba);
	 }
    
    
	@Override
	public void findViews() {
		btReturn = (Button) this.findViewById(R.id.btReturn);
		btzj = (Button) this.findViewById(R.id.btzj);
        lv = (ListView) this.findViewById(R.id.ListView01);
        // A cache colour hint of 0 (transparent) keeps the row backgrounds visible while the list
        // scrolls.
        lv.setCacheColorHint(0);
	}

	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		btzj.setOnTouchListener(xjadd);
		lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		// position maps straight onto listBean because the adapter shows the rows in the same
		// order.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				int index = position;
				String wkid = listBean.get(index).getWkid();
                String theme = listBean.get(index).getWktheme();
				String leiid = listBean.get(index).getWkleixid();
				String leixname = listBean.get(index).getWkleixname();
				String stadate = listBean.get(index).getEktime();
				String content = listBean.get(index).getEkcontent();
				
				intent = new Intent();
				Bundle b=new Bundle();
				// These keys carry every column of the row to WorkLogAdd, plus updid set to "1";
				// the add button starts WorkLogAdd without any of them.
				b.putString("wkid", wkid); //wkid		
				b.putString("updid", "1");
				b.putString("theme", theme);
				b.putString("leiid", leiid);
				b.putString("leixname", leixname);
				b.putString("stadate", stadate);
				b.putString("content", content);
				intent.putExtras(b);
				intent.setClass(WorkLogList.this, WorkLogAdd.class);
				// Same request code that onActivityResult checks, so an OK result from WorkLogAdd
				// reloads the list.
				startActivityForResult(intent, 110909);
			}
		});
	}
	
    /**
     * Shows the pressed drawable on ACTION_DOWN; on ACTION_UP it restores the drawable and closes
     * the screen. Returning false leaves the event unconsumed.
     */
    private View.OnTouchListener fanhui=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			int action = motionEvent.getAction();
			
			 if(action == MotionEvent.ACTION_DOWN)
			  {
				 v.setBackgroundResource(R.drawable.backbtnpress);
			  }
			  else if(action == MotionEvent.ACTION_UP)
			  {
				   v.setBackgroundResource(R.drawable.backbtn);
				   finish();
			  }			
			return false;
		}
	};
	/**
	 * Gives the same press feedback as the back button, but ACTION_UP opens WorkLogAdd with no
	 * extras.
	 */
	private View.OnTouchListener xjadd=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			int action = motionEvent.getAction();
			
			 if(action == MotionEvent.ACTION_DOWN)
			  {
				 v.setBackgroundResource(R.drawable.btnpress);
			  }
			  else if(action == MotionEvent.ACTION_UP)
			  {
				   v.setBackgroundResource(R.drawable.btn);
				   intent = new Intent();
				   intent.setClass(WorkLogList.this, WorkLogAdd.class);
					startActivityForResult(intent, 110909);
			  }			
			return false;
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v == btReturn) {
			finish();
		} else if (v == btzj) {
			intent = new Intent();
			intent.setClass(this, WorkLogAdd.class);
			startActivityForResult(intent, 110909);
		}
			
	}


}
