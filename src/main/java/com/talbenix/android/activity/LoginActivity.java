/*
 * Signs a user in with a two-step exchange. A tap on the login button posts the trimmed name and
 * password. A successful reply stores the returned token in MyApplication.token and then posts
 * that token to fetch the user's profile. Both replies reach one Handler, which tells them apart
 * by the tag handed to MyCallback: 1 for login, 3 for profile. A good profile reply caches the
 * Userinfo in MyApplication and closes the screen, while a failed status shows the server's
 * message.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.bean.Userinfo;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.MyPreferenceUtil;
import com.talbenix.android.utils.OkHttpUtil;
import com.talbenix.android.utils.ProgressDialogUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * 登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private Button loginBtn;
    private TextView register;
    /**
     * Filled on each login tap and read again by the profile reply, which writes them to the
     * "login" preferences, so they hold the values from the latest tap.
     */
    private String uname;
    private String pwd;
    private TextView forget_pwd;

    JsonUtli jUtli = new JsonUtli();

    /**
     * Created while the activity is built, so it runs on the main thread and may show Toasts. Only
     * replies with arg1 of 200 are acted on; any other code just closes the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.dismissProgressDialog();
            if (msg.arg1 == 200) {
                switch (msg.arg2) {
                    case 1:
                        String ser1 = (String) msg.obj;
                        if (jUtli.getStatus(ser1)) {
                            try {
                                // The token must be set before getUserinfo runs, because that
                                // request sends MyApplication.token as its only field. A JSON
                                // error here leaves the user on this screen with no message.
                                MyApplication.token = jUtli.getData(ser1).getString("token");
                                getUserinfo();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, jUtli.getMsg(ser1), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        // The credentials are written before the status check, so they are saved
                        // even when the profile request reports failure.
                        MyPreferenceUtil.setPrefString("login", "name", uname, LoginActivity.this);
                        MyPreferenceUtil.setPrefString("login", "pwd", pwd, LoginActivity.this);
                        String ser3 = (String) msg.obj;
                        if (jUtli.getStatus(ser3)) {
                            MyApplication.setUserinfo((Userinfo) jUtli.getBean(jUtli.getData(ser3), Userinfo.class));

                            // With the "qh" extra set to true, the SetupActivity entry is also
                            // removed through MyApplication before this screen closes; without it
                            // only this screen closes.
                            if(getIntent().getBooleanExtra("qh",false)){
                                MyApplication.deleteActivity(SetupActivity.class);
                                LoginActivity.this.finish();
                            }else{
                                LoginActivity.this.finish();
                            }

                        } else {
                            Toast.makeText(LoginActivity.this, jUtli.getMsg(ser3), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * This is the second step of sign-in, reached only from a successful login reply, and its
     * answer comes back with tag 3. An IOException from simplePost is only printed, and the
     * progress dialog was already dismissed by the first reply.
     */
    private void getUserinfo() {
        String url = MyApplication.qmUrl + "ajax/qmuser/userinfo";
        RequestBody requestBody = new FormBody.Builder().add("token", MyApplication.token).build();
        try {
            OkHttpUtil
                    .getOkHttpUtil()
                    .simplePost(url, requestBody, new MyCallback(handler, 3, this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ((TextView) findViewById(R.id.title)).setText("登录");
        findViewById(R.id.left).setVisibility(View.GONE);
        loginBtn = (Button) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);

        loginBtn.setOnClickListener(this);
        register.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.login:
                // Both fields are trimmed, so input made only of spaces counts as empty in the
                // check below.
                uname = ((EditText) findViewById(R.id.uname)).getText().toString().trim();
                pwd = ((EditText) findViewById(R.id.pwd)).getText().toString().trim();
                if (TextUtils.isEmpty(uname)
                        || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(LoginActivity.this, "用户名或者密码格式填写错误", Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.dismissProgressDialog();
                } else {
                    // The dialog stays up until the handler receives the login reply, which
                    // dismisses it before anything else.
                    ProgressDialogUtil.showProgressDialog(LoginActivity.this);
                    RequestBody requestBody = new FormBody.Builder().add("password", pwd).add("username", uname)
                            .build();
                    String url = MyApplication.qmUrl + "ajax/qmuser/login";
                    try {
                        OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 1, this));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.forget_pwd:
                Intent in = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                // Type "1" is what this screen passes; the payment-password screen passes "2" to
                // the same activity.
                in.putExtra("type", "1");
                startActivity(in);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and returns true, so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
