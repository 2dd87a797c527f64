/*
 * Lazily builds one process-wide holder of a main-thread Handler, a fixed-size thread pool and a
 * configured OkHttpClient, and hands it out through double-checked locking. The constructor
 * creates the pool first, then the client. OkhttpHelper reaches the client and the handler through
 * getInstance(), so its requests share one OkHttpClient and its cookie jar.
 */
package com.belrovio;

import android.os.Handler;
import android.os.Looper;

import com.belrovio.http.okhttp.OkhttpCookieJar;
import com.belrovio.http.okhttp.SSLSocketClient;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 单例管理类
 */

public class SingleManager {
    /**
     * Bound to the main looper, so Runnables posted here run on the UI thread in the order they
     * were posted.
     */
    public Handler singleHandler = new Handler(Looper.getMainLooper());

    public OkHttpClient mOkHttpClient;
    public ThreadPoolExecutor threadPoolExecutor;

    static volatile SingleManager instance;

    private SingleManager(){
        createThreadPool();
        createOkhttpClient();
    }

    private void createOkhttpClient(){
        X509TrustManager xTrustManager = SSLSocketClient.getX509TrustManager();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(600, TimeUnit.SECONDS)
                .readTimeout(600, TimeUnit.SECONDS)
                .cookieJar(new OkhttpCookieJar())//内置cookie的管理器
                .sslSocketFactory(SSLSocketClient.getSocketFactory(xTrustManager),xTrustManager)//设置https的证书管理
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier());//设置域名校验

        mOkHttpClient = builder.build();
    }

    private void createThreadPool(){
        int queueSize = 50;
        ArrayBlockingQueue<Runnable> mExecuteQueue = new ArrayBlockingQueue<>(queueSize);

        //获取当前设备的核心数目
        int cores = Runtime.getRuntime().availableProcessors();

        // Core and maximum sizes both equal the CPU count. On an 8-core device, 8 threads run and
        // 50 tasks wait in the queue; a 59th submission while all of them are busy runs on the
        // submitting thread under CallerRunsPolicy.
        threadPoolExecutor = new ThreadPoolExecutor(cores,cores,
                180, TimeUnit.SECONDS,
                mExecuteQueue,new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static SingleManager getInstance(){
        if(instance == null){
            synchronized (SingleManager.class){
                if(instance == null){
                    instance = new SingleManager();
                }
            }
        }
        return instance;
    }
}
