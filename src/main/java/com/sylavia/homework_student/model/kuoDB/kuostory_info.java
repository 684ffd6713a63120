/*
 * Holds one story's listing data: ids, name, summary, gold beans required, question count, a
 * serial number, a loaded flag and lesson progress values. All members are private fields with
 * plain getters and setters, and the class is Serializable.
 */
package com.sylavia.homework_student.model.kuoDB;

import java.io.Serializable;

public class kuostory_info implements Serializable{
    private String storyId;
    private String storyName;
    private String summary;
    /**
     * This is an int, so an object whose setter was never called reports 0 beans required.
     */
    private int goldBeansRequired;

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

    /**
     * storyNo is separate from storyId; both are Strings set independently, so nothing keeps them
     * in step.
     */
    private String storyNo;
    private int questionNum;
    /**
     * serialnum is an int, unlike the String serial numbers kept in kuoDownloadInfo.
     */
    private int serialnum;
    /**
     * This int flag defaults to 0, and setIsloaded accepts any value.
     */
    private int isloaded;
    //课程进度编号
    private String lessonProgressNo;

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

    //课程进度
    private String lessonProgress;

    public int getIsloaded() {
        return isloaded;
    }

    public void setIsloaded(int isloaded) {
        this.isloaded = isloaded;
    }



    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(int serialnum) {
        this.serialnum = serialnum;
    }


}
