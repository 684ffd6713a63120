/*
 * Holds the update-check payload: the latest client version strings, an update log per platform,
 * the APK download URL and its checksum text, the lists of versions still supported, and two
 * counters. Setters fill it, and Android's Parcelable mechanism moves it between components.
 * writeToParcel writes the ten fields in one fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. VersionInfo carries an instance as its
 * body.
 */
package com.sylavia.homework_student.model.apkupdate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Detail implements Parcelable {

    /**
     * goldBeans : 20
     * unreadMessageNum : 10
     * latestIosVersion : 2.1.7
     * iosUpdateLog : 1.隐藏了空实现IOC部分。                    2.登陆后打印用户信息。
     * 3.修复连续登陆后的崩溃问题。
     * 4.优化登陆注册功能的体验。
     * 5.优化登陆注册功能的体验。
     * 6.优化登陆注册功能的体验。
     * latestAndroidVersion : 2.1.7
     * androidUpdateLog : 1.隐藏了空实现IOC部分。                    2.登陆后打印用户信息。
     * 3.修复连续登陆后的崩溃问题。
     * 4.优化登陆注册功能的体验。
     * 5.优化登陆注册功能的体验。
     * 6.优化登陆注册功能的体验。
     * apkMd5 : 84BE2578250DFD6FC831BDB0B9B12F3E
     * iosSupportVersions : [
     * "2.1.4",
     * "2.1.5"
     * ]
     * androidSupportVersions : [
     * "2.1.4",
     * "2.1.5"
     * ]
     */

    private int goldBeans;
    /**
     * Like goldBeans, this int goes through writeInt/readInt, so a value never set travels as 0.
     */
    private int unreadMessageNum;
    private String latestIosVersion;
    private String iosUpdateLog;
    private String latestAndroidVersion;
    private String androidUpdateLog;
    private String apkDownloadUrl;
    public int getGoldBeans() {
        return goldBeans;
    }

    public void setGoldBeans(int goldBeans) {
        this.goldBeans = goldBeans;
    }

    public int getUnreadMessageNum() {
        return unreadMessageNum;
    }

    public void setUnreadMessageNum(int unreadMessageNum) {
        this.unreadMessageNum = unreadMessageNum;
    }

    public String getLatestIosVersion() {
        return latestIosVersion;
    }

    public void setLatestIosVersion(String latestIosVersion) {
        this.latestIosVersion = latestIosVersion;
    }

    public String getIosUpdateLog() {
        return iosUpdateLog;
    }

    public void setIosUpdateLog(String iosUpdateLog) {
        this.iosUpdateLog = iosUpdateLog;
    }

    public String getLatestAndroidVersion() {
        return latestAndroidVersion;
    }

    public void setLatestAndroidVersion(String latestAndroidVersion) {
        this.latestAndroidVersion = latestAndroidVersion;
    }

    public String getAndroidUpdateLog() {
        return androidUpdateLog;
    }

    public void setAndroidUpdateLog(String androidUpdateLog) {
        this.androidUpdateLog = androidUpdateLog;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    /**
     * Returns the stored list reference itself, so a caller that edits the returned list changes
     * this object's state too.
     */
    public List<String> getIosSupportVersions() {
        return iosSupportVersions;
    }

    public void setIosSupportVersions(List<String> iosSupportVersions) {
        this.iosSupportVersions = iosSupportVersions;
    }

    public List<String> getAndroidSupportVersions() {
        return androidSupportVersions;
    }

    public void setAndroidSupportVersions(List<String> androidSupportVersions) {
        this.androidSupportVersions = androidSupportVersions;
    }

    /**
     * Either list may be null, as the sample storyNos shows for similar data. writeStringList and
     * createStringArrayList encode null distinctly, so null comes back as null rather than as an
     * empty list.
     */
    private String apkMd5;
    private List<String> iosSupportVersions;
    private List<String> androidSupportVersions;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds 2 ints, then 6 strings, then 2 string lists. The Parcel constructor
        // must read in exactly this sequence, so a new field has to be added at the same position
        // in both methods.
        dest.writeInt(this.goldBeans);
        dest.writeInt(this.unreadMessageNum);
        dest.writeString(this.latestIosVersion);
        dest.writeString(this.iosUpdateLog);
        dest.writeString(this.latestAndroidVersion);
        dest.writeString(this.androidUpdateLog);
        dest.writeString(this.apkDownloadUrl);
        dest.writeString(this.apkMd5);
        dest.writeStringList(this.iosSupportVersions);
        dest.writeStringList(this.androidSupportVersions);
    }

    public Detail() {
    }

    /**
     * Reached only through CREATOR when the framework rebuilds an object from a parcel. Each read
     * consumes the next value in the stream, so swapping two reads silently puts one string into
     * the other's field.
     */
    protected Detail(Parcel in) {
        this.goldBeans = in.readInt();
        this.unreadMessageNum = in.readInt();
        this.latestIosVersion = in.readString();
        this.iosUpdateLog = in.readString();
        this.latestAndroidVersion = in.readString();
        this.androidUpdateLog = in.readString();
        this.apkDownloadUrl = in.readString();
        this.apkMd5 = in.readString();
        this.iosSupportVersions = in.createStringArrayList();
        this.androidSupportVersions = in.createStringArrayList();
    }

    /**
     * The Android framework finds this creator through the static field named CREATOR, so renaming
     * or removing it makes the class impossible to unparcel.
     */
    public static final Parcelable.Creator<Detail> CREATOR = new Parcelable.Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel source) {
            return new Detail(source);
        }

        @Override
        public Detail[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when it
            // unparcels arrays of this type.
            return new Detail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
