/*
 * Flat Serializable record of one story: id, number, name, order value, question count, image URL
 * and MD5. It also keeps counters for audio plays, a displayed question number and a loaded flag.
 * It has only getters and setters, with no validation.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

public class ZaixianStoryinfo implements Serializable {
    private int storyId;
    private String storyNo;
    private String storyName;
    private int serialNum;//保存序号
    /**
     * Starts at 0, and nothing here increments it, so callers count plays themselves and write the
     * total back with setAudioPalyTimes.
     */
    private int audioPalyTimes;//播放次数
    private int questionNum;
    /**
     * set_isloaded stores any int unchanged, so keeping to the 0 and 1 convention is up to
     * callers.
     */
    private int _isloaded;//是否下载完成 0未下载 1 下载完成
    private String imageUrl;
    /**
     * Separate from serialNum and questionNum; each of the three is set on its own.
     */
    private int countNum;//题号
    private String imageMd5;

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageMd5() {
        return imageMd5;
    }

    public void setImageMd5(String imageMd5) {
        this.imageMd5 = imageMd5;
    }

    public int getAudioPalyTimes() {
        return audioPalyTimes;
    }

    public void setAudioPalyTimes(int audioPalyTimes) {
        this.audioPalyTimes = audioPalyTimes;
    }

    public int get_isloaded() {
        return _isloaded;
    }

    public void set_isloaded(int isLoaded) {
        this._isloaded = isLoaded;
    }
}
