/*
 * Feedback screen drawn under a transparent status bar. A spacer view is sized to the status bar
 * height so content starts below it. Back leaves the screen, and send hands the trimmed text to
 * the system share chooser, refusing empty input with a toast.
 */
package com.prisanex.changer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prisanex.changer.R;
import com.prisanex.changer.service.util.StatusBarUtil;

/**
 * 用户反馈: the text is handed to an app the user picks from the system's send chooser.
 */
public class UserFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //设置状态栏字体黑色
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        setContentView(R.layout.activity_user_feedback);
        View emptyView = findViewById(R.id.emptyView);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        // The height is in pixels. The cast assumes emptyView's parent is a LinearLayout, or
        // ClassCastException is thrown.
        linearParams.height = StatusBarUtil.getStatusBarHeight(this);
        emptyView.setLayoutParams(linearParams);
        findViewById(R.id.backBtn).setOnClickListener(v -> onBackPressed());
        EditText feedbackInput = findViewById(R.id.feedbackInput);
        findViewById(R.id.sendBtn).setOnClickListener(v -> {
            // The text is trimmed, so input made only of spaces counts as empty.
            String content = feedbackInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            // createChooser shows the app picker every time. The app sends nothing itself and
            // awaits no result.
            startActivity(Intent.createChooser(intent, "发送反馈"));
        });
    }
}
