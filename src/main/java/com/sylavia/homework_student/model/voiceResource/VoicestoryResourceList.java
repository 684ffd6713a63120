/*
 * Describes one story in the voice-assessment resource data: identity, summary, cover image id,
 * address and md5, unlock cost, question count, order number, its lesson, and its list of
 * assessment points. All fields are plain values with getters and setters and no validation, so
 * counts and ids are taken as given.
 */
package com.sylavia.homework_student.model.voiceResource;

import java.io.Serializable;
import java.util.List;

/**
 * 语音测评资源中的一个故事
 */
public class VoicestoryResourceList implements Serializable {
    /**
     * An int here; voicestory_info stores the same idea as a String.
     */
    private int storyId;
    private String storyNo;//故事编号
    private String storyName;
    private String summary;
    /**
     * Numeric image id kept separately from imageUrl; nothing here ties the two together.
     */
    private int imageId;
    private String imageUrl;//封面图片url
    private String imageMd5;//封面图片md5
    /**
     * Gold beans needed to unlock the story; 0 when unset, which looks the same as a sent zero.
     */
    private int goldBeansRequired;
    /**
     * Not derived from voiceQuestionResourceList; the two can disagree, because nothing here
     * compares questionNum with the list's size.
     */
    private int questionNum;//问题数
    /**
     * Spelled serialNum here, unlike serialnum in voicestory_info and KuostoryResourceList, so
     * accessors are getSerialNum and setSerialNum.
     */
    private int serialNum;//序号
    private String lessonProgressNo;//课次id
    private String lessonProgress;//课次的编号
    /**
     * Null until set; the setter stores the given list reference without copying, and the element
     * type is voiceQuestionResource as named.
     */
    private List<voiceQuestionResource> voiceQuestionResourceList;//测评点list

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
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

    public int getGoldBeansRequired() {
        return goldBeansRequired;
    }

    public void setGoldBeansRequired(int goldBeansRequired) {
        this.goldBeansRequired = goldBeansRequired;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public String getLessonProgressNo() {
        return lessonProgressNo;
    }

    public void setLessonProgressNo(String lessonProgressNo) {
        this.lessonProgressNo = lessonProgressNo;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public List<voiceQuestionResource> getVoiceQuestionResourceList() {
        return voiceQuestionResourceList;
    }

    public void setVoiceQuestionResourceList(List<voiceQuestionResource> voiceQuestionResourceList) {
        this.voiceQuestionResourceList = voiceQuestionResourceList;
    }
}
