/*
 * Callbacks a request reports to: loading shown and hidden, then content or error.
 */
package com.belrovio.http;

/**
 * 调用网络请求获取到响应的数据后,可以调用以下方法来进行结果的分别处理
 */

public interface LCE {
    void showLoading();//展示加载

    void hideLoading();//取消加载

    void showContent(String requestResult);//加载结果内容
    void showError(Throwable t);
}
