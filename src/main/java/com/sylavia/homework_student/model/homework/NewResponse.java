/*
 * Keeps only the download address of a feedback recording as a Serializable bean; the Parcelable
 * Response keeps the same single field.
 */
package com.sylavia.homework_student.model.homework;

import java.io.Serializable;

/**
 * 答对或答错后播放的反馈录音
 */
public class NewResponse implements Serializable {

    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
