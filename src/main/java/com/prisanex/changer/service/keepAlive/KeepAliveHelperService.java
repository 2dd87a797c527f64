/*
 * One of two services that bind to each other and keep messaging; this one binds WantAliveService
 * when created. On connecting it wraps the remote binder in a MessagerProxy and starts a Handler
 * loop that sends a message with what 12580 every MSG_LOOP_TIME milliseconds. On disconnect or a
 * failed send it binds again. The loop runs until onDestroy removes its callbacks and unbinds. Its
 * own binder answers any message with what 12580.
 */
package com.prisanex.changer.service.keepAlive;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.belrovio.util.CommonLog;
import com.prisanex.changer.APP_CONSTS;

public class KeepAliveHelperService extends Service {
    MessagerProxy messenger;
    Handler handler;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //当与服务建立连接，通过MessagerProxy将IBinder对象接收到
            //通过binder对象与远程service通信
            messenger = new MessagerProxy(service);
            // Starts the repeating send loop unless it already runs; onDestroy stops it.
            loopSendMsg();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            //客户端与服务通信中断，此时重新绑定
            bindService(new Intent(KeepAliveHelperService.this, WantAliveService.class), this, Context.BIND_AUTO_CREATE);
            // Rebinding passes this same connection; the loop already running goes on.
            loopSendMsg();
        }
    };

    private void sendMsgToServer() {
        // messenger stays null until the first connection, so ticks before it send nothing.
        if (messenger == null) {
            return;
        }
        // The reply is ignored; only a failure to send leads to a new bind.
        messenger.request(Message.obtain(null, 12580), new MessagerProxy.ReqeustListener() {
            @Override
            public void onSuccess(Message msgResult) {
            }

            @Override
            public void onFailed(Throwable throwable) {
                //发送失败时重新绑定对方服务
                bindService(new Intent(KeepAliveHelperService.this, WantAliveService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                loopSendMsg();
            }
        });
    }

    void loopSendMsg() {
        // One loop is enough: later calls, on a new connection or a failed send, leave it running.
        if (handler != null) {
            return;
        }
        // The Handler uses the main thread's Looper, since connection callbacks arrive on the main
        // thread, and a failed send calls back here from inside the loop on that same thread.
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendMsgToServer();
                // Reposts itself every MSG_LOOP_TIME milliseconds until the service is destroyed.
                handler.postDelayed(this, KEEP_ALIVE_CONSTS.MSG_LOOP_TIME);
            }
        });

    }

    @Override
    public void onCreate() {
        super.onCreate();
        //绑定对方进程的服务
        bindService(new Intent(this, WantAliveService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is null if no connection ever happened, and then there is no loop to stop.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unbindService(serviceConnection);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BinderProxy() {
            @Override
            public Message doRequest(Message message) {
                CommonLog.createLog("KeepAliveHelperService", APP_CONSTS.debug).i("accept request msg id : " + message.what);
                // The answer is always what 12580, no matter which id the request carried.
                return Message.obtain(null, 12580);
            }

            @Override
            public void responseSuccess() {

            }

            @Override
            public void responseFailed(Throwable throwable) {

            }
        }.build();
    }
}
