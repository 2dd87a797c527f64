package com.prisanex.changer.rpc;

import com.belrovio.SingleManager;
import com.belrovio.util.CommonLog;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.rpc.data.RequestData;
import com.prisanex.changer.rpc.data.ResponseData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class DataClient {

    Socket s;
    /**
     * Shared runner holding this socket's reader and writer; null makes the next doRequest build
     * one from the current s.
     */
    RequestRunnable reqeustThread;
    boolean heartbeatLoop = true;

    public void connectServer(final ConnectListener listener) {
        SingleManager.getInstance().threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    s = new Socket("127.0.0.1", DataServer.port);
                    s.setKeepAlive(true);
                    // Drops any runner built on an earlier socket so the next request wraps this
                    // one.
                    reqeustThread = null;
                    // The heartbeat starts before success is posted, so its first request may be
                    // the one that creates the runner.
                    startHeartbea();
                    connectSuccess(listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    connectFailed(e);
                }
            }

            private void connectFailed(final IOException e) {
                if (listener == null) {
                    return;
                }
                // Callbacks are posted to singleHandler so they run there, not on the pool thread.
                SingleManager.getInstance().singleHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.failed(e);
                    }
                });
            }

            private void connectSuccess(ConnectListener listener) {
                if (listener == null) {
                    return;
                }
                SingleManager.getInstance().singleHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.success();
                    }
                });
            }
        });
    }

    private void startHeartbea() {
        SingleManager.getInstance().threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {

                while (heartbeatLoop) {
                    try {
                        doRequest(new RequestData("heartbeat", null, null), null);
                        // Waits 10000 ms between heartbeats; an exception from either step is only
                        // logged and the loop goes on.
                        Thread.sleep(1000 * 10);
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public synchronized void doRequest(final RequestData data, final ReqeustListener listener) throws IOException {
        // Runs under this object's lock so only one runner is created; data and listener also go
        // to the task because a reused runner gets them through refreshResources.
        if (reqeustThread == null) {
            reqeustThread = new RequestRunnable(s, data, listener);
        }
        final RequestRunnable requestRunnable = reqeustThread;
        SingleManager.getInstance().threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Holding the runner's lock across refresh and run keeps each write-then-read
                // exchange whole, so one task cannot overwrite another's request or read its
                // reply; which queued task runs first is not fixed.
                synchronized (requestRunnable) {
                    requestRunnable.refreshResources(data, listener);
                    requestRunnable.run();
                }
            }
        });
    }

    public void disConnect() throws IOException {
        heartbeatLoop = false;
        doRequest(new RequestData("close", null, null), new ReqeustListener() {
            @Override
            public void requestSuccess(ResponseData data) {
                // Either outcome drops the runner that is bound to the now closed socket.
                reqeustThread = null;
            }

            @Override
            public void requestFailed(ResponseData data) {
                reqeustThread = null;
            }
        });
    }


    static class RequestRunnable implements Runnable {

        Socket s;
        BufferedReader br;
        BufferedWriter bw;
        RequestData requestData;
        ReqeustListener listener;

        public RequestRunnable(Socket s, RequestData requestData, ReqeustListener listener) throws IOException {
            this.requestData = requestData;
            this.listener = listener;
            this.s = s;
            this.br = new BufferedReader(new InputStreamReader(s.getInputStream(), "utf-8"));
            this.bw = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "utf-8"));
        }

        public synchronized void refreshResources(RequestData requestData, ReqeustListener listener) {
            this.requestData = requestData;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                writeParam();
                ResponseData data = readReturn();
                // A reply that parses to null ends the exchange without telling the listener.
                if (data == null) {
                    return;
                }
                // The socket closes only after the server's reply to close has been read.
                if ("close".equals(requestData.bid)) {
                    s.close();
                }

                if ("200".equals(data.code)) {
                    requestSuccess(listener, data);
                    return;
                }
                requestFailed(listener, data);
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O error is reported as a synthetic 500 reply carrying the exception
                // message.
                requestFailed(listener, new ResponseData("500", e.getMessage(), null));
            }
        }

        private void requestFailed(ReqeustListener listener, final ResponseData responseData) {
            if (listener == null) {
                return;
            }
            SingleManager.getInstance().singleHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.requestFailed(responseData);
                }
            });
        }

        private void requestSuccess(ReqeustListener listener, final ResponseData responseData) {
            if (listener == null) {
                return;
            }
            SingleManager.getInstance().singleHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.requestSuccess(responseData);
                }
            });
        }

        void writeParam() throws IOException {
            String param = requestData.toString();
            CommonLog.createLog("DataClient", APP_CONSTS.debug)
                    .i("client write data : " + param);
            bw.write(param);
            // Each message is one line, so the serialized request must not contain a line break or
            // the server splits it.
            bw.newLine();
            bw.flush();
        }

        ResponseData readReturn() throws IOException {
            // Spins without sleeping until input is buffered, then reads exactly one reply line.
            while (!br.ready()) {
            }
            String data = br.readLine();
            CommonLog.createLog("DataClient", APP_CONSTS.debug)
                    .i("client read data : " + data);
            return ResponseData.newFromString(data);
        }

    }

    public interface ConnectListener {
        void success();

        void failed(Throwable throwable);
    }

    public interface ReqeustListener {
        void requestSuccess(ResponseData data);

        void requestFailed(ResponseData responseData);
    }

}
