/*
 * Serializable story record with the same fields as Story plus a storyFinish flag, exposed through
 * getters and setters that store and return values as given. It has no Parcel code, so it travels
 * through Java serialization instead. Adding, removing or retyping fields changes the derived
 * serialVersionUID, since none is declared.
 */
package com.sylavia.homework_student.model.stoylist;

import java.io.Serializable;

/**
 * A new instance starts with every int field at 0, both booleans false and every String null.
 */
public class NewStory implements Serializable {
    private int storyId;
    private String storyName;
    /**
     * imageId is an int while imageUrl is a String; the class keeps both independently and never
     * derives one from the other.
     */
    private int imageId;
    private String summary;
    private String lessonProgressNo;
    private String lessonProgress;
    private int goldBeansRequired;
    private String storyNo;
    private String imageUrl;
    private int questionNum;
    private String lessonNo;
    private boolean showTitle;
    /**
     * The answer counts and bonusGold are independent ints. Nothing here ties rightAnswerNum plus
     * wrongAnswerNum to questionNum, and no value is range checked.
     */
    private int rightAnswerNum;
    private int wrongAnswerNum;
    private int bonusGold;
    /**
     * storyFinish has no counterpart in Story, so code copying data between the two classes must
     * set or drop this flag by hand.
     */
    private boolean storyFinish;

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public String getLessonNo() {
        return lessonNo;
    }

    public void setLessonNo(String lessonNo) {
        this.lessonNo = lessonNo;
    }

    /**
     * Boolean accessors use the is prefix, following JavaBeans naming for boolean properties.
     */
    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public int getRightAnswerNum() {
        return rightAnswerNum;
    }

    public void setRightAnswerNum(int rightAnswerNum) {
        this.rightAnswerNum = rightAnswerNum;
    }

    public int getWrongAnswerNum() {
        return wrongAnswerNum;
    }

    public void setWrongAnswerNum(int wrongAnswerNum) {
        this.wrongAnswerNum = wrongAnswerNum;
    }

    public int getBonusGold() {
        return bonusGold;
    }

    public void setBonusGold(int bonusGold) {
        this.bonusGold = bonusGold;
    }

    public boolean isStoryFinish() {
        return storyFinish;
    }

    public void setStoryFinish(boolean storyFinish) {
        this.storyFinish = storyFinish;
    }
}
