/*
 * Serializable top-level container with two lists, expandReadLessonResourceList of
 * kuoLessonResourceListData and storyBeanResourceList of kuoBeanResourceListData, plus an int
 * questionSum.
 */
package com.sylavia.homework_student.model.kuoresource;

import java.io.Serializable;
import java.util.List;

public class kuoLessonResourceData implements Serializable {

    /*泛读资源列表*/
    private List<kuoLessonResourceListData> expandReadLessonResourceList;
    /*精读资源列表*/
    private List<kuoBeanResourceListData> storyBeanResourceList;
    /*总共小题的数量*/
    private int questionSum;

    public List<kuoBeanResourceListData> getStoryBeanResourceList() { return storyBeanResourceList; }
    public void setStoryBeanResourceList(List<kuoBeanResourceListData> storyBeanResourceList) { this.storyBeanResourceList = storyBeanResourceList; }

    /**
     * questionSum is set on its own and is never computed from storyBeanResourceList here, so it
     * matches the lists' sub-question count only if whoever fills this object keeps it so; unset,
     * it reads 0.
     */
    public int getQuestionSum() { return questionSum; }
    public void setQuestionSum(int questionSum) { this.questionSum = questionSum; }

    public List<kuoLessonResourceListData> getExpandReadLessonResourceList() { return expandReadLessonResourceList; }
    public void setExpandReadLessonResourceList(List<kuoLessonResourceListData> expandReadLessonResourceList) { this.expandReadLessonResourceList = expandReadLessonResourceList; }
}
