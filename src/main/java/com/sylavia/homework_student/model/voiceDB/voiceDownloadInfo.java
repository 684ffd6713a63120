/*
 * Describes a single download task as a serializable record: where to fetch the file, the MD5 it
 * should match, the name it is cached under, its resource serial number with any related serial
 * numbers, a completion flag, a speed value and a type code. The type code is meant to be one of
 * the six TYPE_ constants at the end of the class, valued 1 to 6. Every member is a plain
 * getter/setter pair with no checks, so a new instance holds nulls and zeros.
 */
package com.sylavia.homework_student.model.voiceDB;

import java.io.Serializable;
import java.util.List;

public class voiceDownloadInfo implements Serializable{
    private String FileName;//sdk 缓存的名字
    private String DownloadUrl;//下载的链接
    private String DownloadMD5;//下载文件的MD5
    private String SerialNo;//资源的流水号
    /**
     * An int flag rather than a boolean; a new instance reads 0 and the setter takes any value.
     */
    private int DownloadFinish;//下载完成标示
    private int type; // 下载任务的标识 1 断码的图片 2：封面 3：课题音频 4 回答音频 5 正确音频 6 错误音频

    public long getSpeedinfo() {
        return Speedinfo;
    }

    public void setSpeedinfo(long speedinfo) {
        Speedinfo = speedinfo;
    }

    private long Speedinfo;//下载速度
    /**
     * The setter keeps the caller's list reference rather than a copy, so later edits to that list
     * show up here; null until set.
     */
    private List<String> SerialList;//关联的流水号

    public List<String> getSerialList() {
        return SerialList;
    }

    public void setSerialList(List<String> serialList) {
        SerialList = serialList;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public int getDownloadFinish() {
        return DownloadFinish;
    }

    public void setDownloadFinish(int downloadFinish) {
        DownloadFinish = downloadFinish;
    }

    public String getDownloadMD5() {
        return DownloadMD5;
    }

    public void setDownloadMD5(String downloadMD5) {
        DownloadMD5 = downloadMD5;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }






    /**下载任务标识*/
    public static final int TYPE_STORYIMG=0x1; //断码的图片
    public static final int TYPE_COVERIMGURL=0x2; //封面
    public static final int TYPE_STEMAUDIOURL=0x3; //课题音频
    public static final int TYPE_ANSWERAUDIOURL=0x4; // 回答音频
    public static final int TYPE_CORRECTANSWERURL=0x5; // 正确音频
    public static final int TYPE_INCORRECTANSWERURL=0x6;// 错误音频
}
