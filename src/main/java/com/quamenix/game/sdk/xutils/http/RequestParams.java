/*
 * Holds the source URL, fixed at construction, and the target file path for one download.
 */
package com.quamenix.game.sdk.xutils.http;

/**
 * 下载请求参数
 */
public class RequestParams {

    private final String uri;
    private String saveFilePath;
    private boolean autoRename;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /**
     * x.get builds its target File from this path, so it must be set before the request starts.
     */
    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /**
     * 本实现总是写入 saveFilePath（调用方传 false）
     */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
