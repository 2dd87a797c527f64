/*
 * Keeps two services bound with BIND_AUTO_CREATE and pings each over a Messenger wrapper: the want
 * service gets what 12588 and the helper service gets what 12586. The MessagerProxy fields are
 * filled only by onServiceConnected, and each send method returns early while its field is null,
 * which is why the first sends are delayed. On disconnect a connection binds again and sends at
 * once, and a failed request also binds again.
 */
package com.prisanex.changer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.prisanex.changer.service.keepAlive.KeepAliveHelperService;
import com.prisanex.changer.service.keepAlive.MessagerProxy;
import com.prisanex.changer.service.keepAlive.WantAliveService;

public class APPStartServerProxy {
    MessagerProxy wantProxy, helperProxy;

    ServiceConnection wantConn, helperConn;

    Intent wantIntent, helperIntent;

    Application app;

    public APPStartServerProxy(Application app) {
        this.app = app;
    }

    public void startServices() {
        // new Handler() takes the calling thread's looper, so startServices has to be called on a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler();
        wantIntent = new Intent(app, WantAliveService.class);
        wantConn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // wantProxy is not cleared on disconnect, so this send goes through the previous
                // proxy; a failure there lands in the onFailed path of sendMsgToWant, which binds
                // and retries.
                app.bindService(wantIntent, wantConn, Context.BIND_AUTO_CREATE);
                sendMsgToWant();
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                wantProxy = new MessagerProxy(service);
            }
        };

        app.bindService(wantIntent, wantConn, Context.BIND_AUTO_CREATE);
        // The 400 ms delay gives onServiceConnected time to assign wantProxy before the first
        // request is sent; if it has not, that request is skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMsgToWant();
            }
        }, 400);

        helperIntent = new Intent(app, KeepAliveHelperService.class);
        helperConn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                app.bindService(helperIntent, helperConn, Context.BIND_AUTO_CREATE);
                sendMsgToHelper();
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                helperProxy = new MessagerProxy(service);
            }
        };

        app.bindService(helperIntent, helperConn, Context.BIND_AUTO_CREATE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMsgToHelper();
            }
        }, 400);
    }

    private void sendMsgToHelper() {
        if (helperProxy == null) {
            return;
        }
        helperProxy.request(Message.obtain(null, 12586), new MessagerProxy.ReqeustListener() {
            @Override
            public void onSuccess(Message reponse) {

            }

            @Override
            public void onFailed(Throwable cause) {
                // A failed helper request binds the helper again and then sends the want message,
                // not a new helper message.
                app.bindService(helperIntent, helperConn, Context.BIND_AUTO_CREATE);
                sendMsgToWant();
            }
        });
    }

    /**
     * Sends what 12588 to the want service. On failure it rebinds and sends again 400 ms later,
     * once the rebind has had time to hand over a new wantProxy.
     */
    void sendMsgToWant() {
        if (wantProxy == null) {
            return;
        }
        wantProxy.request(Message.obtain(null, 12588), new MessagerProxy.ReqeustListener() {
            @Override
            public void onSuccess(Message reponse) {

            }

            @Override
            public void onFailed(Throwable cause) {
                // Each failure schedules another try 400 ms later, so a service that keeps failing
                // is retried every 400 ms.
                app.bindService(wantIntent, wantConn, Context.BIND_AUTO_CREATE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendMsgToWant();
                    }
                }, 400);
            }
        });
    }
}
