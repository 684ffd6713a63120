/*
 * Holds the score screen data after an extended reading test: a level text, the gold beans won, a
 * title and the list of per-question results. It is Serializable without a serialVersionUID, so
 * Java computes one from the class shape.
 */
package com.sylavia.homework_student.model.kuoread;

import java.io.Serializable;
import java.util.List;

public class KuoStoryScoreItemInfos implements Serializable {
    //成绩等级，比如：点击右下角后弹出的界面，在等级位置显示得分的等级文字
    private String scoreLevel;
    //本场测试结束后，学生赢取的金豆。需在得分框点击显示动画
    private int goldBeansNum;
    //左上角的标题
    private String expandTitle;
    //拓展阅读题目列表
    private List<KuoStoryScoreItemInfosData> expandReadResults;

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public int getGoldBeansNum() {
        return goldBeansNum;
    }

    public void setGoldBeansNum(int goldBeansNum) {
        this.goldBeansNum = goldBeansNum;
    }

    public String getExpandTitle() {
        return expandTitle;
    }

    public void setExpandTitle(String expandTitle) {
        this.expandTitle = expandTitle;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this object.
     */
    public List<KuoStoryScoreItemInfosData> getExpandReadResults() {
        return expandReadResults;
    }

    public void setExpandReadResults(List<KuoStoryScoreItemInfosData> expandReadResults) {
        this.expandReadResults = expandReadResults;
    }
}
