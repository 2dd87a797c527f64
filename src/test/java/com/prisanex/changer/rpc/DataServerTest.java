/*
 * Runs a DataServer and a DataClient against each other over a local socket. Callbacks write into
 * one-element arrays, and a polling loop idles the main looper until a result is set. The test
 * covers a connect before any server runs, a server that must move past a taken port, and set, get
 * and remove round trips by key. It also covers a request after the client closes, and a raw
 * socket that ends its output without sending anything. The raw socket connects through the static
 * DataServer.port, so it relies on the server keeping the port it actually bound there.
 */
package com.prisanex.changer.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisanex.changer.rpc.data.RequestData;
import com.prisanex.changer.rpc.data.ResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class DataServerTest {

    @Test
    public void clientSetsGetsAndRemovesOverTheSocket() throws Exception {
        // No server is running yet, so the connect must fail.
        assertEquals("failed", connect(new DataClient()));
        // stopped before it has bound a port
        new DataServer().stopServer();

        // the first port it tries is taken: it starts on the next one
        ServerSocket taken = new ServerSocket(6667, 50, InetAddress.getByName("127.0.0.1"));
        final String[] started = {null};
        DataServer server = new DataServer();
        server.startServer(new DataServer.ServerStartListener() {
            @Override
            public void success() {
                started[0] = "success";
            }

            @Override
            public void failed(Throwable throwable) {
                started[0] = "failed";
            }
        });
        assertEquals("success", waitFor(started));

        DataClient client = new DataClient();
        assertEquals("success", connect(client));
        // Each answer is rendered as code plus data. Set and remove return no data, so they read
        // as 200 null.
        assertEquals("200 null", request(client, "set", "a", "1"));
        assertEquals("200 null", request(client, "set", "b", "2"));
        assertEquals("200 1", request(client, "get", "a", null));
        assertEquals("200 2", request(client, "get", "b", null));
        // A missing key comes back through requestFailed, with code 500 and the server's message.
        assertEquals("500 找不到数据", request(client, "get", "c", null));
        assertEquals("200 null", request(client, "remove", "a", null));
        assertEquals("500 找不到数据", request(client, "get", "a", null));
        client.disConnect();
        // The socket may close after disConnect returns, so this polls up to about 10 s for
        // client.s to report closed.
        for (int i = 0; i < 1000 && !client.s.isClosed(); i++) {
            Thread.sleep(10);
        }
        assertTrue(client.s.isClosed());
        // a request sent before the close answer is handled fails on the closed socket, and says so
        assertEquals("500 Socket closed", request(client, "get", "b", null));

        // a client that ends its stream without close is answered as for close
        Socket raw = new Socket("127.0.0.1", DataServer.port);
        raw.shutdownOutput();
        String answer = new BufferedReader(new InputStreamReader(raw.getInputStream(), "utf-8")).readLine();
        // Only the code is checked; ResponseData.newFromString parses the rest of the line.
        assertEquals("200", ResponseData.newFromString(answer).code);
        raw.close();
        server.stopServer();
        // The blocking socket is closed only after the server stops, so port 6667 stays taken for
        // the whole test.
        taken.close();
    }

    private String connect(DataClient client) throws InterruptedException {
        final String[] result = {null};
        client.connectServer(new DataClient.ConnectListener() {
            @Override
            public void success() {
                result[0] = "success";
            }

            @Override
            public void failed(Throwable throwable) {
                result[0] = "failed";
            }
        });
        return waitFor(result);
    }

    /**
     * get and remove requests pass null as the value.
     */
    private String request(DataClient client, String bid, String key, String value) throws Exception {
        final String[] result = {null};
        client.doRequest(new RequestData(bid, key, value), new DataClient.ReqeustListener() {
            @Override
            public void requestSuccess(ResponseData data) {
                result[0] = data.code + " " + data.data;
            }

            @Override
            public void requestFailed(ResponseData responseData) {
                result[0] = responseData.code + " " + responseData.msg;
            }
        });
        return waitFor(result);
    }

    /**
     * Polls up to 1000 times, about 10 s in all, and idles the main looper each round so callbacks
     * posted there can run. It returns null if nothing was reported in time, and the caller's
     * assertEquals then shows that.
     */
    private String waitFor(String[] result) throws InterruptedException {
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }
}
