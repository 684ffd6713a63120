/*
 * Carries an exam-rule response: a Header plus a nested BodyBean holding the exam's ids, class,
 * time limit, lesson type, question and story numbers, countdown values and make-up time strings.
 * Both levels implement Parcelable. The outer object writes header then body with writeParcelable,
 * and BodyBean writes its fifteen values in one fixed sequence that its Parcel constructor reads
 * back identically. Callers fill either level through setters before parcelling. After
 * unparcelling, each level is rebuilt through its CREATOR.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

import java.util.List;

public class ExamRule implements Parcelable {


    /**
     * header : {"status":200,"title":null,"errMsg":null,"logId":"U20261451009461138qF5pG8p5or"}
     * body : {"paperId":165,"examPlanId":205,"questionNos":["29339245","29339241"],"storyNos":null,"timeLimitInMin":5,"startTime":"2018-01-26 14:40:00","endTime":"2018-01-26 21:47:00","lessonType":"E1"}
     */

    private Header header;
    /**
     * The nested BodyBean type, not ExamBody, so this response shape is parcelled independently of
     * Exam.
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
        // Header goes first and body second. The constructor below reads them in the same
        // sequence, and a null for either field survives the round trip as null.
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }

    public ExamRule() {
    }

    /**
     * The class loaders let readParcelable resolve the class names stored by writeParcelable.
     * BodyBean's loader is the outer class's loader, since the two are declared in the same file.
     */
    protected ExamRule(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.readParcelable(BodyBean.class.getClassLoader());
    }

    public static final Creator<ExamRule> CREATOR = new Creator<ExamRule>() {
        // Used by the framework, and by a parent's readParcelable, to rebuild an ExamRule from a
        // parcel.
        @Override
        public ExamRule createFromParcel(Parcel source) {
            return new ExamRule(source);
        }

        @Override
        public ExamRule[] newArray(int size) {
            return new ExamRule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Body of the exam-rule response. It carries the fields in the sample above plus classId, two
     * long countdowns, three make-up time strings and a String endCountDown. Being a static nested
     * class, it can be created and parcelled without an ExamRule instance.
     */
    public static class BodyBean implements Parcelable {
        /**
         * paperId : 165
         * examPlanId : 205
         * questionNos : ["29339245","29339241"]
         * storyNos : null
         * timeLimitInMin : 5
         * startTime : 2018-01-26 14:40:00
         * endTime : 2018-01-26 21:47:00
         * lessonType : E1
         */

        private int paperId;
        private int examPlanId;
        /**
         * Not in the sample body above. It defaults to 0 when a source leaves it unset.
         */
        private int classId;
        private int timeLimitInMin;
        private String startTime;
        private String endTime;
        private String lessonType;
        private List<String> questionNos;
        private List<String> storyNos;

        /**
         * countDown and cutoffCountDown are longs and travel through writeLong/readLong.
         * endCountDown, by contrast, is a String, so the three countdown values use two different
         * encodings.
         */
        public long getCountDown() {
            return countDown;
        }

        public void setCountDown(long countDown) {
            this.countDown = countDown;
        }

        public long getCutoffCountDown() {
            return cutoffCountDown;
        }

        public void setCutoffCountDown(long cutoffCountDown) {
            this.cutoffCountDown = cutoffCountDown;
        }

        /**
         * Declared after their accessors. Their parcel position is fixed by writeToParcel order,
         * not by declaration order.
         */
        private long countDown;
        private long cutoffCountDown;

        public String getStartTimeMakeUp() {
            return startTimeMakeUp;
        }

        public void setStartTimeMakeUp(String startTimeMakeUp) {
            this.startTimeMakeUp = startTimeMakeUp;
        }

        public String getCutOffTimeMakeUp() {
            return cutOffTimeMakeUp;
        }

        public void setCutOffTimeMakeUp(String cutOffTimeMakeUp) {
            this.cutOffTimeMakeUp = cutOffTimeMakeUp;
        }

        public String getEndTimeMakeUp() {
            return endTimeMakeUp;
        }

        public void setEndTimeMakeUp(String endTimeMakeUp) {
            this.endTimeMakeUp = endTimeMakeUp;
        }

        /**
         * Make-up times are kept as raw strings with no format check, matching how startTime and
         * endTime are stored.
         */
        private String startTimeMakeUp;
        private String cutOffTimeMakeUp;
        private String endTimeMakeUp;
        public String getEndCountDown() {
            return endCountDown;
        }

        public void setEndCountDown(String endCountDown) {
            this.endCountDown = endCountDown;
        }

        /**
         * A String, unlike the long countdowns above. It is parcelled with writeString, and a null
         * survives the round trip.
         */
        private String endCountDown;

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

        public List<String> getQuestionNos() {
            return questionNos;
        }

        public void setQuestionNos(List<String> questionNos) {
            this.questionNos = questionNos;
        }

        public List<String> getStoryNos() {
            return storyNos;
        }

        public void setStoryNos(List<String> storyNos) {
            this.storyNos = storyNos;
        }

        public BodyBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The stream holds 4 ints, 3 strings, 2 string lists, 2 longs and 4 strings, 15 values
            // in all. For example, the sample body writes 165, 205, 0, 5 for the ints before
            // "2018-01-26 14:40:00".
            dest.writeInt(this.paperId);
            dest.writeInt(this.examPlanId);
            dest.writeInt(this.classId);
            dest.writeInt(this.timeLimitInMin);
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
            dest.writeString(this.lessonType);
            dest.writeStringList(this.questionNos);
            dest.writeStringList(this.storyNos);
            // A long takes 8 bytes in the parcel against 4 for an int. Reading either countdown
            // with readInt would misalign every later string read.
            dest.writeLong(this.countDown);
            dest.writeLong(this.cutoffCountDown);
            dest.writeString(this.startTimeMakeUp);
            dest.writeString(this.cutOffTimeMakeUp);
            dest.writeString(this.endTimeMakeUp);
            // endCountDown is the final value. Any new field should be appended after it in both
            // this method and the constructor, keeping the two in step.
            dest.writeString(this.endCountDown);

        }

        /**
         * Must read in exactly the writeToParcel sequence. storyNos, null in the sample, comes
         * back as null through createStringArrayList, not as an empty list.
         */
        protected BodyBean(Parcel in) {
            this.paperId = in.readInt();
            this.examPlanId = in.readInt();
            this.classId = in.readInt();
            this.timeLimitInMin = in.readInt();
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.lessonType = in.readString();
            this.questionNos = in.createStringArrayList();
            this.storyNos = in.createStringArrayList();
            this.countDown = in.readLong();
            this.cutoffCountDown = in.readLong();
            this.startTimeMakeUp = in.readString();
            this.cutOffTimeMakeUp = in.readString();
            this.endTimeMakeUp = in.readString();
            this.endCountDown = in.readString();
        }

        /**
         * Found by name: readParcelable in ExamRule's constructor locates this field through the
         * class name stored in the parcel.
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
