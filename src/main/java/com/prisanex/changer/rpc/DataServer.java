/*
 * Serves a small key-value store over line-based sockets bound to 127.0.0.1. startServer binds the
 * first free port above 6666 on its own thread and publishes it in the static port that DataClient
 * reads. It then reports success and accepts clients, giving each its own thread. Every connection
 * reads one request line at a time and answers heartbeat, set, get and remove against one map
 * shared by all connections, ending on close or end of stream. stopServer clears that map and
 * closes the listening socket to end the accept loop.
 */
package com.prisanex.changer.rpc;

import android.text.TextUtils;

import com.belrovio.util.CommonLog;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.rpc.data.RequestData;
import com.prisanex.changer.rpc.data.ResponseData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

public class DataServer {

    /**
     * Static and rewritten on each start with the port actually bound, so clients must read it
     * after success.
     */
    public static int port = 6666;

    /**
     * volatile so the stopping thread sees the socket bound by the server thread, and the server
     * thread sees loop turn false.
     */
    volatile ServerSocket ss = null;
    volatile boolean loop = true;

    public void startServer(final ServerStartListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    startServerAction(listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    // After stopServer, closing ss makes accept throw; loop is then false, so that
                    // expected exception is not reported as a failure.
                    if (loop) {
                        listener.failed(e);
                    }
                }
            }
        }).start();
    }

    public void startServerAction(ServerStartListener listener) throws IOException {
        port = 6666;
        while (ss == null) {
            try {
                // Pre-increment: the first port tried is 6667, then 6668 and so on while
                // BindException repeats; any other IOException ends the start.
                ss = new ServerSocket(++port, 50, InetAddress.getByName("127.0.0.1"));
            } catch (BindException e) {
                // the port is in use: try the next one
            }
        }
        CommonLog.createLog("DataServer", APP_CONSTS.debug)
                .i("server start : port : " + port);
        // success runs on the server thread, before the first accept.
        listener.success();
        try {
            while (loop) {
                Socket s = ss.accept();
                CommonLog.createLog("DataServer", APP_CONSTS.debug)
                        .i("client connect : " + s);
                // One thread per client, so a slow connection does not block accepting others.
                new Thread(new InvokeClientRequestRunnable(s)).start();
            }
        } finally {
            ss.close();
        }

    }

    public void stopServer() {
        loop = false;
        InvokeClientRequestRunnable.datas.clear();
        try {
            // ss is still null until the server thread has bound its port; that thread then sees
            // loop false and closes it
            if (ss != null) {
                ss.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static class InvokeClientRequestRunnable implements Runnable {

        Socket s;
        /**
         * Static, so a value set through one connection is visible to every other and stays until
         * stopServer clears it.
         */
        static ConcurrentHashMap<String, String> datas = new ConcurrentHashMap<String, String>();
        BufferedWriter bw;
        BufferedReader br;

        public InvokeClientRequestRunnable(Socket s) throws IOException {
            this.s = s;
            bw = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "utf-8"));
            br = new BufferedReader(new InputStreamReader(s.getInputStream(), "utf-8"));
        }

        @Override
        public void run() {
            try {
                RequestData data;
                // a closed stream or an empty line reads as null and ends the connection like close
                while ((data = readParam()) != null && !"close".equals(data.bid)) {
                    if ("heartbeat".equals(data.bid)) {
                        returnData(new ResponseData("200", null, "heartbeat return"));
                        continue;
                    }
                    if ("set".equals(data.bid)) {
                        // ConcurrentHashMap rejects null keys and values with
                        // NullPointerException, which the IOException catch does not cover, so the
                        // thread ends and finally closes the socket.
                        datas.put(data.key, data.value);
                        returnData(new ResponseData("200", null, null));
                        continue;
                    }
                    if ("get".equals(data.bid)) {
                        String result = datas.get(data.key);
                        // A missing key and a stored empty string both answer 500 with a not-found
                        // message.
                        if (TextUtils.isEmpty(result)) {
                            returnData(new ResponseData("500", "找不到数据", null));
                        } else {

                            returnData(new ResponseData("200", null, result));
                        }
                        continue;
                    }
                    // Any bid besides these four and close gets no reply at all.
                    if ("remove".equals(data.bid)) {
                        datas.remove(data.key);
                        returnData(new ResponseData("200", null, null));
                    }
                }
                // Acknowledges close so the client, which waits for one reply per request, can
                // finish and close its side.
                returnData(new ResponseData("200", null, null));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        void returnData(ResponseData responseData) throws IOException {
            if (responseData == null) {
                return;
            }
            String result = responseData.toString();
            CommonLog.createLog("DataServer", APP_CONSTS.debug)
                    .i("server write data : " + result);
            bw.write(result);
            bw.newLine();
            bw.flush();
        }

        RequestData readParam() throws IOException {
            String data = br.readLine();
            CommonLog.createLog("DataServer", APP_CONSTS.debug)
                    .i("server read data : " + data);
            return RequestData.newFromString(data);
        }
    }

    public interface ServerStartListener {
        void success();

        void failed(Throwable throwable);
    }
}
