/*
 * Lets the user view and edit their profile: nickname, sex and avatar, read from and written back
 * to the shared user info on MyApplication. onResume fills the views from that user info. Editing
 * the nickname or picking a sex reveals the save button, which posts the fields to the compinfo
 * endpoint. The avatar path runs through chained activity results: the camera (request 2) or
 * PhotoActivity (request 1) yields an image file, startPhotoZoom sends it to the crop activity
 * (request 3), and the cropped bitmap is saved and uploaded as multipart form data. Both network
 * replies come back through handler, which updates the user info and calls onResume again to
 * refresh the screen.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.activity.photo.FileUtils;
import com.talbenix.android.activity.photo.PhotoActivity;
import com.talbenix.android.utils.ImageLoaderUtils;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;
import com.talbenix.android.utils.ProgressDialogUtil;
import com.talbenix.android.view.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * 个人资料
 */
public class PersonalDataActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Holds whichever dialog is showing, the sex picker or the avatar source menu, because
	 * initTxDialog also stores its dialog here; every option handler dismisses through this field.
	 */
	private Dialog dialog_sex;
	private TextView tv_sex;
	private Button but_preservation;
	/**
	 * Starts false, so the first text change does not reveal the save button; that first change is
	 * normally the nickname fill in the first onResume. Every later change reveals it.
	 */
	private boolean isNa=false;//是否是删除
	private RoundImageView iv_headportrait;
	private EditText et_nickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		((TextView)findViewById(R.id.title)).setText("个人资料");
		findViewById(R.id.left).setOnClickListener(this);
		// Must run before onResume, which writes into tv_sex and et_nickname.
		initView();
	}

	private void initView() {
		findViewById(R.id.rrl_headportrait).setOnClickListener(this);
		findViewById(R.id.rrl_sex).setOnClickListener(this);
		but_preservation = (Button) findViewById(R.id.but_preservation);
		but_preservation.setOnClickListener(this);
		iv_headportrait = (RoundImageView) findViewById(R.id.iv_headportrait);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_nickname.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(isNa){
					but_preservation.setVisibility(View.VISIBLE);
				}
				isNa=true;
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		tv_sex = (TextView) findViewById(R.id.tv_sex);
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no user info loaded, nothing is filled and the views keep their layout defaults.
		if(MyApplication.getUserinfo() != null){
			String name = MyApplication.getUserinfo().getNickname();
			tv_sex.setText(MyApplication.getUserinfo().getSex());
			// A nickname that is null or the literal text "null" falls back to the username.
			et_nickname.setText((name==null||"null".equals(name))?MyApplication.getUserinfo().getUsername():name);
			if(MyApplication.getUserinfo().getAvatar()!=null){
				// Avatars under the server's uploadFiles path are joined to qmUrl, any other value
				// to qmUrlimg; e.g. "uploadFiles/a.jpg" becomes qmUrl + "uploadFiles/a.jpg".
				if(MyApplication.getUserinfo().getAvatar().startsWith("uploadFiles")){
					ImageLoaderUtils.getImageLoaderUtils(this)
					.displayImage(MyApplication.qmUrl + MyApplication.getUserinfo().getAvatar(),
							iv_headportrait);
				}else{
					ImageLoaderUtils.getImageLoaderUtils(this)
					.displayImage(MyApplication.qmUrlimg + MyApplication.getUserinfo().getAvatar(),
							iv_headportrait);
				}
				
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rrl_headportrait:
			initTxDialog();
			break;
		case R.id.rrl_sex:
			initSexDialog();
			break;
		case R.id.but_preservation:
			ModifyUserinfo();
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Builds a new picker on each tap. Either option writes its label into tv_sex, reveals the
	 * save button and closes the dialog. The choice reaches the server only when save is pressed.
	 */
	private void initSexDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
		TextView male = (TextView) view.findViewById(R.id.male);
		TextView female = (TextView) view.findViewById(R.id.female);
		male.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_sex.setText("男");
				but_preservation.setVisibility(View.VISIBLE);
				dialog_sex.dismiss();
			}
		});
		female.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_sex.setText("女");
				but_preservation.setVisibility(View.VISIBLE);
				dialog_sex.dismiss();
			}
		});
		dialog_sex = new Dialog(this, R.style.Translucent_NoTitle);
		dialog_sex.setContentView(view);
		dialog_sex.setCanceledOnTouchOutside(true);
		dialog_sex.show();
	}
	/**
	 * Offers three choices: camera capture (request 2), selection through PhotoActivity limited to
	 * one image (request 1), or cancel.
	 */
	private void initTxDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_touxiang, null);
		TextView tv_tx1 = (TextView) view.findViewById(R.id.tv_tx1);
		TextView tv_tx2 = (TextView) view.findViewById(R.id.tv_tx2);
		TextView tv_tx3 = (TextView) view.findViewById(R.id.tv_tx3);
		tv_tx1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				startActivityForResult(openCameraIntent, 2); 
				dialog_sex.dismiss();
			}
		});
		tv_tx2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalDataActivity.this, PhotoActivity.class);
				intent.putExtra("selectTotal", 0);// 已选中的图片数量
				intent.putExtra("maximum", 1);// 可选最大数量
				intent.putExtra("isType", 1);// 0 获取具体的图片名称，以便验证是否存在  1 只获取文件夹信息
				startActivityForResult(intent, 1);
				dialog_sex.dismiss();
			}
		});
		tv_tx3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog_sex.dismiss();
			}
		});
		dialog_sex = new Dialog(this, R.style.Translucent_NoTitle);
		dialog_sex.setContentView(view);
		dialog_sex.setCanceledOnTouchOutside(true);
		dialog_sex.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data, such as a cancelled camera or crop, are ignored.
		if(data!=null){
			switch (requestCode) {
			// PhotoActivity returns its selection as a serializable map whose values are file
			// paths. Each value is sent to the crop step, and the request asked for at most one
			// image.
			case 1:
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) data.getSerializableExtra("map");
				Collection<String> c = map.values();
				Iterator<String> it = c.iterator();
				for(;it.hasNext();){
					String path = it.next();
					startPhotoZoom(Uri.parse("file://"+path));
				}
				break;
			case 2:
				// The camera result carries a bitmap in the "data" extra. It is saved under a name
				// taken from the current time in milliseconds, so each capture gets its own file,
				// and is then cropped.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				String path = FileUtils.saveBitmap(bm, fileName);
				startPhotoZoom(Uri.parse("file://"+path));
				break;
				
			// Crop result: the cropped bitmap is saved and uploaded.
			case 3:
				if(data!=null){
					setPicToView(data);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the image to the system crop action with a 1:1 frame and 300x300 output. It asks for
	 * the bitmap itself back in the result, which arrives as request 3 in onActivityResult.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 设置crop=true;
		intent.putExtra("aspectX", 1);// 设置Crop框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 设置输出大小
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);// 设置return-data = true,返回一个bitmap
		startActivityForResult(intent, 3);
		Log.e("test", "startPhotoZoom" + uri);
	}
	
	/**
	 * Saves the cropped bitmap under the fixed name temphead and uploads the saved file. A result
	 * without extras uploads nothing.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if(bundle!=null){
			Bitmap head = bundle.getParcelable("data");
			String urlpath = FileUtils.saveBitmap(head, "temphead");
			Log.e("test", "setPicToView" + urlpath);
			setTouxiang(urlpath);
		}
	}
	/**
	 * Uploads the file at path as multipart form data together with the session token; the reply
	 * reaches handler with arg2 1.
	 */
	public void setTouxiang(String path){
		ProgressDialogUtil.showProgressDialog(PersonalDataActivity.this);
		String url = MyApplication.qmUrl+"ajax/qmuser/upavatar";
		MediaType OCTET_STREAM = MediaType
				.parse("application/octet-stream;charset=utf-8");
		File file=new File(path);
		MultipartBody.Builder builder=new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("token", MyApplication.token);
		builder.addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file));
		RequestBody requestBody = builder.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,new MyCallback(handler,1,this));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Posts email, nickname, sex and token as a form. The nickname is the field's current text and
	 * the sex is whatever tv_sex shows. User info must be loaded, since the email is read from it.
	 * The reply reaches handler with arg2 2.
	 */
	private void ModifyUserinfo() {
		ProgressDialogUtil.showProgressDialog(PersonalDataActivity.this);
		String url = MyApplication.qmUrl + "ajax/qmuser/compinfo";
		RequestBody requestBody = new FormBody.Builder().add("email", MyApplication.getUserinfo().getEmail()).add("nickname",et_nickname.getText().toString()!=null?et_nickname.getText().toString():MyApplication.getUserinfo().getNickname()).add("sex", tv_sex.getText().toString()).add("token", MyApplication.token).build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(handler, 2,this));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads status, message and data out of server replies in handler.
	 */
	JsonUtli jsonUtli = new JsonUtli();
	/**
	 * Receives both network replies on the thread that created the activity. arg1 carries the
	 * outcome: 200 is handled, 404 only closes the progress dialog, and any other value leaves the
	 * dialog open. arg2 is matched against the numbers 1 and 2 that setTouxiang and ModifyUserinfo
	 * pass to MyCallback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 200) {
				ProgressDialogUtil.dismissProgressDialog();
				String response = msg.obj.toString();
				switch (msg.arg2) {
				case 1://上传头像
					if (jsonUtli.getStatus(response)) {
						try {
							// On success the new avatar path from the reply's data is stored, and
							// onResume then loads it into the image view.
							MyApplication.getUserinfo().setAvatar(jsonUtli.getData(response).getString("avatar"));
							Toast.makeText(PersonalDataActivity.this, jsonUtli.getMsg(response), Toast.LENGTH_SHORT).show();
							onResume();//刷新一下头像
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(PersonalDataActivity.this, jsonUtli.getMsg(response), Toast.LENGTH_SHORT).show();
					}
					break;
				case 2://修改个人信息
					if (jsonUtli.getStatus(response)) {
						// The server accepted the change, so the local user info is updated from
						// the screen. The save button is hidden until the next edit.
						MyApplication.getUserinfo().setNickname(et_nickname.getText().toString()!=null?et_nickname.getText().toString():MyApplication.getUserinfo().getNickname());
						MyApplication.getUserinfo().setSex(tv_sex.getText().toString());
						Toast.makeText(PersonalDataActivity.this, jsonUtli.getMsg(response), Toast.LENGTH_SHORT).show();
						onResume();//刷新一下
						but_preservation.setVisibility(View.GONE);
					} else {
						Toast.makeText(PersonalDataActivity.this, jsonUtli.getMsg(response), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			} else if (msg.arg1 == 404) {
				ProgressDialogUtil.dismissProgressDialog();
			}
		};
	};
}
