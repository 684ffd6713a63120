/*
 * Holds the parts of an evaluation response: an info object, a fluency object and an int errorid.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

//评测返回信息中的评阅参数
public class chiSheng_res  implements Serializable{
    private chiSheng_info info;
    private chiSheng_fluency fluency;
    /**
     * errorid is a primitive int, so a response that never set it reads as 0. The nested info and
     * fluency objects stay null until they are set.
     */
    private int errorid;

    public chiSheng_info getInfo() {
        return info;
    }

    public void setInfo(chiSheng_info info) {
        this.info = info;
    }

    public chiSheng_fluency getFluency() {
        return fluency;
    }

    public void setFluency(chiSheng_fluency fluency) {
        this.fluency = fluency;
    }

    public int getErrorid() {
        return errorid;
    }

    public void setErrorid(int errorid) {
        this.errorid = errorid;
    }
}
