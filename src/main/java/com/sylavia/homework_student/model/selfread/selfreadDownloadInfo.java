/*
 * Tracks one file to download: its name, URL, checksum, progress status, a type code, a serial
 * number and a speed value. The type field is a plain int, so nothing limits it to the six TYPE_
 * constants. A new instance has type 0, which matches none of them.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;

public  class selfreadDownloadInfo implements Serializable{
    public static final int TYPE_STORYIMG = 1;
    public static final int TYPE_COVERIMGURL = 2;
    public static final int TYPE_STEMAUDIOURL = 3;
    public static final int TYPE_ANSWERAUDIOURL = 4;
    public static final int TYPE_CORRECTANSWERURL = 5;
    public static final int TYPE_INCORRECTANSWERURL = 6;
    private String FileName;
    // 资源url
    private String DownloadUrl;
    // 资源md5
    private String DownloadMD5;
    //下载进度状态，0未下载，1下载成功，-1下载失败，
    private int DownloadFinish;
    // 资源类型
    private int type;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    private String SerialNo;


    /**
     * A long, unlike the other numeric fields. No unit is shown, and it defaults to 0.
     */
    private long Speedinfo;

    public long getSpeedinfo() {
        return Speedinfo;
    }

    public void setSpeedinfo(long speedinfo) {
        Speedinfo = speedinfo;
    }


    public String getSerialNo() {
        return SerialNo;
    }
    public void setSerialNo(String id) {
        SerialNo = id;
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

    /**
     * Accepts any int. The default 0 means not downloaded, as the field comment states.
     */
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

}
