/*
 * Lists saved notepad entries newest first and lets the user open one or add a new one. A worker
 * thread reads the Notepad table into a fresh list and posts it to a Handler, which swaps in the
 * list and its size and rebuilds the ListView adapter on the UI thread. Tapping a row sends that
 * row's fields to the editor chosen by its type, while the add panel offers the same capture paths
 * as the add screen. Every editor is started with request code 110909, and its return restores the
 * list panel and reloads the data, so the list shows the edits.
 */
package com.melsatia.jh.notepad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.TableRow;
import android.widget.TextView;

import com.melsatia.jh.bean.NotepadBean;
import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.interfaces.FontSize;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.main;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class NotepadMain extends Activity implements FindViewAndListener,
		OnClickListener {
	/**
	 * These are the add screen's capture codes; onActivityResult also handles 110909, the code
	 * used for every editor launch here, so the three must not equal it.
	 */
	private final static int RESULT_CAPTURE_IMAGE = 1;// 调用照相机的请求码(拍照)
	private final static int REQUEST_CODE_TAKE_VIDEO = 2;// 调用照相机的请求码(录像)
	private final static int RESULT_CAPTURE_RECORDER_SOUND = 3;// 调用录音机的请求码(录音)
	private Intent intent;
	private Button btReturn, btzj;
	private ListView lv;
	private TableRow ckbos1,ckbos2,ckbos3,ckbos4,ckbos5,ckbos6;
	
	/**
	 * Two alternating panels: findViews shows lv1 and hides lv2, the add button switches to lv2,
	 * and any editor return switches back.
	 */
	LinearLayout lv1, lv2;
	/**
	 * bean is a scratch field that the loader thread refills for each row; listBean is replaced
	 * whole by the handler and read by the adapter and the row click.
	 */
	private NotepadBean bean;
	private List<NotepadBean> listBean;
	/**
	 * Row count reported by the adapter; it is set together with listBean on the UI thread, so
	 * getCount matches the list that getView indexes.
	 */
	Integer num = 0;
	
	private String strImgPath = "";// 照片文件路径;//获得存放目录路径名
	private String strVideoPath = "";//视频文件路径
	private String strRecorderPath = "";//录音文件路径

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notepad_main);

		findViews();
		setListeners();
		getNotepadList();
	}

	private ProgressDialog myDialog;

	/**
	 * Shows a modal progress dialog, then queries on a worker thread so the database read does not
	 * block the UI.
	 */
	private void getNotepadList() {
		Log.i("sam ", "PhotoList   getSubjectList()  begin ");
		myDialog = ProgressDialog.show(this, "信息加载", "正在加载数据信息,请稍后!");
		new Thread() {
			public void run() {
				try {
					// The rows are read into a local list, which the handler assigns on the UI
					// thread, so the adapter reads either the old list or the complete new one.
					List<NotepadBean> loaded = new ArrayList<NotepadBean>();
					SQLiteDatabase db = main.getInstance(NotepadMain.this).getReadableDatabase();
					try {
						// Rows come newest first by defaulttime; the column order here must match
						// the getString indexes 0 to 5 below.
						String sql = "select id,defaulttime,notepadtype, notepadcontent,notepadadrr,notepadtitle from Notepad  order by defaulttime desc ";
						Cursor cursor = db.rawQuery(sql, null);
						// The loop runs until the position equals the count, which moveToNext
						// reaches after the last row; an empty result makes the loop end at once.
						cursor.moveToFirst();
						while (cursor.getPosition() != cursor.getCount()) {
							bean = new NotepadBean();
							bean.setId(cursor.getString(0));
							bean.setDefaulttime(cursor.getString(1));
							bean.setNotepadtype(cursor.getString(2));
							bean.setNotepadcontent(cursor.getString(3));
							bean.setNotepadadrr(cursor.getString(4));
							bean.setNotepadtitle(cursor.getString(5));
							loaded.add(bean);
							cursor.moveToNext();
						}
					} catch (SQLException ex) {
						// A query failure is only logged; the list, possibly empty, is still
						// posted, so the screen shows whatever rows were read.
						Log.i("sam ", "读取数据失败\n" + ex.toString() + "\n");
					}
					Log.i("sam ", "SubjectSetList   getSubjectSetList()  ebd !");
					// what is set to 1101, but handleMessage does not check it; obj carries the
					// new list.
					Message message = new Message();
					message.what = 1101;
					message.obj = loaded;
					handler.sendMessage(message);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// This runs on every path, so the dialog closes even when loading throws.
					myDialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * Created on the UI thread with the activity, so handleMessage runs there: it assigns the list
	 * and its size, then rebuilds the adapter.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				listBean = (List<NotepadBean>) msg.obj;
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
	 * 记事本信息显示列表
	 */
	public void getPhototAdapter() {
		// A new adapter is built on every refresh; it reads num and listBean at the moment each
		// row is drawn.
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

			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Each row is built from scratch as a 50-pixel horizontal strip, with title and
				// time on two lines in a 250-pixel column on the left and the type on the right.
				LinearLayout ll = new LinearLayout(NotepadMain.this);
				LinearLayout lin = new LinearLayout(NotepadMain.this);
				lin.setOrientation(LinearLayout.HORIZONTAL);
				lin.setBackgroundResource(R.drawable.linebg);
				lin.setMinimumHeight(50);
				ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 50);
				lin.setLayoutParams(param);
				lin.setPadding(5, 0, 5, 5);
				TextView tv = new TextView(NotepadMain.this);
				ViewGroup.LayoutParams param1 = new LinearLayout.LayoutParams(
						250, ViewGroup.LayoutParams.FILL_PARENT);
				tv.setLayoutParams(param1);
				tv.setText(listBean.get(position).getNotepadtitle().toString()
						+ "\n"
						+ listBean.get(position).getDefaulttime().toString());
				tv.setTextSize(FontSize.font2size);
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setPadding(10, 7, 5, 0);
				tv.setGravity(Gravity.LEFT);
				lin.addView(tv);
				TextView tv2 = new TextView(NotepadMain.this);
				tv2.setText(listBean.get(position).getNotepadtype().toString());
				tv2.setTextSize(FontSize.font2size);
				tv2.setTextColor(getResources().getColor(R.color.black));
				tv2.setPadding(50, 7, 15, 0);
				tv2.setGravity(Gravity.RIGHT);
				lin.addView(tv2);
				ll.addView(lin);
				return ll;
			}
		};
		lv.setAdapter(ba);
	}

	@Override
	public void findViews() {
		lv1 = (LinearLayout) findViewById(R.id.linearLayout1);
		lv1.setVisibility(View.VISIBLE);
		lv2 = (LinearLayout) findViewById(R.id.linearLayout2);
		lv2.setVisibility(View.GONE);
		btReturn = (Button) findViewById(R.id.btReturn);
		btzj = (Button) findViewById(R.id.btzj);
		lv = (ListView) findViewById(R.id.ListView01);
		// A cache color hint of 0 keeps the list background from turning solid while scrolling.
		lv.setCacheColorHint(0);
		btzj.setVisibility(View.VISIBLE);
		ckbos1 = (TableRow)findViewById(R.id.ckbos1);//文本
		ckbos2 = (TableRow)findViewById(R.id.ckbos2);//照片
		ckbos3 = (TableRow)findViewById(R.id.ckbos3);//视频
		ckbos4 = (TableRow)findViewById(R.id.ckbos4);//录音
		ckbos5 = (TableRow)findViewById(R.id.ckbos5);
		ckbos5.setVisibility(View.GONE);
		ckbos6 = (TableRow)findViewById(R.id.ckbos6);
		ckbos6.setVisibility(View.GONE);
	}

	@Override
	public void setListeners() {
		ckbos1.setOnClickListener(this);
		ckbos2.setOnClickListener(this);
		ckbos3.setOnClickListener(this);
		ckbos4.setOnClickListener(this);
		ckbos5.setOnClickListener(this);
		ckbos6.setOnClickListener(this);
		// The back and add buttons act on touch release through their own listeners, while the
		// option rows go through onClick.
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

		// Opens the tapped row in the editor that matches its stored type, passing all its fields
		// with updid 1; a type matching none of the four opens nothing.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int index = position;
				String notid = listBean.get(index).getId();// 编号
				String theme = listBean.get(index).getNotepadtitle();//标题
				String adrr = listBean.get(index).getNotepadadrr();//地址
				String content = listBean.get(index).getNotepadcontent();//内容
				String type = listBean.get(index).getNotepadtype();//类型
				
				intent = new Intent();
				detailBundle = new Bundle();
				detailBundle.putString("notid", notid);
				detailBundle.putString("updid", "1");
				detailBundle.putString("theme", theme);
				detailBundle.putString("adrr", adrr);
				detailBundle.putString("content", content);
				detailBundle.putString("type", type);
				intent.putExtras(detailBundle);
				if(type.equals("文本")){
					intent.setClass(NotepadMain.this, TextAdd.class);
					startActivityForResult(intent,110909);
				}
				else if(type.equals("照片")){
					intent.setClass(NotepadMain.this, PhotoAdd.class);
					startActivityForResult(intent,110909);
				}
				else if(type.equals("视频")){
					intent.setClass(NotepadMain.this, VideoAdd.class);
					startActivityForResult(intent,110909);
				}
				else if(type.equals("录音")){
					intent.setClass(NotepadMain.this, RecordAdd.class);
					startActivityForResult(intent,110909);
				} 
			}
		});
	}
	/**
	 * Holds the bundle built for the latest row click.
	 */
	private Bundle detailBundle;
	
	@Override
	public void onClick(View v) {
		if (v == btReturn) {
			finish();
		} 
		else if (v == btzj) {
			btzj.setVisibility(View.GONE);
			lv2.setVisibility(View.VISIBLE);
			lv1.setVisibility(View.GONE);
		}   
		else if (v == ckbos1) {
			intent = new Intent();
			intent.setClass(this, TextAdd.class);
			// Started for result with 110909, unlike the add screen, so the list reloads when the
			// editor returns.
			startActivityForResult(intent,110909);
		} else if (v == ckbos2) {
			cameraMethod();
		} else if (v == ckbos3) {
			videoMethod();
		} else if (v == ckbos4) {
			soundRecorderMethod();
		} else if (v == ckbos5) {

		}
		
	}
