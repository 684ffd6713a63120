/*
 * Serializable form of one story, with the same fields as KuoStory plus a storyFinish flag, and no
 * Parcel code. Every field is a primitive or a String, so default Java serialization writes all of
 * them without extra code. No serialVersionUID is declared, so Java computes one from the class
 * shape; adding or removing a field changes it, and older serialized copies stop loading.
 */
package com.sylavia.homework_student.model.kuoread;

import java.io.Serializable;

public class NewKuoStory implements Serializable {
    //故事ID
    private int storyId;
    //故事标题
    private String storyName;
    //故事封面ID
    private int imageId;
    //故事摘要
    private String summary;
    //年级编号 一年级
    private String lessonProgressNo;
    //年级
    private String lessonProgress;
    //金豆(解锁或奖励)
    private int goldBeansRequired;
    //故事编号
    private String storyNo;
    //故事封面 图片地址
    private String imageUrl;
    //问题个数
    private int questionNum;
    //课程编号
    private String lessonNo;
    //是否显示解锁测试(true:开启 / false:不开启)
    private boolean showTitle;
    //是否完成本假期测试(true代表完成/false代表未完成)
    //简单一点理解就是 如果这个值为false 就是只显示标题 不显示左下角的那个测试框  如果为true就显示测试框
    private boolean storyFinish;
    //回答问题正确的个數
    private int rightAnswerNum;
    //回答問題錯誤的個數
    private int wrongAnswerNum;
    //奖励金豆:总奖励
    private int bonusGold;

    /**
     * Only the implicit no-argument constructor exists, so objects start with 0, false or null in
     * every field and callers fill them through the setters.
     */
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

    /**
     * A single int serves as both the unlock cost and the reward; nothing in this class says which
     * one a given value is.
     */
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

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * The right and wrong tallies are stored separately, with no check that they add up to
     * questionNum.
     */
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

    /**
     * bonusGold is stored apart from goldBeansRequired; nothing here derives one from the other.
     */
    public int getBonusGold() {
        return bonusGold;
    }

    public void setBonusGold(int bonusGold) {
        this.bonusGold = bonusGold;
    }

    /**
     * Defaults to false when never set, which per the field comment means only the title shows,
     * without the test box.
     */
    public boolean isStoryFinish() {
        return storyFinish;
    }

    public void setStoryFinish(boolean storyFinish) {
        this.storyFinish = storyFinish;
    }
}
