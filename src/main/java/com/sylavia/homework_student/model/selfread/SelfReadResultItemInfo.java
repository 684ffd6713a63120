/*
 * Holds the overall result of a self-read test: a remark, a gold-bean count, a numeric score with
 * its level label, and a list of SelfreadScoreItemInfos entries. The sample in the field comment
 * shows five step entries, each with a remark and an add-score flag. The class only stores what is
 * set; it never computes the score or level from the list.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;
import java.util.List;

/**
 * 测试结果
 *
 */
public  class SelfReadResultItemInfo implements Serializable {

    /**
     * remark : good！superb！
     * goldBeansNum : 1
     * score : 100
     * scoreLevel : good
     * selfReadingResultList : [{"itemId":29201,"step":1,"remark":"good","isAddScore":false},{"itemId":29023,"step":2,"remark":"good","isAddScore":false},{"itemId":29022,"step":3,"remark":"good","isAddScore":false},{"itemId":29024,"step":4,"remark":"good","isAddScore":false},{"itemId":29025,"step":5,"remark":"good","isAddScore":true}]
     */

    private String remark;
    private int goldBeansNum;
    private int score;
    private String scoreLevel;
    /**
     * Null until set. The setter keeps the given list instance, so later changes to that list show
     * through the getter.
     */
    private List<SelfreadScoreItemInfos> selfReadingResultList;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getGoldBeansNum() {
        return goldBeansNum;
    }

    public void setGoldBeansNum(int goldBeansNum) {
        this.goldBeansNum = goldBeansNum;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public List<SelfreadScoreItemInfos> getSelfReadingResultList() {
        return selfReadingResultList;
    }

    public void setSelfReadingResultList(List<SelfreadScoreItemInfos> selfReadingResultList) {
        this.selfReadingResultList = selfReadingResultList;
    }


}
