/*
 * Holds one image option of an online test question, with the fields of one row of the matching
 * local table. It is Serializable and has no behaviour beyond getters and setters.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

//在线测评题目选项图片, 对应本地 QuestionOption_Img 表的一行
public class QuestionOption_Img implements Serializable {

    /**
     * Links the option to its question; several rows can share one questionId, one for each
     * option.
     */
    private int questionId;
    private String type;
    private String imageDownloadUrl;
    /**
     * Stored as a String next to the URL; nothing in this class computes or checks it.
     */
    private String imageDownloadMd5;
    //"1" 表示正确选项
    private String correct;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageDownloadUrl() {
        return imageDownloadUrl;
    }

    public void setImageDownloadUrl(String imageDownloadUrl) {
        this.imageDownloadUrl = imageDownloadUrl;
    }

    public String getImageDownloadMd5() {
        return imageDownloadMd5;
    }

    public void setImageDownloadMd5(String imageDownloadMd5) {
        this.imageDownloadMd5 = imageDownloadMd5;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }
}
