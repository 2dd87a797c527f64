/*
 * Sends a Message to a remote Messenger and reports the outcome to a listener. A reply that
 * reaches the per-request replyTo handler calls onSuccess, and an exception from send calls
 * onFailed. A null listener is skipped in both cases.
 */
package com.prisanex.changer.service.keepAlive;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.belrovio.util.CommonLog;
import com.prisanex.changer.APP_CONSTS;

public class MessagerProxy {

    Messenger messager;

    public MessagerProxy(IBinder service) {
        messager = new Messenger(service);
    }

    public void request(Message message, ReqeustListener listener) {
        // A new reply Messenger is made for each request on the caller's Looper, so request must
        // be called from a thread that has one.
        message.replyTo = new Messenger(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (listener != null) listener.onSuccess(msg);
            }
        });
        try {
            messager.send(message);
            CommonLog.createLog("KeepAliveHelperService", APP_CONSTS.debug).i("send message to server success");
        } catch (Exception e) {
            e.printStackTrace();
            // onFailed runs before request returns, on the caller's thread.
            if (listener != null) listener.onFailed(e);
        }
    }

    public interface ReqeustListener {
        public void onSuccess(Message msgResult);
        public void onFailed(Throwable throwable);
    }
}
