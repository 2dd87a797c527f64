/*
 * Shows a permission tip built from its own dialog_permission_tip layout. It uses AlertDialog and
 * button fields that hide the superclass's same-named ones, and overrides show, dismiss and the
 * fluent setters to act on them. The superclass constructor still builds a separate dialog, but
 * its wiring step is empty here, so the superclass's settings-screen action never applies.
 */
package com.talsania.libextools.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talsania.libextools.R;

public class PermissionDialog extends PermmissionSimpleSettingDialog {
    AlertDialog dialog;
    TextView titleView ,cancelBtn ,setBtn,dialogContent;
    public PermissionDialog(Context context) {
        super(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_tip, null);
        dialog = builder.setView(view).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not close it; the buttons or the back key still do.
        dialog.setCanceledOnTouchOutside(false);
        initViews(view);
        initListeners();
    }
    private void initListeners() {
        // Both buttons only dismiss until setCancelListener or setSettingListener replaces these
        // listeners.
        View.OnClickListener onClickListener = v -> dialog.dismiss();
        setBtn.setOnClickListener(onClickListener);
        cancelBtn.setOnClickListener(onClickListener);
    }
    private void initViews(View view) {
        titleView = view.findViewById(R.id.dialogTitle);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        setBtn = view.findViewById(R.id.setBtn);
        dialogContent = view.findViewById(R.id.dialogContent);
        // The inherited setPermissionString and setDialogBg write to these superclass fields.
        dialogContentTxt = dialogContent;
        bgBindView = view;
    }

    @Override
    public void show() {
        dialog.show();
    }
    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public <T extends PermmissionSimpleSettingDialog> T setTitle(Object title) {
        if (null == title) return (T) this;
        if (title instanceof String) titleView.setText(title.toString());
        // An Integer is used as a string resource id; any other non-String type leaves the title
        // unchanged.
        if (title instanceof Integer) titleView.setText(Integer.parseInt(title.toString()));
        return (T) this;
    }
    @Override
    public <T extends PermmissionSimpleSettingDialog> T setTipContent(String content) {
        this.dialogContent.setText(content);
        return (T) this;
    }
    /**
     * Gravity is set before delegating; the cast holds because setTipContent returns this.
     */
    public PermissionDialog setTipContent(String content, int gravity) {
        dialogContent.setGravity(gravity);
        return (PermissionDialog) setTipContent(content);
    }
    @Override
    public <T extends PermmissionSimpleSettingDialog> T setLeftBtnText(String text) {
        cancelBtn.setText(text);
        return (T) this;
    }
    @Override
    public <T extends PermmissionSimpleSettingDialog> T setRightBtnText(String text) {
        setBtn.setText(text);
        return (T) this;
    }
    @Override
    public <T extends PermmissionSimpleSettingDialog> T setCancelListener(View.OnClickListener listener) {
        // Replaces the earlier listener. The dialog is dismissed before the callback runs, and a
        // null listener leaves only the dismiss.
        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null)
                listener.onClick(v);
        });
        return (T) this;
    }
    @Override
    public <T extends PermmissionSimpleSettingDialog> T setSettingListener(View.OnClickListener listener) {
        setBtn.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return (T) this;
    }

    /**
     * The superclass constructor calls this before this class's fields are assigned, so it must
     * not touch them; the views are wired in initViews instead.
     */
    @Override
    protected void initViewsAndInitListners(View contentView) {

    }
}
