/*
 * Holds share-center figures as four int counters and a list of shareStudentSpecs entries. Each is
 * read and written through plain getters and setters with no checks or derived values. It
 * implements Serializable, so the list implementation passed in must also be serializable for an
 * instance to be written out.
 */
package com.sylavia.homework_student.model.share;

import java.io.Serializable;
import java.util.List;

public class ShareCenterBody implements Serializable {

    /**
     * 分享次数
     */
    private int shareHomeworkNum;
    /**
     * 获得金豆数
     */
    private int goldNum;
    /**
     * 支付金额
     */
    private int payNum;
    /**
     * 分享人
     */
    private int signNum;
    /**
     * 进入体验课学生信息
     */
    private List<shareStudentSpecs> shareStudentSpecs;

    /**
     * The fully qualified type names the same shareStudentSpecs class used by the field. The
     * stored list is returned as is, not copied.
     */
    public List<com.sylavia.homework_student.model.share.shareStudentSpecs> getShareStudentSpecs() {
        return shareStudentSpecs;
    }

    public void setShareStudentSpecs(List<com.sylavia.homework_student.model.share.shareStudentSpecs> shareStudentSpecs) {
        this.shareStudentSpecs = shareStudentSpecs;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public int getShareHomeworkNum() {
        return shareHomeworkNum;
    }

    public void setShareHomeworkNum(int shareHomeworkNum) {
        this.shareHomeworkNum = shareHomeworkNum;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getPayNum() {
        return payNum;
    }

    public void setPayNum(int payNum) {
        this.payNum = payNum;
    }
}
