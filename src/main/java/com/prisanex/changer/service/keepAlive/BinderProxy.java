/*
 * Builds a Messenger binder from three callbacks: each incoming message goes to doRequest, and the
 * result is sent to that message's replyTo. responseSuccess runs after the send works, and
 * responseFailed runs if it throws RemoteException.
 */
package com.prisanex.changer.service.keepAlive;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class BinderProxy {
    public IBinder build() {
        // Handler() takes the calling thread's Looper, so build must run on a thread that has one,
        // such as the main thread where onBind runs.
        return new Messenger(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Message msgResult = doRequest(msg);
                try {
                    msg.replyTo.send(msgResult);
                    responseSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    responseFailed(e);
                }
            }
        }).getBinder();
    }

    public abstract Message doRequest(Message msg);

    public abstract  void responseSuccess();

    public abstract void responseFailed(Throwable throwable);
}
