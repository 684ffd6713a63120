/*
 * Holds the outcome of one test: the total score, the gold beans awarded and the list of answers.
 * It implements Serializable without a serialVersionUID, so Java computes one from the class shape
 * and any field change alters it.
 */
package com.sylavia.homework_student.model.kuoread;

import java.io.Serializable;
import java.util.List;

public class KuoMidHomeworkResult implements Serializable {
    //该次测试总得分
    private int totalScore;
    //获得金豆
    private int goldBeansReward;
    //答案集
    private List<kuoanswer> answers;

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getGoldBeansReward() {
        return goldBeansReward;
    }

    public void setGoldBeansReward(int goldBeansReward) {
        this.goldBeansReward = goldBeansReward;
    }

    public List<kuoanswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<kuoanswer> answers) {
        this.answers = answers;
    }
}
