/*
 * Shows an order's payment summary, passed in as the "map" extra, and lets the user pay from the
 * in-app balance. The amount is read once in initView, while the balance is reread from
 * MyApplication's user info in every onResume. Returning from WalletActivity after a top-up
 * therefore refreshes the balance before the pay button compares the two. initSuccess switches the
 * button to a paid, unclickable state and shows a success dialog that can open OrderActivity.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.view.mypopwindow.QmbPopwindow;

import java.util.Map;

/**
 * 付款界面
 */
public class PaymentActivity extends Activity implements View.OnClickListener {
    /**
     * 控件初始化
     **/
    private Button but_recharge;
    private Dialog dialog;
    private TextView tv_balance;
    private QmbPopwindow popwindow;

    /**
     * 接收数据
     **/
    private Map<String, String> map;
    /**
     * Both amounts are in the same raw unit and divided by 100 only for display, so onClick can
     * compare them directly.
     */
    private double paymoney, balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        ((TextView) findViewById(R.id.title)).setText("钱包");
        findViewById(R.id.left).setOnClickListener(this);
        popwindow = new QmbPopwindow(this);
        // Must be set before initView, which reads payMoney, note, the place names and the
        // recipient from it; PerfectActivity fills exactly these keys plus ordernum.
        map = (Map<String, String>) getIntent().getSerializableExtra("map");
        initView();
    }

    /**
     * 初始化控件
     **/
    private void initView() {
        but_recharge = (Button) findViewById(R.id.but_recharge);
        but_recharge.setOnClickListener(this);
        tv_balance = (TextView) findViewById(R.id.tv_balance);

        // For example, a payMoney of "1250" is shown as 12.5.
        paymoney = Double.parseDouble(map.get("payMoney"));
        ((TextView) findViewById(R.id.pay_money)).setText(paymoney / 100 + "");
        ((TextView) findViewById(R.id.pay_remarks)).setText(map.get("note"));                 //备注
        ((TextView) findViewById(R.id.pay_startname)).setText(map.get("startName"));          //物品起始地
        ((TextView) findViewById(R.id.recipient_name_tel)).setText(map.get("recipientName") + " " + map.get("recipientTel"));
        ((TextView) findViewById(R.id.pay_endname)).setText(map.get("endName"));              //物品目的地
    }

    /**
     * 系统方法，重新获取余额
     **/
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on every return to this screen, so balance and
        // tv_balance are current before any tap on the pay button.
        balance = Double.parseDouble(MyApplication.getUserinfo().getQmccmoney());
        tv_balance.setText("￥：" + (balance / 100));
    }

    /**
     * 点击事件
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_recharge:
                // A balance that covers the amount pays; a smaller one opens the wallet.
                if (balance >= paymoney)
                    popwindow.showAsDropDown(v, map.get("ordernum"));
                else
                    startActivity(new Intent(this, WalletActivity.class));
                break;

            case R.id.left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 付款成功
     **/
    public void initSuccess() {
        // 加载布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_success, null);
        but_recharge.setText("已支付");
        but_recharge.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
        but_recharge.setClickable(false);
        view.findViewById(R.id.iv_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaymentActivity.this, OrderActivity.class));
            }
        });
        // A new dialog is built on each call and kept in the field so the close icon's listener
        // can dismiss it.
        dialog = new Dialog(this, R.style.Translucent_NoTitle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
