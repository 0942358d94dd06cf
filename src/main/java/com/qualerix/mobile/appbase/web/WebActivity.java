package com.qualerix.mobile.appbase.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.qualerix.mobile.R;
import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.widget.TitleBar;

/**
 * The app's web page: opened by an http or https link, which its WebView loads under a title bar
 * that shows the "title" extra.
 */
public class WebActivity extends QualerixActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_web;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        ((TitleBar) findViewById(R.id.web_title_bar)).setTitle(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.web_view)).loadUrl(String.valueOf(getIntent().getData()));
    }

    @Override
    public String getModuleName() {
        return "appbase";
    }
}
