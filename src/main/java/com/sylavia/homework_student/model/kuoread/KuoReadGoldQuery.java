/*
 * Holds the result of a gold unlock query: whether the story is unlocked, an action code and a
 * nested self-reading progress object. The setters store values without checks, so actionStatus
 * can hold numbers outside the 0, 1, 2 range named in its comment.
 */
package com.sylavia.homework_student.model.kuoread;

import com.sylavia.homework_student.model.selfread.SelfReadTestProgressInfo;

import java.io.Serializable;

public class KuoReadGoldQuery implements Serializable {
    //解锁状态true(已解锁)/false(未解锁)
    private boolean goldStatus;
    // 0不能完成、1可继续、2可完成
    private int actionStatus;
    /**
     * Java serialization of this object works only if this nested type is also serializable.
     */
    private SelfReadTestProgressInfo selfReadingAnswer;

    public SelfReadTestProgressInfo getSelfReadingAnswer() {
        return selfReadingAnswer;
    }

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
