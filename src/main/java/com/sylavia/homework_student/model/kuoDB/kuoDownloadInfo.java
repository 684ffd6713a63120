/*
 * Describes one download: source URL, file name, expected MD5, a serial number or a list of them,
 * a speed value, a finish flag and a kind code. It is Serializable, so the whole object can be
 * passed through Java serialization.
 */
package com.sylavia.homework_student.model.kuoDB;

import java.io.Serializable;
import java.util.List;

public class kuoDownloadInfo implements Serializable{
    private String DownloadUrl;
    private String SerialNo;
    private String FileName;
    private String DownloadMD5;
    /**
     * This is a long, so a new instance reports 0 until setSpeedinfo is called; no unit is fixed
     * here.
     */
    private long Speedinfo;
    private List<String>  SerialList;
    /**
     * These are kind codes 1 through 6, one per asset named in each constant. setType stores any
     * int without checking it against them.
     */
    public final static int TYPE_STORYIMG=1;
    public final static int TYPE_COVERIMGURL=2;
    public final static int TYPE_STEMAUDIOURL=3;
    public final static int TYPE_ANSWERAUDIOURL=4;
    public final static int TYPE_CORRECTANSWERURL=5;
    public final static int TYPE_INCORRECTANSWERURL=6;



    public long getSpeedinfo() {
        return Speedinfo;
    }

    public void setSpeedinfo(long speedinfo) {
        Speedinfo = speedinfo;
    }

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

    private int type;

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

    /**
     * Declared below its accessors; a new instance reports 0 until setDownloadFinish is called.
     */
    private int DownloadFinish;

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
}
