/*
 * Carries the outcome of one submitted voice-test question. score and scoreLevel apply to that
 * question, while status is a plain string the reader compares to decide whether another question,
 * another story or nothing follows. storyNo names the story the answer belongs to, and readers of
 * voiceMidHomeworkResult must expect null unless a story has just been completed.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

/**
 * 提交一道语音测评题后的返回内容
 */
public class VoiceTestSubmitResultBody implements Serializable {
    private String status;//nextQues 下一题, nextStory 下一个故事, finish 全部完成
    private int score;//本题得分
    private String scoreLevel;//本题成绩等级
    private String storyNo;//故事编号
    private MidHomeworkResult voiceMidHomeworkResult;//故事完成时的成绩，否则为空

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public MidHomeworkResult getVoiceMidHomeworkResult() {
        return voiceMidHomeworkResult;
    }

    public void setVoiceMidHomeworkResult(MidHomeworkResult voiceMidHomeworkResult) {
        this.voiceMidHomeworkResult = voiceMidHomeworkResult;
    }
}
