/*
 * Carries a reading answer together with a true/false flag and an integer count, exposed only
 * through getters and setters. Nothing here links or checks the three values, so callers must set
 * them consistently. A new instance starts with a null answer, false and 0.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;

public class SelfReadGoldQuery  implements Serializable{
  /// <summary>
    /// 答案内容
    /// </summary>
    private SelfReadTestProgressInfo selfReadingAnswer;
    /// <summary>
    /// 是否已获取或抽取过骰子
    /// </summary>
    private boolean goldStatus;
    /// <summary>
    /// 抽取的骰子个数
    /// </summary>
    private int actionStatus;

    public SelfReadTestProgressInfo getSelfReadingAnswer() {
        return selfReadingAnswer;
    }

    /**
     * Stores the given instance itself, so later changes to that object show through
     * getSelfReadingAnswer.
     */
    public void setSelfReadingAnswer(SelfReadTestProgressInfo selfReadingAnswer) {
        this.selfReadingAnswer = selfReadingAnswer;
    }

    public boolean isGoldStatus() {
        return goldStatus;
    }

    public void setGoldStatus(boolean goldStatus) {
        this.goldStatus = goldStatus;
    }

    public int getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
    }
}