/**
 * 返回上一页
 */
	private OnTouchListener fanhui = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.backbtn);
				finish();

			}
			return false;
		}
	};
	private OnTouchListener baoc1 = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.btnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.btn);
				// Switches from the list panel to the add panel; a 110909 result in
				// onActivityResult reverses this.
				btzj.setVisibility(View.GONE);
				lv2.setVisibility(View.VISIBLE);
				lv1.setVisibility(View.GONE);
			}
			return false;
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A cancelled capture, meaning any result other than RESULT_OK, leaves the screen as it
		// is.
		case RESULT_CAPTURE_IMAGE:
			// requestCode标示请求的标示 resultCode表示有数据
			if (resultCode == RESULT_OK) {
				// The photo path comes from cameraMethod; the editor is launched for result so
				// that its return triggers a refresh, and this screen stays open.
				intent = new Intent();
				Bundle db = new Bundle();
				db.putString("notePath", strImgPath);
				db.putString("updid", "2");
				intent.putExtras(db);
				intent.setClass(this, PhotoAdd.class);
				startActivityForResult(intent,110909);
			}
			break;
		case REQUEST_CODE_TAKE_VIDEO:// 返回视频

			if (resultCode == RESULT_OK) {
				Uri uriVideo = data.getData();
				 // The path comes from the _data column of the returned content URI; if no row is
				 // found, the previous strVideoPath is sent.
				 Cursor cursor = this.getContentResolver().query(uriVideo, null, null, null, null);  
				 if  (cursor.moveToNext()) {  
					 strVideoPath = cursor.getString(cursor.getColumnIndex( "_data")); 
				 }  
				intent = new Intent();
				Bundle db = new Bundle();
				db.putString("notePath", strVideoPath);
				db.putString("updid", "2");
				intent.putExtras(db);
				intent.setClass(this, VideoAdd.class);
				startActivityForResult(intent,110909);
			}
			break;
		case RESULT_CAPTURE_RECORDER_SOUND:// 返回录音

			if (resultCode == RESULT_OK) {
				Uri uriRecorder = data.getData();
				 Cursor cursor = this.getContentResolver().query(uriRecorder, null, null, null, null);  
				 if  (cursor.moveToNext()) {  
					 // The column may be absent for picked audio, in which case strRecorderPath
					 // keeps its old value.
					 int dataIndex = cursor.getColumnIndex( "_data");
					 if (dataIndex >= 0) {
						 strRecorderPath = cursor.getString(dataIndex);
					 }
				}   
				intent = new Intent();
				Bundle db = new Bundle();
				db.putString("notePath", strRecorderPath);
				db.putString("updid", "2");
				intent.putExtras(db);
				intent.setClass(this, RecordAdd.class);
				startActivityForResult(intent,110909);
			}
			break;
     	// Any editor return lands here whatever its result code, restoring the list panel and
     	// reloading from the database.
     	case 110909:
		// 从编辑页返回后刷新列表
		 btzj.setVisibility(View.VISIBLE);
		 lv2.setVisibility(View.GONE);
		 lv1.setVisibility(View.VISIBLE);
		 getNotepadList();
		
	    	break;
		}
	}

	/**
	 * 调用摄像机方法
	 */
	private void cameraMethod() {
		// 创建一个接收拍摄图像的Intent对象
		Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		// The photo file is named by a 14-digit yyyyMMddHHmmss stamp plus .jpg under CONSDCGMPIC;
		// strImgPath ends up as that full path for the result branch.
		strImgPath = Environment.getExternalStorageDirectory().toString()
				+ "/CONSDCGMPIC/";// 获得存放目录路径名
		String filename = timeStampFormat.format(new Date()) + ".jpg";// 文件名称及类型
		File savefile = new File(strImgPath);// 创建保存上传文件路径目录
		if (!savefile.exists()) {
			savefile.mkdirs();
		}
		savefile = new File(strImgPath, filename);// 创建保存上传文件路径命名目录
		strImgPath += filename;
		Uri photoUri = Uri.fromFile(savefile);
		// 指定拍摄照片保存路径（SD卡）
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// 设置拍摄视频质量,0代表最低质量，1代表最高质量
		mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(mIntent, RESULT_CAPTURE_IMAGE);// 采用启动一个内部的Activity的方式来启动摄像机
	}

	/**
	 * 调用摄像机录像方法
	 */
	private void videoMethod() {
		// 调用摄像机
		// 通过Intent对象指定启动摄像机
		Intent mIntMediaRecorder = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);
		// 设置拍摄视频质量,0代表最低质量，1代表最高质量
		mIntMediaRecorder.putExtra(
				android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(mIntMediaRecorder, REQUEST_CODE_TAKE_VIDEO);
	}

	/**
	 * 调用录音机方法
	 */
	private void soundRecorderMethod() {
		// 选择录音文件
		 Intent mIntMediaRecorder = new Intent( Intent.ACTION_GET_CONTENT);
		 // Opens a content picker for audio/amr items instead of a recorder; the picked URI
		 // returns under RESULT_CAPTURE_RECORDER_SOUND.
		 mIntMediaRecorder.setType( "audio/amr" ); 

		startActivityForResult(mIntMediaRecorder,
				RESULT_CAPTURE_RECORDER_SOUND);
	}

}
