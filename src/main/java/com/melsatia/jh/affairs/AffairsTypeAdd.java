/*
 * Creates one affair type from a name and a description the user enters. onCreate reads setid from
 * the launching intent. Saving inserts the row under a new id from RandomStrg.getGUID and shows a
 * toast with the outcome. It then returns RESULT_OK and finishes, naming SetAffairsType in the
 * result intent when setid is "1" and AffairsType otherwise. The return button finishes without a
 * result.
 */
package com.melsatia.jh.affairs;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;
import com.melsatia.jh.setup.SetAffairsType;

import soja.base.RandomStrg;

public class AffairsTypeAdd extends Activity implements FindViewAndListener,
        OnClickListener {

    private Button btReturn, btcx; // 返回、保存按钮
    private EditText edname, edbeiz;
    /**
     * Starts as an empty string and is replaced only when the launching intent carries extras. Any
     * value other than "1" selects AffairsType as the result class.
     */
    private String setid = "";
    private Intent intent;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.affairs_type_add);
        findViews();
        setListeners();

        Bundle bundl = this.getIntent().getExtras(); // 取得Bundle对象
        if (bundl != null) {
            setid = bundl.getString("setid");
        }
    }

    /**
     * Runs on the UI thread and binds the three values to the ? placeholders, so quotes in the
     * text need no escaping. Empty fields are stored as empty strings. A SQLException only shows
     * the failure toast, and both save paths still return RESULT_OK afterwards, so the calling
     * list reloads either way.
     */
    public void AffairsTypeInsert() {
        SQLiteDatabase db = main.getInstance(AffairsTypeAdd.this)
                .getWritableDatabase();
        try {
            String anid = RandomStrg.getGUID();
            String mc = edname.getText().toString();
            String beizhu = edbeiz.getText().toString();
            String sql = "insert into AffairsType (afftypeid,afftypename,afftypecontent) values "
                    + "( ?,?,?)";
            db.execSQL(sql, new Object[] { anid, mc, beizhu });
            Toast.makeText(AffairsTypeAdd.this, "新建数据成功!\n",
                    Toast.LENGTH_SHORT).show();

        } catch (SQLException ex) {
            Toast.makeText(AffairsTypeAdd.this, "新建数据失败!\n", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void findViews() {
        edname = (EditText) this.findViewById(R.id.edname);
        edbeiz = (EditText) this.findViewById(R.id.edbeiz);
        btReturn = (Button) this.findViewById(R.id.btReturn);
        btcx = (Button) this.findViewById(R.id.btcx);
    }

    @Override
    public void setListeners() {
        btReturn.setOnTouchListener(fanhui); // 返回
        btcx.setOnTouchListener(baoc1); // 保存
    }

    @Override
    public void onClick(View v) {
        if (v == btReturn) {
            finish();
        } else if (v == btcx) {
            AffairsTypeInsert();
            intent = new Intent();
            // Repeats baoc1's save sequence. A screen that passed setid "2" gets an intent naming
            // AffairsType, but the result is delivered to whichever activity started this one.
            if (setid.equals("1")) {
                intent.setClass(AffairsTypeAdd.this, SetAffairsType.class);
            } else {
                intent.setClass(AffairsTypeAdd.this, AffairsType.class);
            }
            setResult(Activity.RESULT_OK, intent);
            AffairsTypeAdd.this.finish();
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
                // Finishing without setResult gives the caller RESULT_CANCELED, so its list is not
                // reloaded.
                AffairsTypeAdd.this.finish();
            }
            return false;
        }
    };

    // 保存并返回
    private OnTouchListener baoc1 = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundResource(R.drawable.btnpress);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundResource(R.drawable.btn);
                // The insert finishes before setResult, so the row is already written when the
                // caller reloads on RESULT_OK.
                AffairsTypeInsert();
                intent = new Intent();
                if (setid.equals("1")) {
                    intent.setClass(AffairsTypeAdd.this, SetAffairsType.class);
                } else {
                    intent.setClass(AffairsTypeAdd.this, AffairsType.class);
                }
                setResult(Activity.RESULT_OK, intent);
                AffairsTypeAdd.this.finish();
            }
            return false;
        }
    };

}
