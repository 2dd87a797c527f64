package ad.sdk.support.core.compliance.download;

import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Asks the user to confirm an ad's app download; the answer goes to the SDK's callback and to the
 * given one.
 */
public class DownloadConfirmHelper {

    public static DownloadConfirmListener createListener(final DownloadConfirmCallBack callBack) {
        // The dialog is cancelable by default and sets no cancel listener, so dismissing it with
        // back or an outside tap answers neither callback.
        return (activity, appName, infoUrl, sdkCallBack) -> new AlertDialog.Builder(activity)
                .setMessage("确定下载" + appName + "吗？")
                .setPositiveButton("下载", (dialog, which) -> {
                    // On both buttons the SDK's callback is answered before the given one.
                    sdkCallBack.onConfirm();
                    callBack.onConfirm();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    sdkCallBack.onCancel();
                    callBack.onCancel();
                })
                .show();
    }
}
