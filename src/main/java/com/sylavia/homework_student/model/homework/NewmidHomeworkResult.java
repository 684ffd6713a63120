/*
 * Keeps three counters from finishing one story: gold beans awarded and the numbers of right and
 * wrong answers. Each is 0 until set.
 */
package com.sylavia.homework_student.model.homework;

import java.io.Serializable;

/**
 * 完成一篇故事后的阶段结果: 奖励的金豆数和答对、答错的题数
 */
public class NewmidHomeworkResult implements Serializable {

    private int goldBeansReward;
    private int rightNum;
    private int wrongNum;

    public int getGoldBeansReward() {
        return goldBeansReward;
    }

    public void setGoldBeansReward(int goldBeansReward) {
        this.goldBeansReward = goldBeansReward;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

    @Override
    public String toString() {
        // For goldBeansReward 5, rightNum 3 and wrongNum 1 this gives
        // NewmidHomeworkResult{goldBeansReward=5, rightNum=3, wrongNum=1}; any field never set
        // shows as 0.
        return "NewmidHomeworkResult{" +
                "goldBeansReward=" + goldBeansReward +
                ", rightNum=" + rightNum +
                ", wrongNum=" + wrongNum +
                '}';
    }
}
