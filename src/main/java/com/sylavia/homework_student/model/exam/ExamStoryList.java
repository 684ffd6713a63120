/*
 * Holds an exam's story list as a Header plus a body, and lets the whole object tree pass through
 * an Android Parcel. Parceling runs top-down: writeToParcel writes the header and the body, the
 * body writes its scalar fields, four string lists and a typed list of StorySpecsBean entries, and
 * each entry writes its own fields. Reading goes through each type's CREATOR, which calls that
 * type's protected Parcel constructor. Every such constructor must read values in exactly the
 * order its writeToParcel wrote them. The getters and setters fill and read the same fields before
 * writing and after reading.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

import java.util.List;

/**
 * Outer wrapper whose only state is the two nested Parcelables below; it adds no logic beyond
 * moving them through a Parcel.
 */
public class ExamStoryList implements Parcelable {

    /**
     * Written and read as a nested Parcelable, so a null header comes back as null rather than
     * failing.
     */
    private Header header;
    /**
     * Refers to the nested BodyBean of this class, not the BodyBean declared in StoryDetail.
     */
    private ExamStoryList.BodyBean body;



    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ExamStoryList.BodyBean getBody() {
        return body;
    }

    public void setBody(ExamStoryList.BodyBean body) {
        this.body = body;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Header goes first and body second, and the Parcel constructor reads them in that order.
        // writeParcelable records each object's class name, so reversing only one side would hand
        // a BodyBean to the header field and fail on the cast.
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }

    public ExamStoryList() {
    }

    /**
     * Each readParcelable gets the class loader of the type it expects, so the framework can load
     * the class named in the stream.
     */
    protected ExamStoryList(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.readParcelable(ExamStoryList.BodyBean.class.getClassLoader());
    }

