/*
 * Records one keyword and how many times it was hit; hits defaults to 0, and negative values are
 * not checked.
 */
package com.sylavia.homework_student.model.voiceResource;

import java.io.Serializable;

/**
 * 关键词命中信息
 */
public class HitsInfo implements Serializable {
    private String words;//关键词
    private int hits;//命中次数

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }
}
