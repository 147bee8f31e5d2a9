/*
 * Shows the rows of the Affairs table, largest start time first, and opens the edit screen for a
 * tapped row. getAffairsList runs the query on a worker thread behind a progress dialog. It posts
 * the collected beans to handler, which stores them in listBean and num on the UI thread and
 * installs a fresh adapter through UpdateUI. Tapping a row or the new button starts AffairsAdd
 * with request code 110909. When that screen returns RESULT_OK, onActivityResult loads the list
 * again. The return button hands RESULT_OK back to whichever activity started this one.
 */
package com.melsatia.jh.affairs;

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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.bean.AffairsBean;
import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.interfaces.FontSize;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;

import java.util.ArrayList;
import java.util.List;

public class AffairsList extends Activity implements FindViewAndListener,
        OnClickListener {

    private Button btReturn, btzj; // 返回按钮

    private ListView lv;
    /**
     * Each navigation path assigns a new Intent here before using it, so extras from one launch
     * never carry over into the next.
     */
    private Intent intent;
    /**
     * Row count shown by the adapter. It is written and read on the UI thread, and must stay
     * equal to listBean's size when the adapter is set.
     */
    int num = 0;
    /**
     * Null until the first load's message arrives. The adapter and the item click handler both
     * index into it by list position, so it must be set before any row is drawn.
     */
    private List<AffairsBean> listBean;
    /**
     * Scratch reference for the row being built on the worker thread. Each loop iteration assigns
     * a new AffairsBean, and only the rows list keeps the references.
     */
    private AffairsBean bean;
    /**
     * Shown when a load starts and dismissed in the worker's finally block, so it closes whether
     * the query succeeds or throws.
     */
    private ProgressDialog myDialog = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.affairs_list);
        // Views are found before listeners attach and before the first load, because UpdateUI
        // later sets the adapter on lv.
        findViews();
        setListeners();

        getAffairsList();
    }

    /**
     * Created with the activity on the UI thread, so handleMessage runs there. It is the only
     * place loaded rows reach listBean and num, which keeps the adapter's count and its data
     * changing together.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // A message from the worker carries a list, possibly empty. If obj is null, the
            // previous rows and count are kept and the adapter is rebuilt from them.
            if (msg.obj != null) {
                listBean = (List<AffairsBean>) msg.obj;
                num = listBean.size();
            }
            UpdateUI();
            super.handleMessage(msg);
        }
    };

    /**
     * Both launches of AffairsAdd use request code 110909. Only a RESULT_OK return triggers a
     * reload, so backing out with the default RESULT_CANCELED leaves the list unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == 110909 && resultCode == Activity.RESULT_OK) {
            getAffairsList();
        }
    }

    /**
     * Must be called on the UI thread because it shows the dialog. The query and cursor walk run
     * on a new thread, and the rows come back only through handler.
     */
    private void getAffairsList() {
        Log.i("dev ", "PhotoList   getSubjectList()  begin ");
        myDialog = ProgressDialog.show(this, "信息加载", "正在加载数据信息,请稍后!");
        new Thread() {
            public void run() {
                try {
                    // Local to this run, so a second load started before the first ends builds its
                    // own list rather than sharing one.
                    final List<AffairsBean> rows = new ArrayList<AffairsBean>();
                    SQLiteDatabase db = main.getInstance(AffairsList.this)
                            .getReadableDatabase();

                    // A SQLException here is only logged. The rows gathered so far, possibly none,
                    // are still posted, so the screen shows a partial or empty list.
                    try {
                        // The column order fixes the getString indexes below, from 0 for affid
                        // through 9 for affcontent. The desc sort puts the largest starttime
                        // values, by SQLite comparison, first.
                        String sql = "select affid,afftypeid,afftypename,starttime,endtime,cycleid,cyclename,remindid,remindname,affcontent "
                                + "from Affairs    order by starttime desc ";
                        Cursor cursor = db.rawQuery(sql, null);
                        // num is set on the UI thread from the loaded rows, so the adapter count
                        // matches the number of beans added.
                        cursor.moveToFirst();// 把指针指向第一条记录处
                        // On an empty result, moveToFirst leaves the position equal to the count,
                        // 0, so the body never runs. Otherwise moveToNext after the last row sets
                        // the position to the count. With 3 rows the body runs at positions 0, 1
                        // and 2.
                        while (cursor.getPosition() != cursor.getCount()) {
                            bean = new AffairsBean();
                            bean.setAffid(cursor.getString(0));
                            bean.setAfftypeid(cursor.getString(1));
                            bean.setAfftypename(cursor.getString(2));
                            bean.setStarttime(cursor.getString(3));
                            bean.setEndtime(cursor.getString(4));
                            bean.setCycleid(cursor.getString(5));
                            bean.setCyclename(cursor.getString(6));
                            bean.setRemindid(cursor.getString(7));
                            bean.setRemindname(cursor.getString(8));
                            bean.setAffcontent(cursor.getString(9));
                            rows.add(bean);
                            cursor.moveToNext();
                        }

                    } catch (SQLException ex) {
                        Log.i("dev ", "读取数据失败\n" + ex.toString() + "\n");
                    }

                    Log.i("dev ", "SubjectSetList   getSubjectSetList()  ebd !");
                    Message message = new Message();
                    // handleMessage does not read what; it uses only the list in obj.
                    message.what = 1101;
                    message.obj = rows;
                    // Queues handleMessage on the UI thread, where listBean and num are replaced
                    // together.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    myDialog.dismiss();
                }
            }
        }.start();

    }

    /**
     * Each load builds and sets a new adapter instead of notifying the old one, so the ListView
     * rereads num and listBean from scratch.
     */
    private void UpdateUI() {
        // 设置列表适配器
        getPhototAdapter();
    }

    // 列表适配器
    public void getPhototAdapter() {
        // Reads the activity's num and listBean fields on every call, not a captured copy, so it
        // reflects whatever the last handler message stored.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return num;
            }

            @Override
            public Object getItem(int arg0) {
                // Rows are found by position in listBean rather than through getItem or item ids.
                // The click handler also uses the position.
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public View getView(int arg0, View arg1, ViewGroup arg2) {
                // Builds a new row on every call and ignores the recycled view arg1. The outer
                // layout wraps a horizontal strip 50 pixels high that holds three labels.
                LinearLayout ll = new LinearLayout(AffairsList.this);
                LinearLayout lin = new LinearLayout(AffairsList.this);
                lin.setOrientation(LinearLayout.HORIZONTAL);
                lin.setBackgroundResource(R.drawable.linebg);
                lin.setMinimumHeight(50);
                ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        50);
                lin.setLayoutParams(param);
                lin.setPadding(5, 0, 5, 5);

                // starttime holds a date and a time separated by a comma and must contain one,
                // since sta[1] is read. A value "d,t" shows as "d t" on the first line, with
                // endtime on the second.
                String[] sta = new String(
                        listBean.get(arg0).getStarttime().toString())
                        .split(",");
                TextView tv = new TextView(AffairsList.this);
                tv.setText(sta[0] + " " + sta[1] + "\n"
                        + listBean.get(arg0).getEndtime().toString());
                tv.setTextSize(FontSize.font2size);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setPadding(5, 7, 5, 0);
                tv.setGravity(Gravity.LEFT);
                lin.addView(tv);

                // The labels are added with default wrap-content sizes and left paddings of 20 and
                // 30, so each label's position shifts with the width of the text before it.
                TextView tv1 = new TextView(AffairsList.this);
                tv1.setText(listBean.get(arg0).getAfftypename().toString());
                tv1.setTextSize(FontSize.font2size);
                tv1.setTextColor(getResources().getColor(R.color.black));
                tv1.setPadding(20, 7, 5, 0);
                tv1.setGravity(Gravity.RIGHT);
                lin.addView(tv1);

                TextView tv2 = new TextView(AffairsList.this);
                tv2.setText(listBean.get(arg0).getCyclename().toString());
                tv2.setTextSize(FontSize.font2size);
                tv2.setTextColor(getResources().getColor(R.color.black));
                tv2.setPadding(30, 7, 5, 0);
                tv2.setGravity(Gravity.RIGHT);
                lin.addView(tv2);

                ll.addView(lin);
                return ll;
            }
        };
        lv.setAdapter(adapter);

    }

    @Override
    public void findViews() {
        btReturn = (Button) this.findViewById(R.id.btReturn);
        btzj = (Button) this.findViewById(R.id.btzj);

        lv = (ListView) this.findViewById(R.id.ListView01);
        // A cache color hint of 0, transparent, keeps the list from painting a solid color behind
        // rows while scrolling, so the row background drawable stays visible.
        lv.setCacheColorHint(0);
    }

    @Override
    public void setListeners() {
        // The touch listeners swap pressed and normal drawables. They return false, so the event
        // stays unconsumed and the button's own handling still runs.
        btReturn.setOnTouchListener(fanhui); // 返回
        btzj.setOnTouchListener(xinj); // 新建

        lv.setOnItemSelectedListener(new OnItemSelectedListener() {// 添加 OnItemSelectedListener
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        lv.setOnItemClickListener(new OnItemClickListener() {
            // 添加 OnItemClickListener
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                int index = position;
                // position indexes listBean directly, because the adapter's rows map one to one
                // onto it.
                String affid = listBean.get(index).getAffid();
                String afftypeid = listBean.get(index).getAfftypeid();
                String afftypename = listBean.get(index).getAfftypename();

                // starttime is split into stadate and statime for the edit screen, under the same
                // comma rule as the row label.
                String[] sta = new String(listBean.get(index).getStarttime())
                        .split(",");
                String stadate = sta[0];
                String statime = sta[1];

                String endtime = listBean.get(index).getEndtime();
                String cycleid = listBean.get(index).getCycleid();

                String cyclename = listBean.get(index).getCyclename();
                String remindid = listBean.get(index).getRemindid();

                String remindname = listBean.get(index).getRemindname();
                String affcontent = listBean.get(index).getAffcontent();

                intent = new Intent();
                Bundle b = new Bundle();
                b.putString("affid", affid);
                // updid "1" and affid mark this launch as an edit of an existing row. The
                // new-button launch passes no extras at all.
                b.putString("updid", "1");
                b.putString("afftypeid", afftypeid);
                b.putString("afftypename", afftypename);
                b.putString("stadate", stadate);
                b.putString("statime", statime);
                b.putString("endtime", endtime);
                b.putString("cycleid", cycleid);
                b.putString("cyclename", cyclename);
                b.putString("remindid", remindid);
                b.putString("remindname", remindname);
                b.putString("affcontent", affcontent);

                intent.putExtras(b);
                intent.setClass(AffairsList.this, AffairsAdd.class);
                // Uses the same request code as the new button, so a saved edit also triggers the
                // reload in onActivityResult.
                startActivityForResult(intent, 110909);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compares the view by reference against the two buttons. The back branch finishes without
        // setting a result, unlike fanhui.
        if (v == btReturn) {
            finish();
        } else if (v == btzj) {
            intent = new Intent();
            intent.setClass(this, AffairsAdd.class);
            startActivityForResult(intent, 110909);
        }
    }

    // 回退页面
    private OnTouchListener fanhui = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundResource(R.drawable.backbtnpress);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundResource(R.drawable.backbtn); // 返回按钮
                // On release, RESULT_OK and an intent naming main go back to the caller before
                // finishing.
                intent = new Intent();
                intent.setClass(AffairsList.this, main.class);
                setResult(Activity.RESULT_OK, intent);
                AffairsList.this.finish();
            }
            return false;
        }
    };

    // 新建
    private OnTouchListener xinj = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundResource(R.drawable.btnpress);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundResource(R.drawable.btn);

                intent = new Intent();
                intent.setClass(AffairsList.this, AffairsAdd.class);
                startActivityForResult(intent, 110909);
            }
            return false;
        }
    };

}
