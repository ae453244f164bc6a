/*
 * Serves three password forms from one layout, chosen by the int extra "is_yz": 2 changes the
 * login password, 3 changes the payment password and 4 sets a first payment password. onCreate
 * reveals only the matching section and binds its fields, so the EditText fields of the other
 * modes stay null. The submit button dispatches on the same mode and checks the new payment
 * password's format in modes 3 and 4. It then posts to a server path, using the mode number as the
 * reply tag. The handler shows the server's message for each reply and closes the screen on
 * success.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MatcherUtil;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 修改密码，修改支付密码，设置支付密码
 */
public class ModifyActivity extends Activity implements View.OnClickListener {
    JsonUtli jUtli = new JsonUtli();

    private LinearLayout lly_paypws, lly_modifypws, lly_modifypaypws;
    private EditText et_oldpws, et_newpws;
    private EditText et_paypws;
    private EditText et_oldpaypws, et_newpaypws;
    private Dialog dialog;

    /**
     * Read once in onCreate. Any value other than 2, 3 or 4 shows no section, and the submit
     * button then does nothing.
     */
    private int is_yz = 0;// 2.修改密码 3.修改支付密码，4.设置支付密码

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies whose arg1 is not 200 are ignored, and this screen uses no progress dialog.
            if (msg.arg1 == 200) {
                switch (msg.arg2) {
                    // Cases 2 and 3 behave the same: they show the server message either way and
                    // finish only when the status is true.
                    case 2:
                        String ser2 = (String) msg.obj;
                        if (jUtli.getStatus(ser2)) {
                            Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser2), Toast.LENGTH_SHORT).show();
                            ModifyActivity.this.finish();
                        } else {
                            Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser2), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        String ser3 = (String) msg.obj;
                        if (jUtli.getStatus(ser3)) {
                            Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser3), Toast.LENGTH_SHORT).show();
                            ModifyActivity.this.finish();
                        } else {
                            Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser3), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        String ser4 = (String) msg.obj;
                        if (jUtli.getStatus(ser4)) {
                            Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser4), Toast.LENGTH_SHORT).show();
                            // Sets the cached Userinfo's paypwdstatus to "1" locally after a
                            // successful set, without fetching the profile again.
                            MyApplication.getUserinfo().setPaypwdstatus("1");
                            ModifyActivity.this.finish();
                        } else {
                            Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser4), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        // Defaults to 0 when the extra is missing, which matches none of the branches below.
        is_yz = getIntent().getIntExtra("is_yz", 0);

        if (is_yz == 2) {
            ((TextView) findViewById(R.id.title)).setText("修改密码");
            initModifyPws();
        } else if (is_yz == 3) {
            ((TextView) findViewById(R.id.title)).setText("修改支付密码");
            initModifyPayPws();
        } else if (is_yz == 4) {
            ((TextView) findViewById(R.id.title)).setText("设置支付密码");
            initPayPws();
        }

        // These two listeners are set in every mode; the forgot-payment-password link gets one
        // only in mode 3, inside initModifyPayPws.
        findViewById(R.id.but_xg).setOnClickListener(this);
        findViewById(R.id.left).setOnClickListener(this);
    }

    private void initModifyPws() {
        lly_modifypws = (LinearLayout) findViewById(R.id.lly_modifypws);
        lly_modifypws.setVisibility(View.VISIBLE);
        et_oldpws = (EditText) findViewById(R.id.et_oldpws);
        et_newpws = (EditText) findViewById(R.id.et_newpsw);
    }

    private void initModifyPayPws() {
        lly_modifypaypws = (LinearLayout) findViewById(R.id.lly_modifypaypws);
        lly_modifypaypws.setVisibility(View.VISIBLE);
        et_oldpaypws = (EditText) findViewById(R.id.et_oldpaypws);
        et_newpaypws = (EditText) findViewById(R.id.et_newpaypsw);
        // The forgot link is wired only here, so its case in onClick can fire only in mode 3.
        findViewById(R.id.forget_paypwd).setOnClickListener(this);
    }

    private void initPayPws() {
        lly_paypws = (LinearLayout) findViewById(R.id.lly_paypws);
        lly_paypws.setVisibility(View.VISIBLE);
        et_paypws = (EditText) findViewById(R.id.et_paypsw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_paypwd:
                Intent inp = new Intent(this, ForgetPwdActivity.class);
                // Type "2" separates this from the login screen's forgot-password entry, which
                // passes "1".
                inp.putExtra("type", "2");
                startActivity(inp);
                break;
            case R.id.but_xg:
                switch (is_yz) {
                    case 2:
                        // Mode 2 posts without a local format check; only the payment-password
                        // modes are checked with MatcherQmpawd.
                        Modifypwd();
                        break;
                    case 3:
                        // Only the new payment password is validated, and the old one is sent as
                        // typed apart from trimming. The trimmed text is both what is checked and
                        // what is sent.
                        if (MatcherUtil.MatcherQmpawd(et_newpaypws.getText().toString().trim())) {
                            ModifyPaypwd();
                        } else {
                            Toast.makeText(this, "支付密码格式不正确", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        if (MatcherUtil.MatcherQmpawd(et_paypws.getText().toString().trim())) {
                            Paypwd();
                        } else {
                            Toast.makeText(this, "支付密码格式不正确", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

                break;
            case R.id.left:
                finish();
                break;
        }
    }

    // 修改密码
    private void Modifypwd() {
        String url = MyApplication.qmUrl + "ajax/qmuser/modifypwd";
        // The login-password change identifies the user by the cached username, sent as "tel", not
        // by the token. MyApplication.getUserinfo() must therefore already hold a profile.
        RequestBody requestBody = new FormBody.Builder().add("oldpassword", et_oldpws.getText().toString().trim())
                .add("newpassword", et_newpws.getText().toString().trim())
                .add("tel", MyApplication.getUserinfo().getUsername())
                .build();
        try {
            OkHttpUtil
                    .getOkHttpUtil()
                    .simplePost(url, requestBody, new MyCallback(handler, 2, this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 修改支付密码
    private void ModifyPaypwd() {
        String url = MyApplication.qmUrl + "ajax/qmuser/modifypaypwd";
        // Unlike Modifypwd, both payment-password requests identify the user by
        // MyApplication.token.
        RequestBody requestBody = new FormBody.Builder().add("newpassword", et_newpaypws.getText().toString().trim())
                .add("oldpassword", et_oldpaypws.getText().toString().trim())
                .add("token", MyApplication.token).build();
        try {
            OkHttpUtil
                    .getOkHttpUtil()
                    .simplePost(url, requestBody,
                            new MyCallback(handler, 3, this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 设置支付密码
    private void Paypwd() {
        String url = MyApplication.qmUrl + "ajax/qmuser/setpaypasswd";
        RequestBody requestBody = new FormBody.Builder().add("paypasswd", et_paypws.getText().toString().trim())
                .add("token", MyApplication.token).build();
        try {
            OkHttpUtil
                    .getOkHttpUtil()
                    .simplePost(url, requestBody, new MyCallback(handler, 4, this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a modal prompt showing nr, and touches outside it do not close it. Its confirm button
     * finishes the activity whenever a mode is set. Both buttons dismiss the dialog stored in the
     * field, which is assigned before show, so a click always finds it.
     */
    private void initDialog(String nr) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishi, null);
        TextView tv_tsnr = (TextView) view.findViewById(R.id.tv_tsnr);
        tv_tsnr.setText(nr);

        TextView tv_off = (TextView) view.findViewById(R.id.tv_off);
        TextView tv_on = (TextView) view.findViewById(R.id.tv_on);

        tv_off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_yz != 0) {
                    finish();
                }
                dialog.dismiss();
            }
        });

        dialog = new Dialog(this, R.style.Translucent_NoTitle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Attached after show, but dismissal can only come later from a button or the back key, so
        // it is still seen. Its parameter shadows the dialog field, and it only logs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("test", "关闭了");

            }
        });
    }
}
