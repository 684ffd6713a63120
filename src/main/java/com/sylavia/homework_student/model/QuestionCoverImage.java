/*
 * Plain holder for a question's cover image: question and resource ids, the image url and its MD5
 * string, a question number and a download flag. It implements neither Serializable nor
 * Parcelable, and its accessors only store and return values.
 */
package com.sylavia.homework_student.model;

public class QuestionCoverImage {
    private int questionId;
    private int resourceId;
    private String coverImgUrl;//封面图地址
    /**
     * Kept as text next to coverImgUrl; nothing in this class checks it against any image bytes.
     */
    private String coverImgMd5;

    private String questionNo;//问题编号
    /**
     * A new instance starts at 0, meaning not downloaded, until setStemAudioUrlDownloaded(1) is
     * called.
     */
    private int stemAudioUrlDownloaded;//题干录音是否下载到本地：1代表下载完成,0没有下载完成
    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public int getStemAudioUrlDownloaded() {
        return stemAudioUrlDownloaded;
    }

    public void setStemAudioUrlDownloaded(int stemAudioUrlDownloaded) {
        this.stemAudioUrlDownloaded = stemAudioUrlDownloaded;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getCoverImgMd5() {
        return coverImgMd5;
    }

    public void setCoverImgMd5(String coverImgMd5) {
        this.coverImgMd5 = coverImgMd5;
    }
}
