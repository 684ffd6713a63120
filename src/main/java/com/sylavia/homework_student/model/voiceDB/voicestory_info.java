/*
 * Holds one voice-assessment story: its identity, summary, unlock cost, question count and order,
 * its lesson, the cover image address with its md5, and a flag telling whether the image is
 * already downloaded. Values are plain fields with getters and setters. Nothing in this class
 * reads or writes a database.
 */
package com.sylavia.homework_student.model.voiceDB;

import java.io.Serializable;

/**
 * 语音测评故事，存储在 voicestory 表中
 */
public class voicestory_info implements Serializable {
    /**
     * A String here, while VoicestoryResourceList keeps storyId as an int, so copying between the
     * two needs a conversion.
     */
    private String storyId;
    private String storyName;
    private int imageId;
    private String summary;
    private int goldBeansRequired;
    private String storyNo;
    private int questionNum;
    private String imageUrl;
    /**
     * Kept next to imageUrl; this class never computes or compares it.
     */
    private String imageMd5;
    /**
     * Spelled serialnum here but serialNum in VoicestoryResourceList, so the getter names differ:
     * getSerialnum versus getSerialNum.
     */
    private int serialnum;
    private String lessonProgress;//课程进度
    /**
     * An int rather than a boolean; a new object holds 0 until setIsloaded is called.
     */
    private int isloaded;//图片是否已下载

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getGoldBeansRequired() {
        return goldBeansRequired;
    }

    public void setGoldBeansRequired(int goldBeansRequired) {
        this.goldBeansRequired = goldBeansRequired;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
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

    public int getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(int serialnum) {
        this.serialnum = serialnum;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public int getIsloaded() {
        return isloaded;
    }

    public void setIsloaded(int isloaded) {
        this.isloaded = isloaded;
    }
}
