/*
 * Builds POST requests with either a JSON body or a multipart form, and runs them on the shared
 * OkHttpClient from SingleManager. invokeReqeust and invokeDownFileReqeust enqueue the call and
 * call showLoading on the caller's thread. They then post hideLoading, followed by showContent or
 * showError, to the main-thread handler, so the LCE sees them in that order. The download variant
 * streams the body to a file and passes the path as content. getAsyncReqeust instead blocks and
 * returns the body text.
 */
package com.belrovio.http;

import android.text.TextUtils;

import com.belrovio.SingleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * okhttp的辅助类,封装了一些通用的请求方法
 */
public class OkhttpHelper {

    /**
     * 设置请求头
     */
    public static void setReqeuestHeaders(Request.Builder reqBuilder,Map<String,String> headers){
        // A null or empty header map leaves the builder as it is; header() replaces any value
        // already set under the same name.
        if(headers == null || headers.isEmpty()){
            return ;
        }

        for(Map.Entry<String,String> header : headers.entrySet()){
            reqBuilder.header(header.getKey(),header.getValue());
        }
    }

    /**
     * 创建传递json字符参数的请求body
     *
     * @param requestUrl 请求url
     * @param paramsMaps 参数
     * @param headers 请求头
     */
    public static Request createJsonBodyReqeust(String requestUrl,Map<String,String> paramsMaps,Map<String,String> headers){
        JSONObject jsonObj = null;
        // A null or empty map still yields a body of {} rather than no body.
        if(paramsMaps == null || paramsMaps.isEmpty()){
            jsonObj = new JSONObject();
        }else{
            // Values are strings, so {count=5} is sent as {"count":"5"}, never as a JSON number.
            jsonObj = new JSONObject(paramsMaps);
        }
        // The charset in this media type is also the one OkHttp uses to encode the string.
        RequestBody reqestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObj.toString());

        Request.Builder reqBuilder = new Request.Builder()//就是实现的一个post请求
                .url(requestUrl)
                .post(reqestBody);

        setReqeuestHeaders(reqBuilder,headers);

