/*
 * Lists the affair types from the AffairsType table, ordered by afftypeid, and acts as a picker.
 * Tapping a type returns its id, name and description to the starting screen as a RESULT_OK result
 * and closes this screen. Loading follows a worker thread, handler and adapter path, with listBean
 * and num set together on the UI thread. The new button opens AffairsTypeAdd with setid "2" and
 * request code 110909. A RESULT_OK return then reloads the list, so a type that was just added
 * appears.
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

public class AffairsType extends Activity implements FindViewAndListener,
        OnClickListener {

    private Button btReturn, btzj; // 返回按钮

    private ListView lv;
    private Intent intent;
    /**
     * Holds the extras sent to AffairsTypeAdd. setid "2" makes that screen name AffairsType in its
     * result intent.
     */
    private Bundle bundle;
    int num = 0;
    /**
     * These beans fill only typeid, typename and afftypecontent. The affair fields used by the
     * list screen are not set.
     */
    private List<AffairsBean> listBean;
    private AffairsBean bean;
    private ProgressDialog myDialog = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.affairs_type);
        findViews();
        setListeners();

        getAffairsTypeList();
    }

    /**
     * The worker posts a non-null list, possibly empty, each time it sends. An empty table gives
     * num 0 and shows no rows.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            listBean = (List<AffairsBean>) msg.obj;
            num = listBean.size();
            UpdateUI();
            super.handleMessage(msg);
        }
    };

    /**
     * Only a RESULT_OK return under request code 110909 reloads the list, which happens after
     * AffairsTypeAdd saves.
     */
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == 110909 && resultCode == Activity.RESULT_OK) {
            getAffairsTypeList();
        }
    }

    /**
     * Must run on the UI thread because it shows the dialog. The query runs on a new thread, and
     * the rows reach the screen only through handler.
     */
    private void getAffairsTypeList() {
        Log.i("dev ", "    getAffairsTypeList()  begin ");
        myDialog = ProgressDialog.show(this, "信息加载", "正在加载数据信息,请稍后!");
        new Thread() {
            public void run() {
                try {
                    // A fresh list per run, so overlapping loads never add into the same list.
                    List<AffairsBean> list = new ArrayList<AffairsBean>();
                    SQLiteDatabase db = main.getInstance(AffairsType.this)
                            .getReadableDatabase();

                    try {
                        // The three selected columns map to getString indexes 0 to 2 below.
                        // Ordering by afftypeid keeps the order the same across reloads.
                        String sql = "select  afftypeid,afftypename,afftypecontent from AffairsType   order by afftypeid  ";
                        Cursor cursor = db.rawQuery(sql, null);
                        cursor.moveToFirst();// 把指针指向第一条记录处
                        // An empty result leaves the position equal to the count, 0, so nothing is
                        // added. moveToNext after the last row sets the position to the count and
                        // ends the loop.
                        while (cursor.getPosition() != cursor.getCount()) {
                            bean = new AffairsBean();
                            // The id and name go into typeid and typename, which are separate from
                            // the afftypeid and afftypename fields that affair rows use.
                            bean.setTypeid(cursor.getString(0));
                            bean.setTypename(cursor.getString(1));
                            bean.setAfftypecontent(cursor.getString(2));
                            list.add(bean);

                            cursor.moveToNext();
                        }

                    } catch (SQLException ex) {
                        // The failure is only logged. Whatever rows were read, possibly none, are
                        // still posted, so the list shows partial or empty data.
                        Log.i("dev ", "读取数据失败\n" + ex.toString() + "\n");
                    }

                    Log.i("dev ", "    getAffairsTypeList()  ebd !");
                    Message message = new Message();
                    message.what = 1101;
                    message.obj = list;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the load succeeded, so the dialog never stays open after
                    // the thread ends.
                    myDialog.dismiss();
                }
            }
        }.start();

    }

    private void UpdateUI() {
        // 设置列表适配器
        getPhototAdapter();
    }

    // 列表适配器
    public void getPhototAdapter() {
        // The count comes from num, which handler sets together with listBean, so getView's
        // positions stay within the list.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // num is set from the size of listBean on the UI thread, so positions stay within
                // range.
                return num;
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public View getView(int arg0, View arg1, ViewGroup arg2) {
                // Builds a new row on every call and ignores the recycled view. Each row holds a
                // single centered label with the type name in a strip 50 pixels high.
                LinearLayout ll = new LinearLayout(AffairsType.this);
                LinearLayout lin = new LinearLayout(AffairsType.this);
                lin.setOrientation(LinearLayout.HORIZONTAL);
                lin.setBackgroundResource(R.drawable.linebg);
                lin.setMinimumHeight(50);
                ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        50);
                lin.setLayoutParams(param);
                lin.setPadding(5, 0, 5, 5);

                TextView ck = new TextView(AffairsType.this);
                ck.setText(listBean.get(arg0).getTypename().toString());
                ck.setTextSize(FontSize.font2size);
                ck.setTextColor(getResources().getColor(R.color.black));
                ck.setPadding(30, 15, 5, 0);
                ck.setGravity(Gravity.CENTER);
                lin.addView(ck);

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
        // A transparent cache color hint keeps the row background drawable visible while
        // scrolling.
        lv.setCacheColorHint(0);
    }

    @Override
    public void setListeners() {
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
                // Returns the tapped type instead of opening an editor. The three values go out
                // with qfid "0", RESULT_OK is set and the screen finishes, so the caller's
                // onActivityResult receives them.
                int index = position;
                String tpid = listBean.get(index).getTypeid();
                String typename = listBean.get(index).getTypename();
                String typecontent = listBean.get(index).getAfftypecontent();

                intent = new Intent();
                Bundle b = new Bundle();
                b.putString("tpid", tpid);
                b.putString("typename", typename);
                b.putString("typecontent", typecontent);
                b.putString("qfid", "0");

                intent.putExtras(b);
                // The class on the intent does not change where the result goes; it is delivered
                // to the activity that started this one.
                intent.setClass(AffairsType.this, AffairsAdd.class);
                setResult(Activity.RESULT_OK, intent);
                AffairsType.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Finishing without setResult gives a waiting caller RESULT_CANCELED and no type.
        if (v == btReturn) {
            finish();
        } else if (v == btzj) {
            intent = new Intent();
            bundle = new Bundle();
            bundle.putString("setid", "2");
            intent.putExtras(bundle);
            intent.setClass(this, AffairsTypeAdd.class);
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
                // No result is set, so a caller waiting for a type receives RESULT_CANCELED with
                // no extras.
                AffairsType.this.finish();
            }
            return false;
        }
    };

    // 新建类型
    private OnTouchListener xinj = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundResource(R.drawable.btnpress);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundResource(R.drawable.btn);
                // Sends the same setid "2" extras as onClick. The result is handled by the reload
                // in onActivityResult.
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("setid", "2");
                intent.putExtras(bundle);
                intent.setClass(AffairsType.this, AffairsTypeAdd.class);
                startActivityForResult(intent, 110909);
            }
            return false;
        }
    };

}
