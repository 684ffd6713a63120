package com.aspsine.multithreaddownload;

/**
 * Stand-in for the multi-thread downloader's listener (CallBack): the stages of one download,
 * all called on the main thread.
 */
public interface CallBack {

    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
