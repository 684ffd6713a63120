/*
 * Holds one homework ranking row with RankBody's fields plus scoreLevel and num, and supports two
 * ways of transport: Android's Parcel and Java serialization. The nested
 * StudentPerformanceHomeWork supports both as well, because serializing a row also serializes the
 * performance object it holds. On the Parcel path, writeToParcel writes RankBody's layout and then
 * scoreLevel, and the Parcel constructor reads in that same order.
 */
package com.sylavia.homework_student.model.rank;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so each object these fields point to must
 * itself be Serializable, or writing throws NotSerializableException.
 */
public class RankBodyHomework implements Parcelable, Serializable {

    private int studentId;
    private String studentName;
    private String headImgUrl;
    private int ranking;
    private int oralScore;
    private int readScore;
    private int totalScore;
    private StudentPerformanceHomeWork studentPerformance;
    private String title;
    private boolean attendance;
    private int percentScore;
    /**
     * Separate from the scoreLevel inside StudentPerformanceHomeWork; nothing here copies one to
     * the other.
     */
    private String scoreLevel;
    private int num;

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPercentScore() {
        return percentScore;
    }

    public void setPercentScore(int percentScore) {
        this.percentScore = percentScore;
    }

    public boolean isAttendance() {
        return attendance;
    }

    public void setAttendance(boolean attendance) {
        this.attendance = attendance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public StudentPerformanceHomeWork getStudentPerformance() {
        return studentPerformance;
    }

    public void setStudentPerformance(StudentPerformanceHomeWork studentPerformance) {
        this.studentPerformance = studentPerformance;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getOralScore() {
        return oralScore;
    }

    public void setOralScore(int oralScore) {
        this.oralScore = oralScore;
    }

    public int getReadScore() {
        return readScore;
    }

    public void setReadScore(int readScore) {
        this.readScore = readScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public RankBodyHomework() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.studentId);
        dest.writeString(this.studentName);
        dest.writeString(this.headImgUrl);
        dest.writeInt(this.ranking);
        dest.writeInt(this.oralScore);
        dest.writeInt(this.readScore);
        dest.writeInt(this.totalScore);
        // writeParcelable records the class name, or a null marker when studentPerformance is
        // null, so a null performance comes back as null.
        dest.writeParcelable(this.studentPerformance, flags);
        dest.writeString(this.title);
        // The flag goes as one byte, 1 for true and 0 for false.
        dest.writeByte(this.attendance ? (byte) 1 : (byte) 0);
        dest.writeInt(this.percentScore);
        // scoreLevel is written last, after the fields that match RankBody's layout, so the Parcel
        // constructor must read it last too.
        dest.writeString(this.scoreLevel);
    }

    /**
     * Reads in writeToParcel's order. Parcel values carry no names, so a reordered read gives
     * wrong values instead of an error; swapping the reads for oralScore and readScore, for
     * example, would swap those two scores.
     */
    protected RankBodyHomework(Parcel in) {
        this.studentId = in.readInt();
        this.studentName = in.readString();
        this.headImgUrl = in.readString();
        this.ranking = in.readInt();
        this.oralScore = in.readInt();
        this.readScore = in.readInt();
        this.totalScore = in.readInt();
        // The nested class's loader lets readParcelable find StudentPerformanceHomeWork.CREATOR
        // from the recorded class name.
        this.studentPerformance = in.readParcelable(StudentPerformanceHomeWork.class.getClassLoader());
        this.title = in.readString();
        // Any non-zero byte counts as true.
        this.attendance = in.readByte() != 0;
        this.percentScore = in.readInt();
        this.scoreLevel = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by reflection to rebuild a row from a Parcel.
     */
    public static final Parcelable.Creator<RankBodyHomework> CREATOR = new Parcelable.Creator<RankBodyHomework>() {
        @Override
        public RankBodyHomework createFromParcel(Parcel source) {
            return new RankBodyHomework(source);
        }

        @Override
        public RankBodyHomework[] newArray(int size) {
            return new RankBodyHomework[size];
        }
    };

    /**
     * Has the same fields and Parcel layout as RankBody.StudentPerformance, but is also
     * Serializable. A row's Java serialization needs this because the row holds one of these
     * objects in a field.
     */
    public static class StudentPerformanceHomeWork implements Parcelable, Serializable {

        private int studentId;
        /**
         * For Java serialization, the List set here must be a Serializable type; the ArrayList
         * built by createStringArrayList on a Parcel read is one.
         */
        private List<String> answerPerf;
        private String attendance;
        private List<String> negativePerf;
        private int score;
        private String scoreLevel;

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public List<String> getAnswerPerf() {
            return answerPerf;
        }

        public void setAnswerPerf(List<String> answerPerf) {
            this.answerPerf = answerPerf;
        }

        public String getAttendance() {
            return attendance;
        }

        public void setAttendance(String attendance) {
            this.attendance = attendance;
        }

        public List<String> getNegativePerf() {
            return negativePerf;
        }

        public void setNegativePerf(List<String> negativePerf) {
            this.negativePerf = negativePerf;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getScoreLevel() {
            return scoreLevel;
        }

        public void setScoreLevel(String scoreLevel) {
            this.scoreLevel = scoreLevel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.studentId);
            // writeStringList stores a count and then each string; a null list is written as count
            // -1, and null entries come back as null strings.
            dest.writeStringList(this.answerPerf);
            dest.writeString(this.attendance);
            dest.writeStringList(this.negativePerf);
            dest.writeInt(this.score);
            dest.writeString(this.scoreLevel);
        }

        public StudentPerformanceHomeWork() {
        }

        /**
         * Reads in writeToParcel's order. Both string lists come back as new ArrayLists, or as
         * null for a list that was written as null.
         */
        protected StudentPerformanceHomeWork(Parcel in) {
            this.studentId = in.readInt();
            this.answerPerf = in.createStringArrayList();
            this.attendance = in.readString();
            this.negativePerf = in.createStringArrayList();
            this.score = in.readInt();
            this.scoreLevel = in.readString();
        }

        /**
         * The row's Parcel constructor reaches this through readParcelable to rebuild the object
         * from the recorded class name.
         */
        public static final Parcelable.Creator<StudentPerformanceHomeWork> CREATOR = new Parcelable.Creator<StudentPerformanceHomeWork>() {
            @Override
            public StudentPerformanceHomeWork createFromParcel(Parcel source) {
                return new StudentPerformanceHomeWork(source);
            }

            @Override
            public StudentPerformanceHomeWork[] newArray(int size) {
                return new StudentPerformanceHomeWork[size];
            }
        };
    }
}
