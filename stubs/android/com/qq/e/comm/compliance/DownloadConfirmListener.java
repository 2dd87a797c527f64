// Stand-in for the GDT ad SDK's DownloadConfirmListener: asked before an ad's app is downloaded.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, String appName, String infoUrl, DownloadConfirmCallBack callBack);
}
