package com.sylavia.homework_student.model.rank;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups the homework ranking rows with their homework type.
 */
public class RankNewBody implements Serializable {
    /**
     * This holds RankBodyHomework rows, which are Serializable as well as Parcelable, so Java
     * serialization of this class covers them.
     */
    private ArrayList<RankBodyHomework> rankTableSpecs;
    private String homeworkType;

    public ArrayList<RankBodyHomework> getRankTableSpecs() {
        return rankTableSpecs;
    }

    public void setRankTableSpecs(ArrayList<RankBodyHomework> rankTableSpecs) {
        this.rankTableSpecs = rankTableSpecs;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }
}
