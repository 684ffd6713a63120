/*
 * Describes one file to fetch: its URL, its expected MD5, a save name, one serial number or a list
 * of them, a completion flag, a speed figure, and a kind taken from the TYPE_ constants. All state
 * sits in plain fields behind getters and setters, with no checks.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;
import java.util.List;

public class ZaixianDownloadInfo implements Serializable {
    public final static int TYPE_STORYIMG = 1;// 标记为故事背景下载
    public final static int TYPE_COVERIMGURL = 2;// 标记为情景图片封面
    public final static int TYPE_STEMAUDIOURL = 3;// 标记为情景对话音频
    public final static int TYPE_ANSWERAUDIOURL = 4;// 标记为题干音频
    public final static int TYPE_CORRECTANSWERURL = 5;// 标记为正确答案
    public final static int TYPE_INCORRECTANSWERURL = 6;// 标记为选择错误音频


    private String DownloadUrl;//下载路径
    private String DownloadMD5;//下载MD5
    /**
     * An int rather than a boolean; it is 0 until setDownloadFinish runs.
     */
    private int DownloadFinish;//是否下载完成
    /**
     * setType accepts any int; only the values 1 to 6 declared above have a named meaning.
     */
    private int type;// 分类题干、情景、答案及
    private String SerialNo;//序列号
    private String FileName;    //保存名称
    /**
     * Kept alongside the single SerialNo, so one download record can stand for several serial
     * numbers.
     */
    private List<String> SerialList;//序列号集合--题干资源专用
    private long Speedinfo;//单位时间内的 显示下载的速度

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

}
