package com.sylavia.update;

/**
 * Stand-in for the app-update helper's progress event (BGADownloadProgressEvent): bytes of the
 * APK downloaded so far and its total size (-1 when the server does not tell).
 */
public class BGADownloadProgressEvent {

    private final long total;
    private final long progress;

    public BGADownloadProgressEvent(long total, long progress) {
        this.total = total;
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public long getProgress() {
        return progress;
    }
}
