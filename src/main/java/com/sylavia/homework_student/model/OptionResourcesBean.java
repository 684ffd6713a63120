/*
 * Serializable description of one answer option: a type, an image url with its MD5 string, and a
 * correctness flag. The accessors only store and return values, and nothing here compares the MD5
 * with downloaded data.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

public class OptionResourcesBean implements Serializable {
    private String type;//选项的类型
    private String imageDownloadUrl;//图片下载地址
    private String imageDownloadMd5;//图片MD5
    /**
     * Defaults to false, so an option counts as incorrect until setCorrect(true) is called.
     */
    private boolean correct;//是否是正确选项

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

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