    /**
     * The framework looks this field up by the name CREATOR when unparceling, so it must stay
     * public, static and final and keep that name.
     */
    public static final Creator<ExamStoryList> CREATOR = new Creator<ExamStoryList>() {
        @Override
        public ExamStoryList createFromParcel(Parcel source) {
            return new ExamStoryList(source);
        }

        @Override
        public ExamStoryList[] newArray(int size) {
            // Used by the framework when it needs an array of this type; it only allocates,
            // leaving every slot null.
            return new ExamStoryList[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }


    /**
     * Exam session data: ids, time values, question and story number lists, a second pair of
     * make-up lists and per-story specs, all parceled by the methods at the end of this class.
     */
    public static class BodyBean implements Parcelable {

        private int paperId;
        private int examPlanId;
        private int classId;
        private int timeLimitInMin;
        private int currentIndex;//当前正在做第几个试题

        public int getCurrentIndex() {
            return currentIndex;
        }

        /**
         * Stores any int; nothing in this class checks it against the size of questionNos or
         * storySpecs.
         */
        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public int getPaperId() {
            return paperId;
        }

        public void setPaperId(int paperId) {
            this.paperId = paperId;
        }

        public int getExamPlanId() {
            return examPlanId;
        }

        public void setExamPlanId(int examPlanId) {
            this.examPlanId = examPlanId;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public int getTimeLimitInMin() {
            return timeLimitInMin;
        }

        public void setTimeLimitInMin(int timeLimitInMin) {
            this.timeLimitInMin = timeLimitInMin;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getLessonType() {
            return lessonType;
        }

        public void setLessonType(String lessonType) {
            this.lessonType = lessonType;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by the caller show up in
         * this bean and in anything parceled from it later.
         */
        public List<String> getQuestionNos() {
            return questionNos;
        }

        /**
         * Keeps the caller's list by reference; later changes to that list change this bean too.
         */
        public void setQuestionNos(List<String> questionNos) {
            this.questionNos = questionNos;
        }

        public List<String> getStoryNos() {
            return storyNos;
        }

        public void setStoryNos(List<String> storyNos) {
            this.storyNos = storyNos;
        }

        public List<StorySpecsBean> getStorySpecs() {
            return storySpecs;
        }

        public void setStorySpecs(List<StorySpecsBean> storySpecs) {
            this.storySpecs = storySpecs;
        }

        /**
         * Both times stay plain strings; this class neither parses nor checks their format.
         */
        private String startTime;
        private String endTime;

        private String lessonType;


        /**
         * Parceled third among the four string lists, after questionNosMakeUp, even though it is
         * declared first.
         */
        private List<String> questionNos;

        private List<String> storyNos;

        public int getEndCountDown() {
            return endCountDown;
        }

        public void setEndCountDown(int endCountDown) {
            this.endCountDown = endCountDown;
        }

        private int endCountDown;//结束的倒计时时间

        /**
         * Like the other list getters, this returns the live list rather than a copy.
         */
        public List<String> getQuestionNosMakeUp() {
            return questionNosMakeUp;
        }

        public void setQuestionNosMakeUp(List<String> questionNosMakeUp) {
            this.questionNosMakeUp = questionNosMakeUp;
        }

        public List<String> getStoryNosMakeUp() {
            return storyNosMakeUp;
        }

        public void setStoryNosMakeUp(List<String> storyNosMakeUp) {
            this.storyNosMakeUp = storyNosMakeUp;
        }

        //补考参数
        private List<String> questionNosMakeUp;

        private List<String> storyNosMakeUp;
        /**
         * Parceled as a typed list, so each element is written without its class name and must be
         * read back with StorySpecsBean.CREATOR.
         */
        private List<StorySpecsBean> storySpecs;

        public BodyBean() {
        }

        /**
         * One story entry inside an exam body, carrying its own time limit and a total limit, a
         * list index and a boolean flag, and parceling itself field by field.
         */
        public static class StorySpecsBean implements Parcelable {

            private int storyId;
            private String storyName;
            private int imageId;
            private String summary;
            private String lessonProgressNo;
            private String lessonProgress;
            private int goldBeansRequired;
            private String storyNo;
            private String imageUrl;
            private int questionNum;
            private String questionType;
            private int timeLimitInMin;
            private int totalLimitInMin;
            private int index;
            private boolean showTitle;

            public int getTotalLimitInMin() {
                return totalLimitInMin;
            }

            public void setTotalLimitInMin(int totalLimitInMin) {
                this.totalLimitInMin = totalLimitInMin;
            }

            public int getTimeLimitInMin() {
                return timeLimitInMin;
            }

            public void setTimeLimitInMin(int timeLimitInMin) {
                this.timeLimitInMin = timeLimitInMin;
            }

            public String getQuestionType() {
                return questionType;
            }

            public void setQuestionType(String questionType) {
                this.questionType = questionType;
            }

            public boolean isShowTitle() {
                return showTitle;
            }

            public void setShowTitle(boolean showTitle) {
                this.showTitle = showTitle;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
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


            public StorySpecsBean() {
            }

            /**
             * Writes fifteen values in a fixed order that the Parcel constructor below mirrors
             * exactly.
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
                dest.writeString(this.questionType);
                // timeLimitInMin and totalLimitInMin are adjacent ints, so swapping them on only
                // one side would not throw but would silently exchange the two values.
                dest.writeInt(this.timeLimitInMin);
                dest.writeInt(this.totalLimitInMin);
                dest.writeInt(this.index);
                // The boolean is stored as one byte, 1 for true and 0 for false.
                dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
            }

            /**
             * Reads in the same fifteen-step order as writeToParcel; a string read where an int
             * was written would shift every later field.
             */
            protected StorySpecsBean(Parcel in) {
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
                this.questionType = in.readString();
                this.timeLimitInMin = in.readInt();
                this.totalLimitInMin = in.readInt();
                this.index = in.readInt();
                // Any nonzero byte counts as true, though the writer only emits 1 or 0.
                this.showTitle = in.readByte() != 0;
            }

            /**
             * Used by createTypedArrayList in BodyBean's Parcel constructor to rebuild each list
             * element.
             */
            public static final Creator<StorySpecsBean> CREATOR = new Creator<StorySpecsBean>() {
                @Override
                public StorySpecsBean createFromParcel(Parcel source) {
                    return new StorySpecsBean(source);
                }

                @Override
                public StorySpecsBean[] newArray(int size) {
                    return new StorySpecsBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }



        /**
         * The write order differs from the field declaration order: questionNosMakeUp goes before
         * questionNos, and storyNosMakeUp after storyNos. The constructor below follows this
         * order, not the declarations.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.paperId);
            dest.writeInt(this.examPlanId);
            dest.writeInt(this.classId);
            dest.writeInt(this.timeLimitInMin);
            dest.writeInt(this.currentIndex);
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
            dest.writeString(this.lessonType);
            // The four string lists look alike in the stream, so a mismatch between this order and
            // the reader's would swap list contents instead of throwing. A null list is written as
            // length -1 and comes back as null, while an empty list comes back as an empty list.
            dest.writeStringList(this.questionNosMakeUp);
            dest.writeStringList(this.questionNos);
            dest.writeStringList(this.storyNos);
            dest.writeStringList(this.storyNosMakeUp);
            // Each element is written through its own writeToParcel with a presence marker, so
            // null elements survive as null.
            dest.writeTypedList(this.storySpecs);
            // Written last even though it is declared earlier; the reader takes it last as well.
            dest.writeInt(this.endCountDown);
        }

        /**
         * Mirrors writeToParcel step by step. For example, if the bean held questionNosMakeUp =
         * null and questionNos = ["1", "2"], the stream holds -1 and then a count of 2, and this
         * reads back null and a two-item list.
         */
        protected BodyBean(Parcel in) {
            this.paperId = in.readInt();
            this.examPlanId = in.readInt();
            this.classId = in.readInt();
            this.timeLimitInMin = in.readInt();
            this.currentIndex = in.readInt();
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.lessonType = in.readString();
            // createStringArrayList builds a fresh ArrayList, so the restored bean shares no list
            // with the one that was written.
            this.questionNosMakeUp = in.createStringArrayList();
            this.questionNos = in.createStringArrayList();
            this.storyNos = in.createStringArrayList();
            this.storyNosMakeUp = in.createStringArrayList();
            // Needs StorySpecsBean.CREATOR because the typed list carries no class names.
            this.storySpecs = in.createTypedArrayList(StorySpecsBean.CREATOR);
            this.endCountDown = in.readInt();
        }

        /**
         * Used by the outer ExamStoryList through readParcelable with BodyBean's class loader.
         */
        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            @Override
            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
