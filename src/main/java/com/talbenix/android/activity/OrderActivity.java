/*
 * Lists the signed-in user's orders, fetched with MyApplication.token and shown through
 * OrderAdapter. Replies reach mHandler by tag. Tag 1 carries the order list, which is parsed into
 * OrderBean objects and pushed to the adapter. Tag 2 answers an order action from Confirmcomplete,
 * and its success triggers a full reload. Each request shows the shared progress dialog, and each
 * 200 or 404 reply dismisses it.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.adapter.OrderAdapter;
import com.talbenix.android.bean.OrderBean;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;
import com.talbenix.android.utils.ProgressDialogUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 用户订单
 */
public class OrderActivity extends Activity implements View.OnClickListener {
    JsonUtli jsonUtli = new JsonUtli();
    private ListView lv_order;
    private OrderAdapter adapter;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 200) {
                String str = (String) msg.obj;
                switch (msg.arg2) {
                    case 1:
                        ProgressDialogUtil.dismissProgressDialog();
                        // A false status leaves the current list as it is and shows no message.
                        if (jsonUtli.getStatus(str)) {
                            List<Object> list = jsonUtli.getBeanlist(
                                    jsonUtli.getDatas(str), OrderBean.class);
                            adapter.Update(list);
                        }
                        break;
                    case 2:
                        ProgressDialogUtil.dismissProgressDialog();
                        if (jsonUtli.getStatus(str)) {
                            initHttp();
                        }
                        break;

                    default:
                        break;
                }
            } else if (msg.arg1 == 404) {
                Toast.makeText(OrderActivity.this, "未知错误", Toast.LENGTH_SHORT)
                        .show();
                ProgressDialogUtil.dismissProgressDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ((TextView) findViewById(R.id.title)).setText("订单");
        findViewById(R.id.left).setOnClickListener(this);
        // The request goes out before initView creates the adapter. Replies are handled through
        // mHandler on the main thread, which cannot run them until onCreate returns, so adapter is
        // set before case 1 uses it.
        initHttp();
        initView();
    }

    private void initView() {
        lv_order = (ListView) findViewById(R.id.lv_order);
        adapter = new OrderAdapter(this);
        lv_order.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;

            default:
                break;
        }
    }

    private void initHttp() {
        ProgressDialogUtil.showProgressDialog(this);

        RequestBody body = new FormBody.Builder().add("token", MyApplication.token).build();

        String url = MyApplication.qmUrl + "ajax/qmccOrder/allList";

        try {
            OkHttpUtil.getOkHttpUtil().simplePost(url, body, new MyCallback(mHandler, 1, this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 向给定的接口路径提交订单操作，成功后刷新订单列表
    public void Confirmcomplete(String u, String ordernum) {
        ProgressDialogUtil.showProgressDialog(this);
        RequestBody body = new FormBody.Builder().add("ordernum", ordernum).add("token", MyApplication.token).build();
        String url = MyApplication.qmUrl + u;
        try {
            OkHttpUtil.getOkHttpUtil().simplePost(url, body, new MyCallback(mHandler, 2, this));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
