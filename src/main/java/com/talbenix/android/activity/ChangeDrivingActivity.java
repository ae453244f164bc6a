/*
 * Driver recruitment form that gathers city, name, ID number, contact and phone plus two yes/no
 * choices, then posts them together with the token. A successful reply opens ApplySubmitActivity
 * for the document photos, while this screen stays open. The city comes from SelectCityActivity
 * under request code 1. Each checkbox pair acts like a radio group backed by one value field, and
 * the four text fields clear their hints while focused.
 */
package com.talbenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.BaseActivity;
import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.activity.city.SelectCityActivity;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;

import java.io.IOException;

import okhttp3.FormBody;

public class ChangeDrivingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
	private TextView tv_djcity;
	private EditText et_djyouname,et_djcitizenid,et_djjjlir,et_djjjlirdh;
	private CheckBox ck_dj_jl_yes, ck_dj_jl_no;
	private CheckBox ck_dj_lk_yes, ck_dj_lk_no;
	private Button but_djapply;
	/**
	 * These defaults are the values the "yes" boxes set, so they are sent even if the user never
	 * touches the checkboxes.
	 */
	private String jl="5";
	private String lk="是";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changedriving);
		((TextView) findViewById(R.id.title)).setText("招募代驾");
		findViewById(R.id.left).setOnClickListener(this);
		initView();
	}

	private void initView() {
		tv_djcity = (TextView) findViewById(R.id.tv_djcity);
		tv_djcity.setOnClickListener(this);
		et_djyouname = (EditText) findViewById(R.id.et_djyouname);
		et_djcitizenid = (EditText) findViewById(R.id.et_djcitizenid);
		et_djjjlir = (EditText) findViewById(R.id.et_djjjlir);
		et_djjjlirdh = (EditText) findViewById(R.id.et_djjjlixdh);
		
		et_djyouname.setOnFocusChangeListener(this);
		et_djcitizenid.setOnFocusChangeListener(this);
		et_djjjlir.setOnFocusChangeListener(this);
		et_djjjlirdh.setOnFocusChangeListener(this);
		
		ck_dj_jl_yes = (CheckBox) findViewById(R.id.ck_dj_jl_yes);
		ck_dj_jl_no = (CheckBox) findViewById(R.id.ck_dj_jl_no);
		ck_dj_lk_yes = (CheckBox) findViewById(R.id.ck_dj_lk_yes);
		ck_dj_lk_no= (CheckBox) findViewById(R.id.ck_dj_lk_no);
		
		ck_dj_jl_yes.setOnCheckedChangeListener(this);
		ck_dj_jl_no.setOnCheckedChangeListener(this);
		ck_dj_lk_yes.setOnCheckedChangeListener(this);
		ck_dj_lk_no.setOnCheckedChangeListener(this);

		but_djapply = (Button) findViewById(R.id.but_djapply);
		but_djapply.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_djcity:
			startActivityForResult(new Intent(this,SelectCityActivity.class),1);
			break;
		case R.id.but_djapply:
			RequestHttp();
			break;
		case R.id.left:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	//数据提交
	JsonUtli jsonUtli = new JsonUtli();
	/**
	 * Fields are sent exactly as typed, so an empty field is posted as "". The reply is tagged 1
	 * for the handler.
	 */
	private void RequestHttp() {
		String url = MyApplication.qmUrl + "ajax/qmccrecruit/insert";
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("city",tv_djcity.getText().toString());
		builder.add("name",et_djyouname.getText().toString() );
		builder.add("idcard", et_djcitizenid.getText().toString());
		builder.add("contact", et_djjjlir.getText().toString());
		builder.add("tel",et_djjjlirdh.getText().toString() );
		builder.add("driving", jl);
		builder.add("traffictype", lk);
		builder.add("token", MyApplication.token);
		
		FormBody requestBody = builder.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(handler, 1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On a 200 reply tagged 1, only a true status moves on to the document upload screen.
			// A 404 shows a network error toast whatever the tag.
			switch (msg.arg1) {
			case 200:
				switch (msg.arg2) {
				case 1:
					if (jsonUtli.getStatus((String)msg.obj)) {
						startActivity(new Intent(ChangeDrivingActivity.this,ApplySubmitActivity.class));
					}
					break;

				default:
					break;
				}
				break;
			// 404网络错误
			case 404:
				Toast.makeText(ChangeDrivingActivity.this, "网络错误",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", requestCode + "---" + resultCode);
		// Only the city picker's result (request 1) is handled, and its "city" extra replaces the
		// shown city text.
		if (requestCode == 1&&data!=null) {
			String city = data.getStringExtra("city");
			tv_djcity.setText(city);
		}
	}

	//焦点切换
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast holds because only the four EditTexts from initView register this listener. On
		// gaining focus the hint is saved in the view's tag and cleared; on losing focus it is
		// restored from that tag, which the earlier gain has set.
		EditText editText = (EditText) v;
        if (hasFocus) {
            String hint = editText.getHint().toString();
            editText.setTag(hint);
            editText.setHint("");
        } else {
            String hint = editText.getTag().toString();
            editText.setHint(hint);
        }
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checks are acted on. Unchecking the partner box fires this listener again with
		// false, which is ignored, so the two calls do not loop. Unchecking a box by hand leaves
		// its value as it was.
		if (isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_dj_jl_yes:
			jl="5";
			ck_dj_jl_no.setChecked(false);
			break;
		case R.id.ck_dj_jl_no:
			jl="0";
			ck_dj_jl_yes.setChecked(false);
			break;
		case R.id.ck_dj_lk_yes:
			lk="是";
			ck_dj_lk_no.setChecked(false);
			break;
		case R.id.ck_dj_lk_no:
			lk="否";
			ck_dj_lk_yes.setChecked(false);
			break;
	 
		default:
			break;
		}
		}
	}
}
