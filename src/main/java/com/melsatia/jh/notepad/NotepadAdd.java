/*
 * Presents a menu of new-note kinds and routes each choice either straight to the text editor or
 * through a capture step. The camera writes a photo to a timestamped file whose path is chosen
 * before launch. Video and audio come back as content URIs whose file path is looked up in the
 * MediaStore _data column. onActivityResult matches the request code set by the launching method,
 * passes the path to the matching editor as notePath with updid 2, and then closes this screen;
 * the three path fields carry state from launch to result.
 */
package com.melsatia.jh.notepad;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.Toast;

import com.melsatia.jh.interfaces.FindViewAndListener;
import com.melsatia.jh.main.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class NotepadAdd extends Activity implements FindViewAndListener,
		OnClickListener {
	
	/**
	 * Request codes tie each capture launch to its branch in onActivityResult, so the three values
	 * must stay distinct.
	 */
	private final static int RESULT_CAPTURE_IMAGE = 1;// 调用照相机的请求码(拍照)
	private final static int REQUEST_CODE_TAKE_VIDEO = 2;// 调用照相机的请求码(录像)
	private final static int RESULT_CAPTURE_RECORDER_SOUND = 3;// 调用录音机的请求码(录音)
	private Intent intent;
	private Button btReturn;
	private TableRow ckbos1,ckbos2,ckbos3,ckbos4,ckbos5,ckbos6;
	
	/**
	 * Starts empty; cameraMethod sets it to the full target file path before the camera opens, and
	 * the photo branch reads it back instead of using the returned Intent.
	 */
	private String strImgPath = "";// 照片文件路径;//获得存放目录路径名
	/**
	 * Filled from the returned URI in onActivityResult; if the query finds no row, the previous
	 * value (empty at first) is forwarded.
	 */
	private String strVideoPath = "";//视频文件路径
	private String strRecorderPath = "";//录音文件路径
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notepad_add);
		findViews();
		setListeners();
	}
	@Override
	public void findViews() {
		btReturn = (Button)findViewById(R.id.btReturn);
		ckbos1 = (TableRow)findViewById(R.id.ckbos1);//文本
		ckbos2 = (TableRow)findViewById(R.id.ckbos2);//照片
		ckbos3 = (TableRow)findViewById(R.id.ckbos3);//视频
		ckbos4 = (TableRow)findViewById(R.id.ckbos4);//录音
		ckbos5 = (TableRow)findViewById(R.id.ckbos5);
		// Only the first four rows are offered; the fifth and sixth are hidden here, though
		// setListeners still attaches the click listener to them.
		ckbos5.setVisibility(View.GONE);
		ckbos6 = (TableRow)findViewById(R.id.ckbos6);
		ckbos6.setVisibility(View.GONE);
	}

	@Override
	public void setListeners() {
		// The back button uses a touch listener rather than the click listener, so it closes the
		// screen on finger release.
		btReturn.setOnTouchListener(fanhui);
		ckbos1.setOnClickListener(this);
		ckbos2.setOnClickListener(this);
		ckbos3.setOnClickListener(this);
		ckbos4.setOnClickListener(this);
		ckbos5.setOnClickListener(this);
		ckbos6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btReturn) {
			finish();
		}  
		else if (v == ckbos1) {
			intent = new Intent();
			intent.setClass(this, TextAdd.class);
			startActivity(intent);
		} else if (v == ckbos2) {
			cameraMethod();
		} else if (v == ckbos3) {
			videoMethod();
		} else if (v == ckbos4) {
			soundRecorderMethod();
		} else if (v == ckbos5) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_CAPTURE_IMAGE:
			// requestCode标示请求的标示 resultCode表示有数据
			if (resultCode == RESULT_OK) {
				// The path was fixed in cameraMethod, so it is shown and forwarded unchanged;
				// every captured-media handoff from this screen sends updid 2.
				Toast.makeText(this, strImgPath, Toast.LENGTH_SHORT).show();
				intent = new Intent();
				Bundle db = new Bundle();
				db.putString("notePath", strImgPath);
				db.putString("updid", "2");
				intent.putExtras(db);
				intent.setClass(this, PhotoAdd.class);
				startActivity(intent);
				// This screen closes once the editor is launched, so leaving the editor goes back
				// to whatever was below this screen.
				finish();
			}
			break;
		case REQUEST_CODE_TAKE_VIDEO:// 返回视频

			if (resultCode == RESULT_OK) {
				Uri uriVideo = data.getData();
				 // The video comes back as a content URI; its filesystem path is taken from the
				 // _data column of the first row.
				 Cursor cursor = this.getContentResolver().query(uriVideo, null, null, null, null);  
				 if  (cursor.moveToNext()) {  
					 strVideoPath = cursor.getString(cursor.getColumnIndex( "_data")); 
					 Toast.makeText(this, strVideoPath, Toast.LENGTH_SHORT).show();
			    }  
				intent = new Intent();
				Bundle db = new Bundle();
				db.putString("notePath", strVideoPath);
				db.putString("updid", "2");
				intent.putExtras(db);
				intent.setClass(this, VideoAdd.class);
				startActivity(intent);
				finish();
			}
			break;
		case RESULT_CAPTURE_RECORDER_SOUND:// 返回录音

			if (resultCode == RESULT_OK) {
				Uri uriRecorder = data.getData();
				 Cursor cursor = this.getContentResolver().query(uriRecorder, null, null, null, null);  
				 // Unlike the video branch, the column index is checked, because a picked audio
				 // item may come from a provider without a _data column; in that case the path
				 // keeps its previous value.
				 if  (cursor.moveToNext() && cursor.getColumnIndex( "_data") >= 0) {  
					 strRecorderPath = cursor.getString(cursor.getColumnIndex( "_data")); 
					 Toast.makeText(this, strRecorderPath, Toast.LENGTH_SHORT).show();
			    }  
				intent = new Intent();
				Bundle db = new Bundle();
				db.putString("notePath", strRecorderPath);
				db.putString("updid", "2");
				intent.putExtras(db);
				intent.setClass(this, RecordAdd.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}
    /**
     * 返回键
     */
	private OnTouchListener fanhui = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Press shows the pressed image and release restores it and closes the screen;
			// returning false lets the button's own touch handling run as well.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.backbtnpress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.backbtn);
				finish();
			}
			return false;
		}
	};
	/**
	 * 调用摄像机方法
	 */
	private void cameraMethod() {
		// 创建一个接收拍摄图像的Intent对象
		Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the capture time as a 14-digit yyyyMMddHHmmss stamp plus .jpg, placed
		// under CONSDCGMPIC on external storage; the directory is created first if it is absent.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		strImgPath = Environment.getExternalStorageDirectory().toString()
				+ "/CONSDCGMPIC/";// 获得存放目录路径名
		String filename = timeStampFormat.format(new Date()) + ".jpg";// 文件名称及类型
		File savefile = new File(strImgPath);// 创建保存上传文件路径目录
		if (!savefile.exists()) {
			savefile.mkdirs();
		}
		savefile = new File(strImgPath, filename);// 创建保存上传文件路径命名目录
		// strImgPath changes here from the directory, which ends in a slash, to the full file path
		// that onActivityResult forwards.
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
		 // Rather than recording, this opens a content picker limited to the audio/amr MIME type;
		 // the chosen item's URI comes back to onActivityResult.
		 mIntMediaRecorder.setType( "audio/amr" ); 

		startActivityForResult(mIntMediaRecorder,
				RESULT_CAPTURE_RECORDER_SOUND);
	}

}
