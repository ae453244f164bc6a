/*
 * Collects six document photos, uploads each one on its own, and then submits all six stored
 * server paths in one form. Tapping a document row calls setV, which records that row's text view,
 * two image views and form key as the current target, then opens the photo popup. The popup starts
 * either the gallery (request 1) or the camera (request 2), and onActivityResult previews the
 * returned image and uploads it. The handler stores the reply's path under the current key. Those
 * target fields are shared state, so they must still point at the same row when the upload reply
 * arrives.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.activity.photo.Bimp;
import com.talbenix.android.activity.photo.FileUtils;
import com.talbenix.android.activity.photo.PhotoActivity;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;
import com.talbenix.android.utils.ProgressDialogUtil;
import com.talbenix.android.view.mypopwindow.PhotoPopwindow;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplySubmitActivity extends Activity implements View.OnClickListener {
	private ImageView iv_sfz11,iv_sfz12,iv_sfz21,iv_sfz22,iv_jsz1,iv_jsz2,iv_cp1,iv_cp2,iv_xsz1,iv_xsz2,iv_scsfz1,iv_scsfz2;
	private TextView tv_sfz1,tv_sfz2,tv_jsz,tv_cp,tv_xsz,tv_scsfz;
	private TextView tv1;
	private ImageView iv1, iv2;
	private String docKey;//正面身份证 反面身份证 行驶证
	/**
	 * Also used as the request code for startActivityForResult, so onActivityResult sees 1 for the
	 * gallery and 2 for the camera.
	 */
	private int isType = 0;// 1.图片 2相机
	private PhotoPopwindow popwindow;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", "返回" + requestCode + "-App-" + resultCode);
		// A null result, as from a cancelled pick, leaves the preview, the map and the popup
		// unchanged.
		if (data != null) {
			Log.e("test", "有返回");
			// 1.图片
			if (requestCode == 1) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) data
						.getSerializableExtra("map");
				// Only the first value of the returned map is used; the gallery was opened with
				// "maximum" 1, so one path is expected.
				Collection<String> path = map.values();
				Iterator<String> it = path.iterator();
				String img = it.next();
				try {
					// The preview goes into iv2 of the row last chosen in setV. If resizing throws
					// IOException, the upload and the popup close are both skipped.
					iv2.setImageBitmap(Bimp.revitionImageSize(img));
					initUpload(img);
					popwindow.cancelWindow();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 2.相机
			else if (requestCode == 2) {
				// The camera result carries a Bitmap, so it is first written to a file named by
				// the current millisecond time, giving initUpload a path to send.
				String name = String.valueOf(System.currentTimeMillis());
				@SuppressWarnings("deprecation")
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				String photoName = FileUtils.saveBitmap(bm, name);
				try {
					iv2.setImageBitmap(Bimp.revitionImageSize(photoName));
					initUpload(photoName);
					popwindow.cancelWindow();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applysubmit);
		((TextView) findViewById(R.id.title)).setText("招募表单");
		findViewById(R.id.left).setOnClickListener(itemsOnClick);
		popwindow = new PhotoPopwindow(this,itemsOnClick);
		initView();
	}

	private void initView() {
		findViewById(R.id.lly_sfz1).setOnClickListener(this);
		findViewById(R.id.lly_sfz2).setOnClickListener(this);
		findViewById(R.id.lly_jsz).setOnClickListener(this);
		findViewById(R.id.lly_cp).setOnClickListener(this);
		findViewById(R.id.lly_xsz).setOnClickListener(this);
		findViewById(R.id.lly_scsfz).setOnClickListener(this);
		findViewById(R.id.but_apply2).setOnClickListener(this);
		
		iv_sfz11 = (ImageView) findViewById(R.id.iv_sfz11);
		iv_sfz12 = (ImageView) findViewById(R.id.iv_sfz12);
		iv_sfz21 = (ImageView) findViewById(R.id.iv_sfz21);
		iv_sfz22 = (ImageView) findViewById(R.id.iv_sfz22);
		iv_jsz1 = (ImageView) findViewById(R.id.iv_jsz1);
		iv_jsz2 = (ImageView) findViewById(R.id.iv_jsz2);
		iv_cp1 = (ImageView) findViewById(R.id.iv_cp1);
		iv_cp2 = (ImageView) findViewById(R.id.iv_cp2);
		iv_xsz1 = (ImageView) findViewById(R.id.iv_xsz1);
		iv_xsz2 = (ImageView) findViewById(R.id.iv_xsz2);
		iv_scsfz1 = (ImageView) findViewById(R.id.iv_scsfz1);
		iv_scsfz2 = (ImageView) findViewById(R.id.iv_scsfz2);
		
		tv_sfz1 = (TextView) findViewById(R.id.tv_sfz1);
		tv_sfz2 = (TextView) findViewById(R.id.tv_sfz2);
		tv_jsz = (TextView) findViewById(R.id.tv_jsz);
		tv_cp = (TextView) findViewById(R.id.tv_cp);
		tv_xsz = (TextView) findViewById(R.id.tv_xsz);
		tv_scsfz = (TextView) findViewById(R.id.tv_scsfz);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_sfz1:
			setV(tv_sfz1,iv_sfz11,iv_sfz12,"positiveimage");
			break;
		case R.id.lly_sfz2:
			setV(tv_sfz2,iv_sfz21,iv_sfz22,"inverse");
			break;
		case R.id.lly_jsz:
			setV(tv_jsz,iv_jsz1,iv_jsz2,"drivecard");
			break;
		case R.id.lly_cp:
			setV(tv_cp,iv_cp1,iv_cp2,"carid");
			break;
		case R.id.lly_xsz:
			setV(tv_xsz,iv_xsz1,iv_xsz2,"travel");
			break;
		case R.id.lly_scsfz:
			setV(tv_scsfz,iv_scsfz1,iv_scsfz2,"positiveicard");
			break;
		case R.id.but_apply2:
			initUpload();
			break;
		default:
			break;
		}
	}
	

	/**
	 * Stores the row's views and key in fields instead of passing them on, because the picker
	 * result and the upload reply arrive later in separate callbacks that read these fields.
	 */
	private void setV(TextView t1,ImageView i1,ImageView i2,String docKey) {
		tv1 = t1;
		iv1 = i1;
		iv2 = i2;
		this.docKey = docKey;
		popwindow.showWindow(t1);// 显示弹出窗口
	}

	// 为弹出窗口实现监听类
	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// onCreate also registers the title bar's back button with this listener, which is why it
		// has a case for R.id.left.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_popupwindows_Photo:// 相册
				isType = 1;
				Intent intent = new Intent(ApplySubmitActivity.this,
						PhotoActivity.class);
				intent.putExtra("selectTotal", 0);
				intent.putExtra("maximum", 1);
				intent.putExtra("isType", isType);
				startActivityForResult(intent, isType);
				break;
			case R.id.item_popupwindows_camera:// 拍照
				isType = 2;
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(openCameraIntent, isType);
				break;
			case R.id.item_popupwindows_cancel:// 取消
				popwindow.cancelWindow();
				break;
			case R.id.left:
				ApplySubmitActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Maps each document key from setV to the path the server returned. Uploading the same
	 * document again replaces its entry, so the size counts distinct documents.
	 */
	Map<String, String> map = new HashMap<String, String>();

	JsonUtli jsonUtli = new JsonUtli();
	Handler handler = new Handler() {
		// The progress dialog is dismissed before any branching, for every message. arg2 is the
		// number given to MyCallback: 1 for a photo upload, 2 for the final submit.
		public void handleMessage(Message msg) {
			ProgressDialogUtil.dismissProgressDialog();
			String data = (String) msg.obj;
			switch (msg.arg1) {
			case 200:
				// 上传照片
				if (msg.arg2 == 1) {
					if (jsonUtli.getStatus(data)) {
						Toast.makeText(ApplySubmitActivity.this,
								jsonUtli.getMsg(data), Toast.LENGTH_SHORT)
								.show();
						//获取图片储存地址
						try {
							// The path is stored under docKey as it stands when the reply arrives,
							// and the row then shows "上传完成", hides iv1 and shows the iv2 preview.
							// A failed status leaves the row and the map unchanged.
							map.put(docKey, new JSONObject(data).getString("data"));
							tv1.setText("上传完成");
							iv1.setVisibility(View.GONE);
							iv2.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				// 数据提交
				if (msg.arg2 == 2) {
					if (jsonUtli.getStatus(data)) {
						Toast.makeText(ApplySubmitActivity.this,
								jsonUtli.getMsg(data), Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			// 404网络错误
			case 404:
				// A 404 reply shows a toast only for photo uploads; a failed final submit gets no
				// message.
				if (msg.arg2 == 1) {
					Toast.makeText(ApplySubmitActivity.this, "添加失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	// 上传照片
	private void initUpload(String path) {
		// Sends the token and the file as a multipart form, with the file in the "file" part under
		// its own name. The reply is tagged 1 so the handler treats it as a photo upload.
		ProgressDialogUtil.showProgressDialog(this);
		MediaType OCTET_STREAM = MediaType
				.parse("application/octet-stream;charset=utf-8");
		String url = MyApplication.qmUrl + "ajax/personalid/upavatar";
		File file = new File(path);
		MultipartBody.Builder body = new MultipartBody.Builder();
		body.setType(MultipartBody.FORM);
		body.addFormDataPart("token", MyApplication.token);
		body.addFormDataPart("file", file.getName(),
				RequestBody.create(OCTET_STREAM, file));
		RequestBody requestBody = body.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(handler, 1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//数据提交
		private void initUpload() {
			// Only the six keys assigned in onClick ever reach the map, so a size of 6 means every
			// document was uploaded. For example, with five uploaded the user gets a toast and
			// nothing is sent.
			if (map.size() < 6) {
				Toast.makeText(this, "请上传全部证件照片", Toast.LENGTH_SHORT).show();
				return;
			}
			Log.e("test", map.get("positiveimage"));
			ProgressDialogUtil.showProgressDialog(this);
			String url = MyApplication.qmUrl + "ajax/personalid/upimage";
			FormBody.Builder builder = new FormBody.Builder();
			// After the size check each of these six lookups has a stored path. The reply is
			// tagged 2, and a successful status only shows the server's message.
			builder.add("positiveimage", map.get("positiveimage"));
			builder.add("inverse", map.get("inverse"));
			builder.add("carid", map.get("carid"));
			builder.add("drivecard", map.get("drivecard"));
			builder.add("positiveicard", map.get("positiveicard"));
			builder.add("travel", map.get("travel"));
			builder.add("token", MyApplication.token);
			
			RequestBody requestBody = builder.build();
			try {
				OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
						new MyCallback(handler, 2, this));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
}
