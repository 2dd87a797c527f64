/*
 * Shows an about screen with the app version and a back button. The status bar is made translucent
 * with dark text, and a spacer view is set to the status bar height so the content starts below
 * it.
 */
package com.prisanex.changer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovio.util.CommonUtil;
import com.prisanex.changer.R;
import com.prisanex.changer.service.util.StatusBarUtil;

public class AboutUSActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //设置状态栏字体黑色
        StatusBarUtil.setStatusBarDarkTheme(this,true);
        // The layout must be set before initViews, because initViews looks up views that only
        // exist after inflation.
        setContentView(R.layout.activity_about_us);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        initViews();
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        View emptyView = findViewById(R.id.emptyView);
        // The cast assumes emptyView sits in a LinearLayout. Any other parent type would throw
        // ClassCastException here.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)emptyView.getLayoutParams();
        linearParams.height = statusBarHeight;
        emptyView.setLayoutParams(linearParams);

        TextView appVersionName = findViewById(R.id.appVersionName);
        // The label is "版本" followed directly by the version name, with no separator.
        appVersionName.setText("版本"+ CommonUtil.getVersionName(this));

    }
}
