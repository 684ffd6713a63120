/*
 * Holds the data of one answered voice-test question so it can be passed or stored whole. It
 * carries the question's identifiers, the link to the answer recording, the answer time and the
 * grading fields. Every field is a plain private value with a matching getter and setter and no
 * checks. Until a setter is called, ints read as 0, strings as null and finish as false.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

//已经回答的答案的相关数据,存储到结果中
public class VoiceTestProgressInfo implements Serializable {

    /**
     * score and perfScore are separate ints, and the setters accept any value, including negatives
     * or a perfScore above 100.
     */
    private int score;
    private int questionId;
    private String questionNo;
    private String storyNo;
    private String answerAudioUrl;//答案录音链接
    private int answerTime;//回答该问题花费的时间（毫秒）
    private String scoreLevel;
    private int perfScore;//考评分数（满分为百）
    private boolean finish; //对答案是否已经判分

    public int getPerfScore() {
        return perfScore;
    }

    public void setPerfScore(int perfScore) {
        this.perfScore = perfScore;
    }

    public String getAnswerAudioUrl() {
        return answerAudioUrl;
    }

    public void setAnswerAudioUrl(String answerAudioUrl) {
        this.answerAudioUrl = answerAudioUrl;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
