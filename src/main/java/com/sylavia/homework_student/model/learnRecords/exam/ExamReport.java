/*
 * Defines an exam report that can be sent through an Android Parcel. The report is a header plus a
 * body, the body holds a list of per-story results, and each story result holds a list of
 * per-question answers. Writing an ExamReport walks down the whole tree: the header and body go
 * through writeParcelable, and each nested list goes through writeTypedList. Reading goes back up
 * the tree through each level's static CREATOR and its protected Parcel constructor. Every
 * constructor must read fields in exactly the order its writeToParcel wrote them. The classes
 * share no state.
 */
package com.sylavia.homework_student.model.learnRecords.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

import java.util.List;

/**
 * Either part may be null: writeParcelable writes a null marker for a null value, and
 * readParcelable returns null on that marker, so a missing header or body survives the round trip.
 */
public class ExamReport implements Parcelable {

    private Header header;
    private ExamReportBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ExamReportBody getBody() {
        return body;
    }

    public void setBody(ExamReportBody body) {
        this.body = body;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The header is written before the body, and the Parcel constructor reads them in that
        // same order. Swapping one side without the other would make each part try to unmarshal
        // the other's bytes.
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }

    public ExamReport() {
    }

    protected ExamReport(Parcel in) {
        // The class loaders let the Parcel load the concrete classes named in the stream while it
        // unmarshals each part.
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.readParcelable(ExamReportBody.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero tells the framework that no part of this object holds file descriptors.
        return 0;
    }

    /**
     * The Android Parcelable contract requires a public static final field named CREATOR, which
     * the framework looks up to rebuild instances from a Parcel.
     */
    public static final Creator<ExamReport> CREATOR = new Creator<ExamReport>() {
        @Override
        public ExamReport createFromParcel(Parcel source) {
            return new ExamReport(source);
        }

        @Override
        public ExamReport[] newArray(int size) {
            // The array comes back filled with nulls, sized for the framework to populate.
            return new ExamReport[size];
        }
    };

    /**
     * Holds one student's result for one exam, along with the story-level results nested under it.
     */
    public static class ExamReportBody implements Parcelable{

        private int examResultId;
        private int paperId;
        private int examPlanId;
        private int studentId;
        private String studentName;
        private String startTime;
        private String submitTime;
        private int totalScore;
        private String status;
        private boolean makeUp;
        private int percentScore;
        private int ranking;
        private int studentNum;
        private boolean remarked;
        private boolean reported;
        private int goldBeanReword;
        private int rightNum;
        private int questionNum;
        private boolean attendance;
        /**
         * A null list is written by writeTypedList as a count of -1, and createTypedArrayList
         * turns that back into null. An empty list comes back as an empty list, so the two cases
         * stay distinct after a round trip.
         */
        private List<StoryResultSpecs> storyResultSpecs;

        /**
         * Returns the stored reference itself, not a copy, so any change a caller makes to the
         * list changes this body.
         */
        public List<StoryResultSpecs> getStoryResultSpecs() {
            return storyResultSpecs;
        }

        public void setStoryResultSpecs(List<StoryResultSpecs> storyResultSpecs) {
            this.storyResultSpecs = storyResultSpecs;
        }

        public int getExamResultId() {
            return examResultId;
        }

        public void setExamResultId(int examResultId) {
            this.examResultId = examResultId;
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

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getSubmitTime() {
            return submitTime;
        }

        public void setSubmitTime(String submitTime) {
            this.submitTime = submitTime;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isMakeUp() {
            return makeUp;
        }

        public void setMakeUp(boolean makeUp) {
            this.makeUp = makeUp;
        }

        public int getPercentScore() {
            return percentScore;
        }

        public void setPercentScore(int percentScore) {
            this.percentScore = percentScore;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public int getStudentNum() {
            return studentNum;
        }

        public void setStudentNum(int studentNum) {
            this.studentNum = studentNum;
        }

        public boolean isRemarked() {
            return remarked;
        }

        public void setRemarked(boolean remarked) {
            this.remarked = remarked;
        }

        public boolean isReported() {
            return reported;
        }

        public void setReported(boolean reported) {
            this.reported = reported;
        }

        public int getGoldBeanReword() {
            return goldBeanReword;
        }

        public void setGoldBeanReword(int goldBeanReword) {
            this.goldBeanReword = goldBeanReword;
        }

        public int getRightNum() {
            return rightNum;
        }

        public void setRightNum(int rightNum) {
            this.rightNum = rightNum;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public boolean isAttendance() {
            return attendance;
        }

        public void setAttendance(boolean attendance) {
            this.attendance = attendance;
        }

        /**
         * A body made here keeps default values until its setters run: int fields are 0, boolean
         * fields are false, and strings and the story list are null.
         */
        public ExamReportBody() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The sequence of writes below is the wire format. It goes: four ints, three strings,
            // an int, a string, a flag, three ints, two flags, three ints, a flag, and finally the
            // story list. The Parcel constructor must read in exactly this sequence, so a new
            // field has to be added at the same position in both methods.
            dest.writeInt(this.examResultId);
            dest.writeInt(this.paperId);
            dest.writeInt(this.examPlanId);
            dest.writeInt(this.studentId);
            dest.writeString(this.studentName);
            dest.writeString(this.startTime);
            dest.writeString(this.submitTime);
            dest.writeInt(this.totalScore);
            dest.writeString(this.status);
            // Each boolean is stored as a byte: 1 for true and 0 for false.
            dest.writeByte(this.makeUp ? (byte) 1 : (byte) 0);
            dest.writeInt(this.percentScore);
            dest.writeInt(this.ranking);
            dest.writeInt(this.studentNum);
            dest.writeByte(this.remarked ? (byte) 1 : (byte) 0);
            dest.writeByte(this.reported ? (byte) 1 : (byte) 0);
            dest.writeInt(this.goldBeanReword);
            dest.writeInt(this.rightNum);
            dest.writeInt(this.questionNum);
            dest.writeByte(this.attendance ? (byte) 1 : (byte) 0);
            // Each element is written through its own writeToParcel after a length prefix. The
            // list goes last, so its variable length does not shift any of the fixed fields before
            // it.
            dest.writeTypedList(this.storyResultSpecs);
        }

        protected ExamReportBody(Parcel in) {
            this.examResultId = in.readInt();
            this.paperId = in.readInt();
            this.examPlanId = in.readInt();
            this.studentId = in.readInt();
            this.studentName = in.readString();
            this.startTime = in.readString();
            this.submitTime = in.readString();
            this.totalScore = in.readInt();
            this.status = in.readString();
            // Any nonzero byte reads back as true, so the 1 written for true maps to true and 0
            // maps to false.
            this.makeUp = in.readByte() != 0;
            this.percentScore = in.readInt();
            this.ranking = in.readInt();
            this.studentNum = in.readInt();
            this.remarked = in.readByte() != 0;
            this.reported = in.readByte() != 0;
            this.goldBeanReword = in.readInt();
            this.rightNum = in.readInt();
            this.questionNum = in.readInt();
            this.attendance = in.readByte() != 0;
            // Each element is rebuilt with StoryResultSpecs.CREATOR. A length prefix of -1 yields
            // a null list, matching a null list on the write side.
            this.storyResultSpecs = in.createTypedArrayList(StoryResultSpecs.CREATOR);
        }

        @Override
        public int describeContents() {
            // None of the fields hold file descriptors, so zero is the correct flag value here.
            return 0;
        }

        public static final Creator<ExamReportBody> CREATOR = new Creator<ExamReportBody>() {
            @Override
            public ExamReportBody createFromParcel(Parcel source) {
                return new ExamReportBody(source);
            }

            @Override
            public ExamReportBody[] newArray(int size) {
                return new ExamReportBody[size];
            }
        };

        /**
         * Holds one story entry's result within the body. Several fields share names with fields
         * on the body, such as paperId, studentId, studentName, totalScore, status, makeUp and
         * examPlanId. These are stored separately, and nothing here keeps them in step with the
         * body.
         */
        public static class StoryResultSpecs implements Parcelable{

            private int storyResultId;
            private int paperId;
            private int studentId;
            private String studentName;
            private int totalScore;
            private String storyNo;
            private String questionType;
            private String status;
            private String remark;
            private int examPlanId;
            private boolean makeUp;
            private String storyName;
            private int storyScore;
            /**
             * Unlike the body, this list is not the last field in the wire format: percentScore is
             * written after it.
             */
            private List<ExamAnswers> examAnswers;
            private int percentScore;

            public int getPercentScore() {
                return percentScore;
            }

            public void setPercentScore(int percentScore) {
                this.percentScore = percentScore;
            }

            public int getStoryResultId() {
                return storyResultId;
            }

            public void setStoryResultId(int storyResultId) {
                this.storyResultId = storyResultId;
            }

            public int getPaperId() {
                return paperId;
            }

            public void setPaperId(int paperId) {
                this.paperId = paperId;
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

            public int getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(int totalScore) {
                this.totalScore = totalScore;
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

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getExamPlanId() {
                return examPlanId;
            }

            public void setExamPlanId(int examPlanId) {
                this.examPlanId = examPlanId;
            }

            public boolean isMakeUp() {
                return makeUp;
            }

            public void setMakeUp(boolean makeUp) {
                this.makeUp = makeUp;
            }

            public String getStoryName() {
                return storyName;
            }

            public void setStoryName(String storyName) {
                this.storyName = storyName;
            }

            public int getStoryScore() {
                return storyScore;
            }

            public void setStoryScore(int storyScore) {
                this.storyScore = storyScore;
            }

            /**
             * Returns the stored list itself, so callers can change this story's answers through
             * it.
             */
            public List<ExamAnswers> getExamAnswers() {
                return examAnswers;
            }

            public void setExamAnswers(List<ExamAnswers> examAnswers) {
                this.examAnswers = examAnswers;
            }

            /**
             * A story made here starts with zero ints, false makeUp, and null strings and answer
             * list.
             */
            public StoryResultSpecs() {
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order: three ints, a string, an int, four strings, an int, a flag, a
                // string, an int, the answer list, and then percentScore. The Parcel constructor
                // mirrors this exactly.
                dest.writeInt(this.storyResultId);
                dest.writeInt(this.paperId);
                dest.writeInt(this.studentId);
                dest.writeString(this.studentName);
                dest.writeInt(this.totalScore);
                dest.writeString(this.storyNo);
                dest.writeString(this.questionType);
                dest.writeString(this.status);
                dest.writeString(this.remark);
                dest.writeInt(this.examPlanId);
                dest.writeByte(this.makeUp ? (byte) 1 : (byte) 0);
                dest.writeString(this.storyName);
                dest.writeInt(this.storyScore);
                // The answer list sits in the middle of the stream. For two answers, the bytes
                // after storyScore are a count of 2, then each answer's two strings and two ints,
                // and only then percentScore. Reading the list at any other point would misalign
                // every later value.
                dest.writeTypedList(this.examAnswers);
                dest.writeInt(this.percentScore);
            }

            protected StoryResultSpecs(Parcel in) {
                this.storyResultId = in.readInt();
                this.paperId = in.readInt();
                this.studentId = in.readInt();
                this.studentName = in.readString();
                this.totalScore = in.readInt();
                this.storyNo = in.readString();
                this.questionType = in.readString();
                this.status = in.readString();
                this.remark = in.readString();
                this.examPlanId = in.readInt();
                this.makeUp = in.readByte() != 0;
                this.storyName = in.readString();
                this.storyScore = in.readInt();
                // Reads the answer list at the same position it was written, just before
                // percentScore, using ExamAnswers.CREATOR for each element.
                this.examAnswers = in.createTypedArrayList(ExamAnswers.CREATOR);
                // Must be read last because it was written last, after the variable-length answer
                // list.
                this.percentScore = in.readInt();
            }

            @Override
            public int describeContents() {
                // Zero because none of the fields hold file descriptors.
                return 0;
            }

            /**
             * The body's constructor uses this CREATOR through createTypedArrayList to rebuild
             * each story in the list.
             */
            public static final Creator<StoryResultSpecs> CREATOR = new Creator<StoryResultSpecs>() {
                @Override
                public StoryResultSpecs createFromParcel(Parcel source) {
                    return new StoryResultSpecs(source);
                }

                @Override
                public StoryResultSpecs[] newArray(int size) {
                    return new StoryResultSpecs[size];
                }
            };

            /**
             * Holds one answered question inside a story result: two strings and two ints, with no
             * nested lists.
             */
            public static class ExamAnswers implements Parcelable{

                private String questionNo;
                private String questionType;
                private int score;
                private int resourceId;

                public String getQuestionNo() {
                    return questionNo;
                }

                public void setQuestionNo(String questionNo) {
                    this.questionNo = questionNo;
                }

                public String getQuestionType() {
                    return questionType;
                }

                public void setQuestionType(String questionType) {
                    this.questionType = questionType;
                }

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public int getResourceId() {
                    return resourceId;
                }

                public void setResourceId(int resourceId) {
                    this.resourceId = resourceId;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // The two strings are written first, then the two ints, and the Parcel
                    // constructor reads them back in that same order.
                    dest.writeString(this.questionNo);
                    dest.writeString(this.questionType);
                    dest.writeInt(this.score);
                    dest.writeInt(this.resourceId);
                }

                /**
                 * Until the setters run, both strings are null and both ints are 0.
                 */
                public ExamAnswers() {
                }

                protected ExamAnswers(Parcel in) {
                    // Reading any field out of order would place string data into the int fields
                    // or the reverse.
                    this.questionNo = in.readString();
                    this.questionType = in.readString();
                    this.score = in.readInt();
                    this.resourceId = in.readInt();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * StoryResultSpecs uses this CREATOR through createTypedArrayList to rebuild each
                 * entry of its answer list.
                 */
                public static final Creator<ExamAnswers> CREATOR = new Creator<ExamAnswers>() {
                    @Override
                    public ExamAnswers createFromParcel(Parcel source) {
                        return new ExamAnswers(source);
                    }

                    @Override
                    public ExamAnswers[] newArray(int size) {
                        return new ExamAnswers[size];
                    }
                };
            }
        }
    }
}
