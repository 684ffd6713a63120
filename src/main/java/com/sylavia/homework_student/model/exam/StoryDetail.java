/*
 * Wraps a Header and one story's details for parceling, in the same shape as ExamStoryList:
 * writeToParcel writes the header and then the body as nested Parcelables, and the protected
 * constructor, reached through CREATOR, reads them in that order. The nested BodyBean carries
 * twelve story fields and parcels them itself. HeaderBean is a separate holder of a status code
 * and an untyped detail value and takes no part in parceling.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

public class StoryDetail implements Parcelable {

    private Header header;
    /**
     * Typed as this class's own nested BodyBean, not ExamStoryList.BodyBean.
     */
    private BodyBean body;


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Header first, body second; writeParcelable records class names, so reversing only one
        // side would put a BodyBean into the header field and fail on the cast.
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }

    public StoryDetail() {
    }

    protected StoryDetail(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        // Each read passes the expected type's class loader so the framework can load the class
        // named in the stream.
        this.body = in.readParcelable(BodyBean.class.getClassLoader());
    }

    /**
     * Must keep the name CREATOR and stay public, static and final, because the framework finds it
     * by that name when unparceling.
     */
    public static final Creator<StoryDetail> CREATOR = new Creator<StoryDetail>() {
        @Override
        public StoryDetail createFromParcel(Parcel source) {
            return new StoryDetail(source);
        }

        @Override
        public StoryDetail[] newArray(int size) {
            return new StoryDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shares most field names with ExamStoryList.BodyBean.StorySpecsBean, but writes them in a
     * different order and has no totalLimitInMin, index or showTitle, so a parcel written by one
     * cannot be read as the other.
     */
    public static class BodyBean implements Parcelable {

        private int storyId;
        private String storyName;
        private int imageId;
        private String summary;
        private String lessonProgressNo;
        private String lessonProgress;
        private int goldBeansRequired;
        private String storyNo;
        private String questionType;
        private int timeLimitInMin;
        private String imageUrl;
        private int questionNum;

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

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public int getTimeLimitInMin() {
            return timeLimitInMin;
        }

        public void setTimeLimitInMin(int timeLimitInMin) {
            this.timeLimitInMin = timeLimitInMin;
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
         * After storyNo this writes questionType, timeLimitInMin, imageUrl and questionNum, unlike
         * StorySpecsBean's order; the constructor must follow these same twelve steps. Swapping
         * two adjacent strings such as storyNo and questionType on one side would not throw but
         * would exchange their values.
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
            dest.writeString(this.questionType);
            dest.writeInt(this.timeLimitInMin);
            dest.writeString(this.imageUrl);
            dest.writeInt(this.questionNum);
        }

        public BodyBean() {
        }

        /**
         * Reads the twelve values in write order; a null string was written as a null marker and
         * is read back as null.
         */
        protected BodyBean(Parcel in) {
            this.storyId = in.readInt();
            this.storyName = in.readString();
            this.imageId = in.readInt();
            this.summary = in.readString();
            this.lessonProgressNo = in.readString();
            this.lessonProgress = in.readString();
            this.goldBeansRequired = in.readInt();
            this.storyNo = in.readString();
            this.questionType = in.readString();
            this.timeLimitInMin = in.readInt();
            this.imageUrl = in.readString();
            this.questionNum = in.readInt();
        }

        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            @Override
            public BodyBean[] newArray(int size) {
                // Only allocates the array; every slot starts as null.
                return new BodyBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }
    }

    /**
     * Unlike the other types in this file it does not implement Parcelable, so it cannot go
     * through writeParcelable; detail is typed Object and accepts any value.
     */
    public static class HeaderBean {

        private int status;
        private Object detail;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Object getDetail() {
            return detail;
        }

        public void setDetail(Object detail) {
            this.detail = detail;
        }
    }
}
