/*
 * Carries the data for one shared homework item: an id, text and link fields, score values and
 * student details. These sit in private fields behind getters and setters that assign and return
 * without validation. It implements Serializable with no declared serialVersionUID, so Java
 * derives one from the class shape. Changing the fields therefore makes previously serialized
 * instances fail to deserialize.
 */
package com.sylavia.homework_student.model.share;

import java.io.Serializable;

/**
 * Fields left unset keep Java defaults: every String is null and homeworkId, score,
 * experiencePrice and signNum are 0, so a caller cannot tell an unset score from a real score of
 * zero.
 */
public class ShareContentBody implements Serializable {

    /**
     * 课后作业No
     */
    private int homeworkId;
    /**
     * 课后作业内容分享链接
     */
    private String addressUrl;
    /**
     * 作业标题
     */
    private String title;
    /**
     * 作业等级标题
     */
    private String scoreLevel;
    /**
     * 作业得分
     */
    private int score;
    /**
     * 课后作业分享类型
     */
    private String shareType;

    /**
     * 学生头像
     */
    private String headImgUrl;
    /**
     * 学生体验价格
     */
    private int experiencePrice;

    /**
     * 签到人数
     */
    private int signNum;
    /**
     * 学生英文名字
     */
    private String englishName;
    /**
     * 学生中文名字
     */
    private String studentName;

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    /**
     * Score is a plain int with no range check; any value, including a negative one, is stored as
     * given.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getExperiencePrice() {
        return experiencePrice;
    }

    public void setExperiencePrice(int experiencePrice) {
        this.experiencePrice = experiencePrice;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getAddressUrl() {
        return addressUrl;
    }

    public void setAddressUrl(String addressUrl) {
        this.addressUrl = addressUrl;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }
}
