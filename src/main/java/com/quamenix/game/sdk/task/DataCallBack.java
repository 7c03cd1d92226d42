package com.quamenix.game.sdk.task;

/**
 * 数据请求回调：onSuccess 或 onError，之后 onFinish
 */
public interface DataCallBack<T> {

    void onSuccess(T data);

    void onError(String msg);

    void onFinish();
}
