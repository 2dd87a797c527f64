/*
 * Shows a local HTML page in a WebView under a given title, with a back button and a status bar
 * spacer. Callers start it through openUrl, which puts the title and URL into the intent extras
 * under TITLE and URL, and initViews reads them back.
 */
package com.prisanex.changer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisanex.changer.service.util.StatusBarUtil;
import com.prisanex.changer.R;

public class LoadLocalHtmlWebActivity extends BaseActivity {
    public static final String TITLE = "title";
    public static final String URL = "url";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initViews();
        initListeners();
    }

    private void initListeners() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initViews() {
        // getExtras returns null when the activity is started without extras, and the next line
        // would then throw. Starting it through openUrl always supplies both extras.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString(TITLE);
        String url = extras.getString(URL);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        TextView subTitle = findViewById(R.id.subTitle);
        // For an app name N, the subtitle reads "N(以下称'本应用')".
        subTitle.setText(String.format("%s(以下称'本应用')",getResources().getString(R.string.app_name)));
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(url);
        View emptyView = findViewById(R.id.emptyView);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        linearParams.height = StatusBarUtil.getStatusBarHeight(this);
        emptyView.setLayoutParams(linearParams);
    }

    /**
     * This is the entry point for the screen: title and URL go into the intent extras under the
     * TITLE and URL keys, which initViews reads back.
     */
    public static void openUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, LoadLocalHtmlWebActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }
}
