/*
 * Describes one story in the extended-reading resource data. It holds the story's identity,
 * summary, unlock cost in gold beans, question count and order number, the lesson it belongs to,
 * and its list of question resources. Fields are plain values with getters and setters and no
 * validation. storyId is an int here, while voicestory_info keeps it as a String.
 */
package com.sylavia.homework_student.model.kuoresource;

import java.io.Serializable;
import java.util.List;

/**
 * 扩读测评资源中的一个故事
 */
public class KuostoryResourceList implements Serializable {
    private int storyId;
    private String storyNo;//故事编号
    private String storyName;
    private String summary;
    /**
     * 0 when unset, which cannot be told apart from a zero that was actually sent.
     */
    private int goldBeansRequired;
    /**
     * Stored apart from expandQuestionResourceList; nothing here checks it against that list's
     * size.
     */
    private int questionNum;//问题数
    private int serialnum;//序号
    /**
     * This and lessonProgress are two independent strings; neither is derived from the other.
     */
    private String lessonProgressNo;//课次id
    private String lessonProgress;//课次的编号
    /**
     * Null until set; the element type is kuoQuestionResource as named.
     */
    private List<kuoQuestionResource> expandQuestionResourceList;//小题list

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

    public int getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(int serialnum) {
        this.serialnum = serialnum;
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

    public List<kuoQuestionResource> getExpandQuestionResourceList() {
        return expandQuestionResourceList;
    }

    public void setExpandQuestionResourceList(List<kuoQuestionResource> expandQuestionResourceList) {
        this.expandQuestionResourceList = expandQuestionResourceList;
    }
}
