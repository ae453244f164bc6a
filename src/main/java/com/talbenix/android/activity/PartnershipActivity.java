/*
 * Collects a recruitment application (expected city, name, ID number, licence date, licence
 * number, fleet and licence type) and posts it as a form to the server's fast-driver insert
 * endpoint. The city comes back from SelectCityActivity through onActivityResult with request code
 * 1, and the licence date comes from SelectDatePopupWindow through clickListener. The other fields
 * are typed into EditTexts whose hints are hidden while focused. RequestHttp hands the response to
 * the handler through MyCallback, and a successful status opens ApplySubmitActivity.
 */
package com.talbenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.talbenix.android.view.mypopwindow.SelectDatePopupWindow;

import java.io.IOException;

import okhttp3.FormBody;

/**
 * @Description: 加盟类
 */
public class PartnershipActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    /* 布局控件 */
    private TextView tv_qwcity, tv_licensedate;                  //期望城市,驾驶证领证时间
    private Button but_apply;                                    //申请按钮
    private EditText et_youname, et_citizenid, et_licensenumber, //名字,公民身份证号,驾驶证号
            et_youfleet, et_drivingtype;                         //车队,驾照类型

    /* 工具类 */
    JsonUtli jsonUtli = new JsonUtli();                            //解析JSON
    private SelectDatePopupWindow popupWindow;                  //时间选择器

    /*
    * handler
    * */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 200) {
                switch (msg.arg2) {
                    case 1:                                //提交申请结果
                        String jsonString = (String) msg.obj;
                        if (jsonUtli.getStatus(jsonString)) {
                            startActivity(new Intent(PartnershipActivity.this, ApplySubmitActivity.class));
                        }
                        break;

                    default:
                        break;
                }
            } else if (msg.arg1 == 404) {
                Toast.makeText(PartnershipActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /*
    * 重写onCreate方法
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partnership);
        ((TextView) findViewById(R.id.title)).setText("招募表单");
        findViewById(R.id.left).setOnClickListener(this);
        // The popup must exist before tv_licensedate can open it. clickListener is a field
        // initialiser, so it is already set when passed here and receives the popup's confirm and
        // cancel taps.
        popupWindow = new SelectDatePopupWindow(this, clickListener);
        initView();
    }

    /*
    * 初始化控件
    * */
    private void initView() {
        tv_qwcity = (TextView) findViewById(R.id.tv_qwcity);
        tv_qwcity.setOnClickListener(this);
        tv_licensedate = (TextView) findViewById(R.id.tv_licensedate);
        tv_licensedate.setOnClickListener(this);
        et_youname = (EditText) findViewById(R.id.et_youname);
        et_citizenid = (EditText) findViewById(R.id.et_citizenid);
        et_licensenumber = (EditText) findViewById(R.id.et_licensenumber);
        et_youfleet = (EditText) findViewById(R.id.et_youfleet);
        et_drivingtype = (EditText) findViewById(R.id.et_drivingtype);
        et_youname.setOnFocusChangeListener(this);
        et_citizenid.setOnFocusChangeListener(this);
        et_licensenumber.setOnFocusChangeListener(this);
        et_youfleet.setOnFocusChangeListener(this);
        et_drivingtype.setOnFocusChangeListener(this);

        but_apply = (Button) findViewById(R.id.but_apply);
        but_apply.setOnClickListener(this);
    }

    /*
    * 点击事件
    * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_apply:
                // Sends whatever the fields hold; nothing is checked for empty before posting.
                RequestHttp();                        //申请按钮
                break;

            case R.id.tv_qwcity:                    //期望跑货城市
                Intent inte = new Intent(this, SelectCityActivity.class);
                // Request code 1 is the value onActivityResult checks before reading the "city"
                // extra.
                startActivityForResult(inte, 1);
                break;

            case R.id.tv_licensedate:                //选择驾驶证领证时间
                popupWindow.showWindow(v);
                break;

            case R.id.left:
                finish();
                break;

            default:
                break;
        }
    }

    /*
    * FOCUS EditText监听器，用于获得焦点时隐藏hint，失去焦点时恢复hint
    * */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the five EditTexts register this listener, so the cast holds. On gaining focus the
        // hint is parked in the view's tag and cleared; on losing focus it is read back from the
        // tag, so restoring relies on a gain having come first.
        EditText et = (EditText) v;
        if (hasFocus) {
            String hint = et.getHint().toString();
            et.setTag(hint);
            et.setHint("");
        } else {
            String hint = et.getTag().toString();
            et.setHint(hint);
        }
    }

    /*
    * 系统方法，接收选择的城市
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("test", requestCode + "---" + resultCode);
        // The result code is not checked: any return with request code 1 that carries data
        // overwrites the city, while a return without data leaves the old text.
        if (requestCode == 1 && data != null) {
            String city = data.getStringExtra("city");
            tv_qwcity.setText(city);
        }
    }

    /*
    * 发送请求
    * */
    private void RequestHttp() {
        // All seven fields plus the app-wide token go as one form POST. City and licence date are
        // read from TextViews, so they hold whatever text the picker screens last set.
        String url = MyApplication.qmUrl + "ajax/fastdriver/insert";
        FormBody.Builder fb = new FormBody.Builder();
        fb.add("city", tv_qwcity.getText().toString());       //期望跑货城市
        fb.add("name", et_youname.getText().toString());     //你的姓名
        fb.add("idcard", et_citizenid.getText().toString());   //公民身份证号
        fb.add("licensingdata", tv_licensedate.getText().toString());  //驾驶证领证时间
        fb.add("cartype", et_drivingtype.getText().toString());    //驾照类型
        fb.add("drivecard", et_licensenumber.getText().toString());          //驾驶证号
        fb.add("fleet", et_youfleet.getText().toString());     //来自哪个车队
        fb.add("token", MyApplication.token);
        FormBody formBody = fb.build();
        try {
            // Tag 1 here is what the handler's case 1 matches in arg2.
            OkHttpUtil.getOkHttpUtil().simplePost(url, formBody, new MyCallback(handler, 1, this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
    * 时间选择器点击事件，获得用户选中的时间
    * */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirmBtn:
                    // Confirm copies the popup's date into tv_licensedate before closing; cancel
                    // only closes, keeping any earlier date.
                    tv_licensedate.setText(popupWindow.getDate());
                    popupWindow.cancelWindow();
                    break;

                case R.id.cancelBtn:
                    popupWindow.cancelWindow();
                    break;

                default:
                    break;
            }
        }
    };
}