        return reqBuilder.build();
    }

    /**
     * 创建post表单请求
     *
     * @param reqestUtl 请求url地址
     * @param fileParamsMaps 文件类型参数 key : post参数字段  value : 文件
     * @param textParamsMaps 文字类型参数
     * @param headers 请求头
     */
    public static Request createPostFormReqeust(String reqestUtl,Map<String,File> fileParamsMaps,Map<String,String> textParamsMaps,Map<String,String> headers){
        //其他的参数信息可用<文件key,文件名称>内容存放
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        boolean isEmptyFileParams = fileParamsMaps == null || fileParamsMaps.isEmpty();
        if(!isEmptyFileParams){
            Iterator<Map.Entry<String,File>> fileIt = fileParamsMaps.entrySet().iterator();
            while(fileIt.hasNext()){
                Map.Entry<String,File> fileItem = fileIt.next();
                // File entries with an empty key, a null file or a file missing on disk are
                // skipped without error.
                if(TextUtils.isEmpty(fileItem.getKey()) || fileItem.getValue() == null || !fileItem.getValue().exists()){
                    continue;
                }
                try {
                    // The file name is URL-encoded, so 'my photo.png' goes out as 'my+photo.png'
                    // and non-ASCII names as %XX escapes.
                    multiBuilder.addFormDataPart(fileItem.getKey(),
                            URLEncoder.encode(fileItem.getValue().getName(),"utf-8"),
                            RequestBody.create(MediaType.parse("application/octet-stream"),fileItem.getValue()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        boolean isEmptyTextParams = textParamsMaps == null || textParamsMaps.isEmpty();
        if(!isEmptyTextParams){
            Iterator<Map.Entry<String,String>> textIt = textParamsMaps.entrySet().iterator();
            while(textIt.hasNext()){
                Map.Entry<String,String> textItem = textIt.next();
                // Text entries with an empty key or an empty value are dropped, so a field meant
                // to be an empty string is not sent at all.
                if(TextUtils.isEmpty(textItem.getKey()) || TextUtils.isEmpty(textItem.getValue())){
                    continue;
                }

                //文字以utf-8原文发送,表单字段服务端不做url解码
                multiBuilder.addFormDataPart(textItem.getKey(),textItem.getValue());
            }
        }

        // If every entry was skipped, MultipartBody.Builder.build() throws IllegalStateException,
        // because a multipart body needs at least one part.
        Request.Builder reqBuilder = new Request.Builder()
                .url(reqestUtl)
                .post(multiBuilder.build());

        setReqeuestHeaders(reqBuilder,headers);

        return reqBuilder.build();
    }

    /**
     * 普通的请求响应
     * @param reqestObj 请求对象
     * @param lce LCE网络请求的生命周期维护
     */
    public static void invokeReqeust(Request reqestObj, final LCE lce){
        // showLoading runs synchronously on the calling thread, before the call is queued; the
        // other LCE methods arrive through the main-thread handler.
        if(lce != null){
            lce.showLoading();
        }

        SingleManager.getInstance().mOkHttpClient.newCall(reqestObj)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // hideLoading is posted first and the handler runs posts in order, so the
                        // LCE hides loading before it sees the error.
                        reqeustFinish(lce);
                        reqeustFailed(lce,e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        reqeustFinish(lce);

                        if(response == null){
                            reqeustFailed(lce,new IOException("response is null"));
                            return ;
                        }

                        int httpCode = response.code();
                        // Only an exact 200 counts as success. A 201 or 204 ends in showError with
                        // a message like 'code : 204', after close() releases the connection.
                        if(httpCode != 200){
                            response.close();
                            reqeustFailed(lce,new IOException("response code is not 200,code : " + httpCode));
                            return ;
                        }
                        // string() reads the whole body into memory and closes it, so the result
                        // is held as one String.
                        String result = response.body().string();
                        requestSuccess(lce,result);
                    }

                    // These three helpers ignore a null lce, so a caller may pass null to fire the
                    // request without UI feedback.
                    private void requestSuccess(final LCE lce,final String result){
                        if(lce == null){
                            return ;
                        }

                        SingleManager.getInstance().singleHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                lce.showContent(result);
                            }
                        });
                    }

                    private void reqeustFailed(final LCE lce,final Throwable t){
                        if(lce == null){
                            return ;
                        }

                        SingleManager.getInstance().singleHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                lce.showError(t);
                            }
                        });
                    }

                    public  void reqeustFinish(final LCE lce){
                        if(lce == null){
                            return ;
                        }

                        SingleManager.getInstance().singleHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                lce.hideLoading();
                            }
                        });
                    }
                });
    }

    /**
     * 同步请求
     *
     * @param reqestObj 请求对象
     * @return 请求结果,请求不成功时为null
     * @throws IOException
     */
    public static String getAsyncReqeust(Request reqestObj) throws IOException {
        // execute() blocks the calling thread until the response arrives or a timeout set in
        // SingleManager ends it. On Android's main thread, a network call is refused with
        // NetworkOnMainThreadException.
        Response response = SingleManager.getInstance().mOkHttpClient.newCall(reqestObj).execute();

        // isSuccessful() accepts any 200–299 code, unlike the exact-200 check in the callbacks, so
        // a 204 returns an empty string rather than null.
        if(!response.isSuccessful()){
            response.close();
            return null;
        }
        return response.body().string();
    }

    /**
     *
     *下载文件的请求响应
     * @param reqestObj 请求对象
     * @param filePath 文件保存的路径
     */
    public static void invokeDownFileReqeust(Request reqestObj,final String filePath,final LCE lce){
        if(lce != null){
            lce.showLoading();
        }

        SingleManager.getInstance().mOkHttpClient.newCall(reqestObj)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        reqeustFinish(lce);
                        reqeustFailed(lce,e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // hideLoading is posted before the body is written to disk, so the loading
                        // indicator can disappear while a large download is still saving.
                        reqeustFinish(lce);

                        if(response == null){
                            reqeustFailed(lce,new IOException("response is null"));
                            return ;
                        }

                        int httpCode = response.code();
                        if(httpCode != 200){
                            response.close();
                            reqeustFailed(lce,new IOException("response code is not 200,code : " + httpCode));
                            return ;
                        }

                        //保存请求的文件
                        InputStream is = response.body().byteStream();
                        FileOutputStream fileOut = null;
                        try {
                            // A bare name such as 'a.bin' has no parent, so getParentFile()
                            // returns null and the resulting NullPointerException lands in the
                            // catch below as a save failure. If the directories cannot be created,
                            // the failure surfaces when the stream is opened.
                            File file = new File(filePath);
                            file.getParentFile().mkdirs();
                            fileOut = new FileOutputStream(file);
                            // Copies in 8 KB chunks; read() returns -1 at the end of the stream,
                            // which ends the loop.
                            byte[] dataBytes = new byte[8 * 1024];
                            int readLen = 0;
                            while ((readLen = is.read(dataBytes)) > 0) {
                                fileOut.write(dataBytes, 0, readLen);
                            }

                            // The content passed here is the saved path, not the downloaded data.
                            requestSuccess(lce,filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure, such as a full disk or a bad path, reaches the LCE as
                            // the same generic message; the cause is only printed.
                            reqeustFailed(lce,new IOException("file save exception"));
                        }finally {
                            // This finally block closes the file stream and the response on both
                            // the success and failure paths.
                            if(fileOut != null){
                                fileOut.close();
                            }
                            response.close();
                        }
                    }

                    // Same posting helpers as in invokeReqeust: each is a no-op for a null lce and
                    // runs its callback on the main thread.
                    private void requestSuccess(final LCE lce,final String result){
                        if(lce == null){
                            return ;
                        }

                        SingleManager.getInstance().singleHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                lce.showContent(result);
                            }
                        });
                    }

                    private void reqeustFailed(final LCE lce,final Throwable t){
                        if(lce == null){
                            return ;
                        }

                        SingleManager.getInstance().singleHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                lce.showError(t);
                            }
                        });
                    }

                    public  void reqeustFinish(final LCE lce){
                        if(lce == null){
                            return ;
                        }

                        SingleManager.getInstance().singleHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                lce.hideLoading();
                            }
                        });
                    }
                });
    }
}
