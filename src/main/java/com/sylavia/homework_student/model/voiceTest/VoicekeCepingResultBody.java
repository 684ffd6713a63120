/*
 * Holds a whole evaluation result: a comment, a grade, scores, a gold-bean count and a redo count.
 * It also holds a list of per-lesson results, each of which in turn holds per-story results. It
 * has no logic: the getter returns the stored list reference itself and the setter keeps the
 * caller's list, so changes made through either side are shared.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;
import java.util.List;

public class VoicekeCepingResultBody implements Serializable{
    private String comment;
    private String scoreLevel;
    private int perfScore;
    /**
     * perfScoreAvg is a double while perfScore is an int. Nothing here computes one from the other
     * or from lessonResults.
     */
    private double perfScoreAvg;
    private int score;
    private int goldBeansNum;
    private int redoTime;
    private List<VoicekeCepinglessonResults> lessonResults;

    public double getPerfScoreAvg() {
        return perfScoreAvg;
    }

    public void setPerfScoreAvg(double perfScoreAvg) {
        this.perfScoreAvg = perfScoreAvg;
    }

    public int getPerfScore() {
        return perfScore;
    }

    public void setPerfScore(int perfScore) {
        this.perfScore = perfScore;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<VoicekeCepinglessonResults> getLessonResults() {
        return lessonResults;
    }

    public void setLessonResults(List<VoicekeCepinglessonResults> lessonResults) {
        this.lessonResults = lessonResults;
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

    public int getRedoTime() {
        return redoTime;
    }

    public void setRedoTime(int redoTime) {
        this.redoTime = redoTime;
    }
}
