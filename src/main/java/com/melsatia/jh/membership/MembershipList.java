/*
 * Lists the Membership rows. onCreate, and every RESULT_OK from MembershipAdd, call
 * getMembershipList. That method reads all rows on a worker thread into MembershipBean objects and
 * posts the list as message 1101. The handler runs on the UI thread, stores the list in listBean
 * and its size in num, then sets a new adapter that draws each row from those two fields. Tapping
 * a row sends its fields to MembershipAdd as edit extras; the add button opens MembershipAdd with
 * none.
 */
package com.melsatia.jh.membership;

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

import com.melsatia.jh.bean.MembershipBean;
import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.interfaces.FontSize;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;

import java.util.ArrayList;
import java.util.List;

/**
 * <br> 内容摘要:会友安排列表 (anniversaries and meetings), newest start first; new and edit go to MembershipAdd.
 */
public class MembershipList extends Activity implements FindViewAndListener{
	private Button btReturn,btzj;
	private ProgressDialog myDialog;
	/**
	 * Row count the adapter reports; it is set from the list size in the handler just before the
	 * adapter is built.
	 */
	int num = 0;
	private Intent intent;
	private List<MembershipBean> listBean;
	/**
	 * Scratch holder filled on the worker thread; each row gets a fresh bean, so the list never
	 * shares one object between rows.
	 */
	private MembershipBean bean;
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.membership_list);
		findViews();
		setListeners();
		//获取列表
		getMembershipList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MembershipAdd answers RESULT_OK after a save or a delete.
		if (requestCode==110909 && resultCode== Activity.RESULT_OK) {
			//重刷列表
			getMembershipList();
		}
	}
	/**
	 * Runs the query on a worker thread behind a progress dialog and hands the UI refresh to the
	 * handler.
	 */
	private void getMembershipList(){
		myDialog= ProgressDialog.show(MembershipList.this,
				"信息加载", "正在加载数据信息,请稍后!");
		new Thread() {
			@Override
			public void run() {
				try {
					List<MembershipBean> list=new ArrayList<MembershipBean>();
					// The shared helper is used here, so the worker thread and the UI thread go
					// through the same synchronized getInstance.
					SQLiteDatabase db = main.getInstance(MembershipList.this).getReadableDatabase();
					try {
						String sql = "select membid,membtheme,membname,membaddrr,statstime,endtime,remindid,remindname,membcontent from Membership order by statstime desc ";
						Cursor localCursor = db.rawQuery(sql, null);
						localCursor.moveToFirst();
						// moveToFirst on an empty result leaves the position at the count, 0, so
						// the body never runs and an empty list is posted. With 3 rows the
						// positions are 0, 1 and 2, then moveToNext reaches 3, which equals the
						// count, and the loop stops.
						while (localCursor.getPosition() != localCursor.getCount()) {
							bean = new MembershipBean();
							bean.setMembid(localCursor.getString(0));
							bean.setMembtheme(localCursor.getString(1));
							bean.setMembname(localCursor.getString(2));
							bean.setMembaddrr(localCursor.getString(3));
							bean.setStatstime(localCursor.getString(4));
							bean.setEndtime(localCursor.getString(5));
							bean.setRemindid(localCursor.getString(6));
							bean.setRemindname(localCursor.getString(7));
							bean.setMembcontent(localCursor.getString(8));
							list.add(bean);
							localCursor.moveToNext();
						}
						localCursor.close();
					} catch (SQLException ex) {
						// A failed query is only logged, and whatever rows were gathered before it
						// are still posted, possibly none.
						Log.i("eric ", "读取数据失败\n" + ex.toString() + "\n");
					}
					Message msg = new Message();
					msg.what=1101;
					// The list travels in the message rather than a field, so listBean is only
					// replaced on the UI thread.
					msg.obj=list;
					handler.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Dismissed in finally, so the dialog closes whether the read succeeded or
					// threw.
					myDialog.dismiss();
				}
			}
		}.start();
	}
	/**
	 * Made in a field initializer while the Activity is constructed on the main thread, so it is
	 * bound to the main looper and handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			listBean=(List<MembershipBean>) msg.obj;
			// num must match listBean, because getCount returns num while getView indexes
			// listBean.
			num=listBean.size();
			getMembershipAdapter();
			super.handleMessage(msg);
		}
	};
	public void getMembershipAdapter(){
		BaseAdapter ba=new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A fresh row is built on every call, without reusing convertView; ll wraps
					// lin so that lin's fixed 50-pixel height params apply inside it.
					LinearLayout ll=new LinearLayout(MembershipList.this);
					LinearLayout lin=new LinearLayout(MembershipList.this);
					lin.setOrientation(LinearLayout.HORIZONTAL );
					lin.setBackgroundResource(R.drawable.linebg);
					lin.setMinimumHeight(50);
					android.widget.LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 50);
					lin.setLayoutParams(param);
					lin.setPadding(5, 0, 5, 5);
					//主题与开始时间  membtheme-statstime ("date ,time")
					String[] sta = listBean.get(position).getStatstime().split(",");
					TextView tv=new TextView(MembershipList.this);
					// A statstime of "D ,T" splits into "D " and "T", so the second line shows the
					// date and time with a space between them.
					tv.setText(listBean.get(position).getMembtheme()+"\n"+sta[0]+" "+sta[1]);
					tv.setTextSize(FontSize.font2size);
					tv.setTextColor(getResources().getColor(R.color.black));
					tv.setPadding(10, 5, 5, 0);
					tv.setGravity(Gravity.LEFT);
					lin.addView(tv);
					//贺节人
					TextView tv2=new TextView(MembershipList.this);
					tv2.setText(listBean.get(position).getMembname());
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
					// The click listener reads listBean by position, so neither ids nor items are
					// needed from the adapter.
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
			// A new adapter replaces the old one on every reload rather than notifying a change.
			lv.setAdapter(ba);
	 }

	@Override
	public void findViews() {
		btReturn = (Button) this.findViewById(R.id.btReturn);
		btzj = (Button) this.findViewById(R.id.btzj);
		lv = (ListView) this.findViewById(R.id.ListView01);
		// A cache color hint of 0 makes the list's background show through while scrolling.
		lv.setCacheColorHint(0);
	}

	@Override
	public void setListeners() {
		btReturn.setOnTouchListener(fanhui);
		btzj.setOnTouchListener(xjadd);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				MembershipBean b1 = listBean.get(position);
				// MembershipAdd shows the start and end as date and time apart, stored "date ,time".
				String[] sta = b1.getStatstime().split(",");
				String[] end = b1.getEndtime().split(",");
				intent = new Intent();
				Bundle b=new Bundle();
				// The row id goes back as mbid so that MembershipAdd can find the row to update or
				// delete.
				b.putString("mbid", b1.getMembid());
				// any extras open MembershipAdd as an edit; updid "1" saves it as an update
				b.putString("updid", "1");
				b.putString("theme", b1.getMembtheme());
				b.putString("membname", b1.getMembname());
				b.putString("membaddrr", b1.getMembaddrr());
				b.putString("stadate", sta[0]);
				b.putString("statime", sta[1]);
				b.putString("enddate", end[0]);
				b.putString("endtime", end[1]);
				b.putString("remindid", b1.getRemindid());
				b.putString("remindname", b1.getRemindname());
				b.putString("membcontent", b1.getMembcontent());
				intent.putExtras(b);
				intent.setClass(MembershipList.this, MembershipAdd.class);
				// Request code 110909 matches the check in onActivityResult, which reloads the
				// list.
				startActivityForResult(intent, 110909);
			}
		});
	}

	private View.OnTouchListener fanhui=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.backbtn);
				finish();
			}
			return false;
		}
	};
	/**
	 * New: MembershipAdd with no extras, since any extras open it as an edit.
	 */
	private View.OnTouchListener xjadd=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.btnpress);
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.btn);
				intent = new Intent();
				intent.setClass(MembershipList.this, MembershipAdd.class);
				startActivityForResult(intent, 110909);
			}
			return false;
		}
	};
}
