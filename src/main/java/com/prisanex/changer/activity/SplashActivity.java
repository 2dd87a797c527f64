/*
 * Launch flow in three cases. A foreground-return launch finishes at once. A stored agreement flag
 * skips straight on. Otherwise a non-cancelable dialog with clickable links to the two bundled
 * HTML pages waits for a choice. Agreeing stores the flag, then toIndex starts the keep-alive
 * work, opens IndexActivity and closes this screen.
 */
package com.prisanex.changer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prisanex.changer.APP;
import com.prisanex.changer.R;
import com.sdk.tool.CustomSharePerferences;

/**
 * Launcher: a new user must agree to the user agreement and the privacy policy before the main
 * screen opens; declining closes the app.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened by APP when the app comes back to the foreground: finishing returns to the
        // screen the user was on.
        if (getIntent().getBooleanExtra("is_back_to_front", false)) {
            finish();
            return;
        }
        // Once this flag is true, every later launch skips the dialog.
        if (CustomSharePerferences.get(APP.USER_HAD_AGREE_PRO, false)) {
            toIndex();
            return;
        }
        setContentView(R.layout.activity_splash);
        showAgreementDialog();
    }

    private void showAgreementDialog() {
        SpannableStringBuilder content = new SpannableStringBuilder("感谢您使用本应用！请您在使用前仔细阅读");
        appendLink(content, "《用户协议》", "用户协议", "file:///android_asset/yhxy_hx.html");
        content.append("和");
        appendLink(content, "《隐私政策》", "隐私政策", "file:///android_asset/yszc_hx.html");
        content.append("，点击“同意”即表示您已阅读并同意全部条款。");
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("用户协议和隐私政策")
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> {
                    // Saved before toIndex, so the next launch goes straight to the main screen.
                    CustomSharePerferences.put(APP.USER_HAD_AGREE_PRO, true);
                    toIndex();
                })
                .setNegativeButton("不同意", (d, which) -> finish())
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendLink(SpannableStringBuilder content, String text, final String title, final String url) {
        // The span runs from the old end to the new end, covering just the appended text. For
        // example, after the 19-character lead-in, 《用户协议》 spans 19 to 25.
        int start = content.length();
        content.append(text);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The dialog is not dismissed, so it is still waiting when the user comes back
                // from the page.
                LoadLocalHtmlWebActivity.openUrl(SplashActivity.this, title, url);
            }
        }, start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toIndex() {
        ((APP) getApplication()).startKeepAlive();
        startActivity(new Intent(this, IndexActivity.class));
        // Finishing removes the splash from the back stack, so Back from IndexActivity does not
        // return here.
        finish();
    }
}
