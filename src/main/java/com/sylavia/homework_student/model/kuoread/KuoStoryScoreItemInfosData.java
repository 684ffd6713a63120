/*
 * Keeps just the score grade of one section of an extended-reading chapter; no set of allowed
 * values is checked here.
 */
package com.sylavia.homework_student.model.kuoread;

import java.io.Serializable;

/**
 * 扩读章节中一段的成绩
 */
public class KuoStoryScoreItemInfosData implements Serializable {
    private String scoreLevel;//成绩等级

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }
}
