/*
 * Completes an express (type "KD") or freight (type "HC") order. Route, note and cargo details
 * arrive as the "data" map, and the sender and recipient names, phones and item name are typed
 * here. The combined form is posted to the matching submitOrder endpoint. Both requests share the
 * handler and tag 1. On a successful reply, its data is copied into a new map under the keys
 * PaymentActivity reads and sent there as the "map" extra; a failure status shows the server
 * message. type and map are set in onCreate before initView reads the map.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.utils.DateUtil;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;
import com.talbenix.android.utils.ProgressDialogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectActivity extends Activity implements View.OnClickListener {
    /**********************
     * 控件初始化
     ************************/
    private TextView tv_wsorigin, tv_wsend;
    private EditText et_wssender, et_wssenderdh, et_wsgoodsname, et_wsrecipients, et_wsrecipientsdh;

    /**********************
     * 接收数据
     ************************/
    private String type;
    /**
     * Holds the earlier screen's order fields. Which keys are read depends on type: weight only
     * for KD, and models, useCarTime and extService only for HC.
     */
    private Map<String, String> map;

    /**********************
     * 解析数据
     ************************/
    JsonUtli jUtli = new JsonUtli();

    /****
     * Handler
     **/
    private Handler handler = new Handler() {
        // A message whose arg1 is not 200 only dismisses the progress dialog and is otherwise
        // ignored.
        public void handleMessage(Message msg) {
            // Dismissed before the result is checked, so it closes on success and failure alike.
            ProgressDialogUtil.dismissProgressDialog();
            if (msg.arg1 == 200) {
                switch (msg.arg2) {
                    case 1:                                                        // 提交订单
                        String jsonResult = (String) msg.obj;
                        if (jUtli.getStatus(jsonResult)) {
                            JSONObject object = jUtli.getData(jsonResult);
                            // This local map shadows the field, which keeps the incoming order
                            // data.
                            Map<String, String> map = new HashMap<>();
                            try {
                                // If any of these keys is missing, getString throws JSONException.
                                // PaymentActivity is then not started and the user stays on this
                                // screen.
                                map.put("ordernum", object.getString("ordernum"));        //订单号
                                map.put("payMoney", object.getString("payMoney"));
                                map.put("note", object.getString("note"));
                                map.put("startName", object.getString("startName"));
                                map.put("recipientName", object.getString("recipientName"));
                                map.put("recipientTel", object.getString("recipientTel"));
                                map.put("endName", object.getString("endName"));

                                Intent intent = new Intent(PerfectActivity.this, PaymentActivity.class);
                                // HashMap is Serializable, matching the
                                // getSerializableExtra("map") that PaymentActivity uses to read it
                                // back.
                                intent.putExtra("map", (Serializable) map);
                                startActivity(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(PerfectActivity.this, jUtli.getMsg(jsonResult), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    };

    /**********************
     * 系统方法
     ************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect);
        ((TextView) findViewById(R.id.title)).setText("完善信息");
        findViewById(R.id.left).setOnClickListener(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        map = (Map<String, String>) intent.getSerializableExtra("data");
        initView();
    }

    /**********************
     * 初始化控件
     ************************/
    private void initView() {
        tv_wsorigin = (TextView) findViewById(R.id.tv_wsorigin);
        tv_wsorigin.setText(map.get("startName"));
        tv_wsend = (TextView) findViewById(R.id.tv_wsend);
        tv_wsend.setText(map.get("endName"));
        et_wssender = (EditText) findViewById(R.id.et_wssender);
        et_wssenderdh = (EditText) findViewById(R.id.et_wssenderdh);
        et_wsgoodsname = (EditText) findViewById(R.id.et_wsgoodsname);
        et_wsrecipients = (EditText) findViewById(R.id.et_wsrecipients);
        et_wsrecipientsdh = (EditText) findViewById(R.id.et_wsrecipientsdh);

        findViewById(R.id.kd_ws_step).setOnClickListener(this);
    }

    /**********************
     * 点击事件
     ************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kd_ws_step:
                // The four sender and recipient fields are required; the item name may be empty.
                if (TextUtils.isEmpty(et_wssender.getText().toString())
                        || TextUtils.isEmpty(et_wssenderdh.getText().toString())
                        || TextUtils.isEmpty(et_wsrecipients.getText().toString())
                        || TextUtils.isEmpty(et_wsrecipientsdh.getText().toString())) {
                    Toast.makeText(this, "信息不完整，请确认", Toast.LENGTH_SHORT).show();
                } else {
                    // A type other than KD or HC posts nothing.
                    if ("KD".equals(type))                                    //快递订单
                        KDorder();
                    else
                        if ("HC".equals(type))
                        HCorder();                                //货车订单
                }
                break;

            case R.id.left:
                finish();
                break;

            default:
                break;
        }
    }

    /**********************
     * 快递发单（s）
     ************************/
    private void KDorder() {
        String url = MyApplication.qmUrl + "ajax/qmccExpOrder/submitOrder";
        // Route and note come from the incoming map, while the people and the item come from this
        // screen. Weight is sent only for express orders.
        RequestBody requestBody = new FormBody.Builder()
                .add("endLat", map.get("endLat"))                                 //目的地纬度
                .add("endLng", map.get("endLng"))                            //目的地经度
                .add("endName", map.get("endName"))                         //目的地
                .add("startLat", map.get("startLat"))                         //起始地纬度
                .add("startLng", map.get("startLng"))                        //起始地经度
                .add("startName", map.get("startName"))                    //起始地
                .add("note", map.get("note"))                                //备注
                .add("weight", map.get("weight"))                            //重量
                .add("recipientName", et_wsrecipients.getText().toString())    //收件人姓名
                .add("recipientTel", et_wsrecipientsdh.getText().toString())         //收件人电话
                .add("itemName", et_wsgoodsname.getText().toString())         //物品名称
                .add("senderName", et_wssender.getText().toString())         //寄件人姓名
                .add("senderTel", et_wssenderdh.getText().toString())         //寄件人电话
                .add("token", MyApplication.token)
                .build();
        try {
            // Tag 1 is the handler's case 1, shared with HCorder, so both replies take the same
            // path to PaymentActivity.
            OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 1, this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**********************
     * 快递发单（e）
     ************************/

    /**********************
     * 货车、重货下单（s）
     ************************/
    private void HCorder() {
        String url = MyApplication.qmUrl + "ajax/qmccFreightOrder/submitOrder";
        // useCarTime arrives as formatted text. DateUtil.StrToTimeMillis parses it with the
        // pattern yyyy年MM月dd HH:mm:ss, and the result is appended to an empty string so the
        // millisecond number is sent as text.
        RequestBody requestBody = new FormBody.Builder()
                .add("endLat", map.get("endLat"))                                 //目的地纬度
                .add("endLng", map.get("endLng"))                            //目的地经度
                .add("endName", map.get("endName"))                         //目的地
                .add("startLat", map.get("startLat"))                         //起始地纬度
                .add("startLng", map.get("startLng"))                        //起始地经度
                .add("startName", map.get("startName"))                    //起始地
                .add("note", map.get("note"))                                //备注
                .add("models", map.get("models"))                                //车型
                .add("useCarTime", DateUtil.StrToTimeMillis(map.get("useCarTime"), "yyyy年MM月dd HH:mm:ss") + "")            //用车时间
                .add("extService", map.get("extService"))
                .add("recipientName", et_wsrecipients.getText().toString())    //收件人姓名
                .add("recipientTel", et_wsrecipientsdh.getText().toString())         //收件人电话
                .add("itemName", et_wsgoodsname.getText().toString())         //物品名称
                .add("senderName", et_wssender.getText().toString())         //寄件人姓名
                .add("senderTel", et_wssenderdh.getText().toString())         //寄件人电话
                .add("token", MyApplication.token)
                .build();
        try {
            // Same handler and tag as KDorder, so the freight reply is handled identically.
            OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 1, this));
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    /**********************
     * 货车、重货下单（e）
     ************************/
}
