package com.aspsine.multithreaddownload;

/**
 * Stand-in for the multi-thread downloader's failure (DownloadException): why a download failed.
 */
public class DownloadException extends Exception {

    private final String errorMessage;

    public DownloadException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
