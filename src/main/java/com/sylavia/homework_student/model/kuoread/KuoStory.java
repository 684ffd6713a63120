/*
 * Describes one story in a lesson (id, title, cover, summary, grade, gold beans, question count
 * and answer tallies) and lets it travel in an Android Parcel. writeToParcel writes all fifteen
 * fields in a fixed order, and the Parcel constructor reads them back in exactly that order, since
 * a Parcel carries no field names. KuoLesson writes and reads its story list through CREATOR, so
 * any change here also changes what a lesson parcel holds.
 */
package com.sylavia.homework_student.model.kuoread;

import android.os.Parcel;
import android.os.Parcelable;

//接口返回数据的 实体之 story
public class KuoStory implements Parcelable {
    //故事ID
    private int storyId;
    //故事标题
    private String storyName;
    //故事封面ID
    private int imageId;
    //故事摘要
    private String summary;
    //年级编号 一年级
    private String lessonProgressNo;
    //年级
    private String lessonProgress;
    //金豆(解锁或奖励)
    private int goldBeansRequired;
    //故事编号
    private String storyNo;
    //故事封面 图片地址
    private String imageUrl;
    //问题个数
    private int questionNum;
    //课程编号
    private String lessonNo;
    //是否显示解锁测试(true:开启 / false:不开启)
    private boolean showTitle;
    //回答问题正确的个数
    private int rightAnswerNum;
    //回答问题错误的个数
    private int wrongAnswerNum;
    //奖励金豆:总奖励
    private int bonusGold;

    public int getRightAnswerNum() {
        return rightAnswerNum;
    }

    public void setRightAnswerNum(int rightAnswerNum) {
        this.rightAnswerNum = rightAnswerNum;
    }

    public int getWrongAnswerNum() {
        return wrongAnswerNum;
    }

    public void setWrongAnswerNum(int wrongAnswerNum) {
        this.wrongAnswerNum = wrongAnswerNum;
    }

    public int getBonusGold() {
        return bonusGold;
    }

    public void setBonusGold(int bonusGold) {
        this.bonusGold = bonusGold;
    }


    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public String getLessonNo() {
        return lessonNo;
    }

    public void setLessonNo(String lessonNo) {
        this.lessonNo = lessonNo;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLessonProgressNo() {
        return lessonProgressNo;
    }

    public void setLessonProgressNo(String lessonProgressNo) {
        this.lessonProgressNo = lessonProgressNo;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public int getGoldBeansRequired() {
        return goldBeansRequired;
    }

    public void setGoldBeansRequired(int goldBeansRequired) {
        this.goldBeansRequired = goldBeansRequired;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    /**
     * The order is the contract. Swapping two writes of the same type, such as storyName and
     * summary, would not fail but would put each value into the other field on read. A new field
     * must therefore go at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.storyId);
        dest.writeString(this.storyName);
        dest.writeInt(this.imageId);
        dest.writeString(this.summary);
        dest.writeString(this.lessonProgressNo);
        dest.writeString(this.lessonProgress);
        dest.writeInt(this.goldBeansRequired);
        dest.writeString(this.storyNo);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.questionNum);
        dest.writeString(this.lessonNo);
        // Writes the boolean as one byte: 1 for true and 0 for false.
        dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
        dest.writeInt(this.rightAnswerNum);
        dest.writeInt(this.wrongAnswerNum);
        dest.writeInt(this.bonusGold);
    }

    /**
     * Leaves every field at its Java default (0, false or null) until the setters fill it.
     */
    public KuoStory() {
    }

    /**
     * Reads values in the same order writeToParcel wrote them; reading out of order gives wrong
     * field values rather than an error.
     */
    protected KuoStory(Parcel in) {
        this.storyId = in.readInt();
        this.storyName = in.readString();
        this.imageId = in.readInt();
        this.summary = in.readString();
        this.lessonProgressNo = in.readString();
        this.lessonProgress = in.readString();
        this.goldBeansRequired = in.readInt();
        this.storyNo = in.readString();
        this.imageUrl = in.readString();
        this.questionNum = in.readInt();
        this.lessonNo = in.readString();
        // Any nonzero byte counts as true, so the 1 written for true comes back as true and the 0
        // comes back as false.
        this.showTitle = in.readByte() != 0;
        this.rightAnswerNum = in.readInt();
        this.wrongAnswerNum = in.readInt();
        this.bonusGold = in.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework calls createFromParcel to rebuild one story and newArray to size arrays
     * of stories; KuoLesson passes this creator to createTypedArrayList.
     */
    public static final Parcelable.Creator<KuoStory> CREATOR = new Parcelable.Creator<KuoStory>() {
        @Override
        public KuoStory createFromParcel(Parcel source) {
            return new KuoStory(source);
        }

        @Override
        public KuoStory[] newArray(int size) {
            return new KuoStory[size];
        }
    };
}
