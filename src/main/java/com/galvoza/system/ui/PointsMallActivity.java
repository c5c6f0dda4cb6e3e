/*
 * Shows the points exchange store page inside a WebView, with the stored login key added to the
 * page address. onCreate opens a loading dialog before the page starts loading, and the
 * WebViewClient attached in setData closes it whenever a page finishes. Links clicked in the page
 * load back into the same WebView.
 */
package com.galvoza.system.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privotix.youzhai.R;

/**
 * 兑换积分
 */
public class PointsMallActivity extends BaseActivity {
    /** 积分商城 */
    private WebView points_mall_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_points_mall);
        // This dialog is closed by onPageFinished in the WebViewClient set up in setData, so it
        // stays up while the first page loads.
        showLoadingDialog();
        initView();
        initListener();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 初始化布局组件
    private void initView() {
        initTopView();
        setLeftButton();
        setTitle("积分兑换");
        setRightButton(false);
        points_mall_web = (WebView) findViewById(R.id.points_mall_web);
        // 适配webView
        if (Build.VERSION.SDK_INT < 16) {
            // Below API 16 the background is fully transparent (0); from 16 up it is black with
            // alpha 1 of 255, which is nearly invisible but not zero.
            points_mall_web.setBackgroundColor(0);
        } else {
            // 每像素8bit：透明度1，R0，G0，B0
            points_mall_web.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
    }

    // 设置数据
    @SuppressLint("SetJavaScriptEnabled")
    private void setData() {

        points_mall_web.getSettings().setJavaScriptEnabled(true);
        // The key is taken from configEntity when setData runs, so the page gets whatever login
        // key is loaded at that moment.
        points_mall_web.loadUrl("https://shop.example/app/index.php?act=pointprod&key="+configEntity.key);
        points_mall_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps navigation inside this WebView
                // rather than passing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                disMissDialog();
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        initSideBarListener();
    }
}
