/*
 * Result callbacks for the download helper: CommonCallback carries the outcome and the closing
 * onFinished, and ProgressCallback adds start and byte-count progress.
 */
package com.quamenix.game.sdk.xutils.common;

/**
 * 请求回调（xUtils3 形式的最小子集）
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {

        void onSuccess(ResultType result);

        /**
         * isOnCallback is false for every error reported by x.get.
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {

        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    class CancelledException extends RuntimeException {

        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
