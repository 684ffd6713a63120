/*
 * Stores the fluency metrics for one evaluated answer: counts of pauses and repeats, the longest
 * run of words without a pause, speed and a fluency score. It only stores values. score is the one
 * double and the rest are ints, and nothing checks their ranges or whether the counts agree with
 * each other.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

public class chiSheng_fluency  implements Serializable {
    private int max_bt_wrds;//答案中的最大不停顿词数
    private int num_pause;//答案中的停顿次数
    private double score;//流畅度评测分
    private int num_repeat;//答案中的重复次数
    private int speed;//语速

    public int getMax_bt_wrds() {
        return max_bt_wrds;
    }

    public void setMax_bt_wrds(int max_bt_wrds) {
        this.max_bt_wrds = max_bt_wrds;
    }

    public int getNum_pause() {
        return num_pause;
    }

    public void setNum_pause(int num_pause) {
        this.num_pause = num_pause;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getNum_repeat() {
        return num_repeat;
    }

    public void setNum_repeat(int num_repeat) {
        this.num_repeat = num_repeat;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
