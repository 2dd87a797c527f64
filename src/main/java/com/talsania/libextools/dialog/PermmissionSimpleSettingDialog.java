/*
 * Shows a permission prompt in an AlertDialog built from dialog_permission_forward_content, with a
 * transparent window background and outside touches disabled. The constructor inflates the layout
 * and calls the overridable initViewsAndInitListners, which caches the views and sets default
 * button actions. The left button dismisses; the right one dismisses and opens this app's system
 * details screen. Fluent setters change text, background or listeners and return this, cast to the
 * caller's type. show sizes the window to three quarters of the screen width.
 */
package com.talsania.libextools.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsania.libextools.R;

import java.util.Arrays;

public class PermmissionSimpleSettingDialog {
    public AlertDialog dialog;
    public TextView titleTxt, dialogContentTxt, cancelBtn, setBtn;
    View bgBindView;

    public PermmissionSimpleSettingDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_forward_content, null);
        dialog = builder.setView(view).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // Runs from the constructor, so an override executes before the subclass's own field
        // initializers and constructor body.
        initViewsAndInitListners(view);
    }

    protected void initViewsAndInitListners(View contentView) {
        titleTxt = contentView.findViewById(R.id.dialogTitle);
        dialogContentTxt = contentView.findViewById(R.id.dialogContent);
        cancelBtn = contentView.findViewById(R.id.cancelBtn);
        setBtn = contentView.findViewById(R.id.setBtn);
        bgBindView = contentView.findViewById(R.id.bgBindView);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", v.getContext().getPackageName(), null));
                v.getContext().startActivity(intent);
            }
        });
    }

    public void show() {
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is set on the live window attributes after show(). On a 1080-pixel-wide display it
        // becomes (int)(1080 * 0.75) = 810.
        params.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.75f);
        dialog.getWindow().setAttributes(params);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public <T extends PermmissionSimpleSettingDialog> T setTitle(Object title) {
        // (T) this is unchecked: the caller's expected type decides the cast, and a type this
        // object is not fails with ClassCastException where the result is used. A null title
        // changes nothing, and an Integer is used as a string resource id.
        if (null == title) return (T) this;
        if (title instanceof String) this.titleTxt.setText(title.toString());
        if (title instanceof Integer) this.titleTxt.setText(Integer.parseInt(title.toString()));
        return (T) this;
    }

    public <T extends PermmissionSimpleSettingDialog> T setPermissionString(String appName, String... permissions) {
        // Arrays.toString brackets the names, so CAMERA and RECORD_AUDIO give [CAMERA,
        // RECORD_AUDIO], and no names give [].
        String permission = Arrays.toString(permissions);
        // An empty or null appName falls back to the application label. If that lookup throws or
        // still yields empty text, a fixed default name is used.
        if (TextUtils.isEmpty(appName)) {
            try {
                appName = String.valueOf(dialog.getContext().getPackageManager().getApplicationLabel(dialog.getContext().getApplicationInfo()));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(appName)) {
            appName = "应用";
        }
        // The four %s slots take appName, the permission list twice, then appName again.
        String content = String.format("%s使用的%s权限是您使用该功能的必要权限。万能WiFi伴侣不会将该权限用于与该功能无关的内容。操作步骤:\n1、请点击“去设置”\n2、在“权限”中开启“%s”权限，以正常使用%s。",
                appName, permission, permission, appName);
        dialogContentTxt.setText(content);
        return (T) this;
    }

    /**
     * An Integer is a drawable resource id, and a Bitmap is wrapped using the view's Resources for
     * density. Any other type, including null, leaves the background unchanged.
     */
    public <T extends PermmissionSimpleSettingDialog> T setDialogBg(Object bgImgID) {
        if (bgImgID instanceof Integer) {
            bgBindView.setBackgroundResource((Integer) bgImgID);
        } else if (bgImgID instanceof Bitmap) {
            bgBindView.setBackgroundDrawable(new BitmapDrawable(bgBindView.getResources(), (Bitmap) bgImgID));
        } else if (bgImgID instanceof Drawable) {
            bgBindView.setBackgroundDrawable((Drawable) bgImgID);
        }
        return (T) this;
    }

    /**
     * 设置提示内容
     *
     * @param content
     * @return
     */
    public <T extends PermmissionSimpleSettingDialog> T setTipContent(String content) {
        this.dialogContentTxt.setText(content);
        return (T) this;
    }

    /**
     * 设置左右按钮名称
     *
     * @param text
     * @return
     */
    public <T extends PermmissionSimpleSettingDialog> T setLeftBtnText(String text) {
        cancelBtn.setText(text);
        return (T) this;
    }

    public <T extends PermmissionSimpleSettingDialog> T setRightBtnText(String text) {
        setBtn.setText(text);
        return (T) this;
    }

    /**
     * 设置左右按钮点击监听器
     *
     * @param listener
     * @return
     */
    public <T extends PermmissionSimpleSettingDialog> T setCancelListener(View.OnClickListener listener) {
        // Replaces the default listener. dismiss() is called virtually, so a subclass override of
        // it runs before the optional callback.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return (T) this;
    }

    public <T extends PermmissionSimpleSettingDialog> T setSettingListener(View.OnClickListener listener) {
        // Replaces the default that opens the app details screen, so that screen opens only if the
        // given listener starts it.
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return (T) this;
    }
}
