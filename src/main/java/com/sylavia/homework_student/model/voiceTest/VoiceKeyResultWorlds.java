/*
 * Describes one word from an assessment result: its place in the reference text as begin and end
 * indexes, its score and its text. All four are plain fields, and nothing checks that the indexes
 * are ordered or in range.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

/**
 * 评测结果中的一个单词
 */
public class VoiceKeyResultWorlds implements Serializable {
    private int beginindex;//在参考文本中的起始位置
    private int endindex;//在参考文本中的结束位置
    private int score;//单词得分
    private String text;//单词内容

    public int getBeginindex() {
        return beginindex;
    }

    public void setBeginindex(int beginindex) {
        this.beginindex = beginindex;
    }

    public int getEndindex() {
        return endindex;
    }

    public void setEndindex(int endindex) {
        this.endindex = endindex;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
