/*
 * Bean tree for the exam-results page. It holds a Header and a body with an award code, a total
 * score and per-lesson reports. Each report has a teacher score, comments and graded items, and
 * each item has an audio URL and a playback state. Scores that may be absent use a nullable
 * Double, so "no score" stays distinct from 0. The per-item score is a primitive double, so an
 * absent value reads as 0.0.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;
import java.util.List;

//学籍卡第3页(考试成绩)的返回数据
public class Base_roll3 implements Serializable {

    /**
     * Uses Header directly, whereas Base_roll2 uses an empty subclass of it; both expose the same
     * members.
     */
    private Header header;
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

    public static class BodyBean implements Serializable {

        //获奖: 1无奖项 2过关 3进步 4冠军 5亚军 6季军
        private String winPrize;
        //总成绩, 没有时为 null
        private Double totalScore;
        private List<ReportItemSpecsBean> reportItemSpecs;

        public String getWinPrize() {
            return winPrize;
        }

        public void setWinPrize(String winPrize) {
            this.winPrize = winPrize;
        }

        /**
         * Returns the boxed value; unboxing a null, for example in arithmetic or when assigning to
         * a double, throws NullPointerException.
         */
        public Double getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(Double totalScore) {
            this.totalScore = totalScore;
        }

        public List<ReportItemSpecsBean> getReportItemSpecs() {
            return reportItemSpecs;
        }

        public void setReportItemSpecs(List<ReportItemSpecsBean> reportItemSpecs) {
            this.reportItemSpecs = reportItemSpecs;
        }

        /**
         * Each nested bean is Serializable as well, which Java serialization needs for the whole
         * tree to serialize.
         */
        public static class ReportItemSpecsBean implements Serializable {

            //oral 语课, read 阅课
            private String lessonType;
            //老师评分, 没有时为 null
            private Double score;
            //评语
            private String examinerComments;
            /**
             * Shares its name with the String field inside GradeItemBean, but this one is the list
             * of item objects.
             */
            private List<GradeItemBean> gradeItem;

            public String getLessonType() {
                return lessonType;
            }

            public void setLessonType(String lessonType) {
                this.lessonType = lessonType;
            }

            public Double getScore() {
                // Boxed like totalScore, so a null score must be checked before it is used as a
                // number.
                return score;
            }

            public void setScore(Double score) {
                this.score = score;
            }

            public String getExaminerComments() {
                return examinerComments;
            }

            public void setExaminerComments(String examinerComments) {
                this.examinerComments = examinerComments;
            }

            public List<GradeItemBean> getGradeItem() {
                return gradeItem;
            }

            public void setGradeItem(List<GradeItemBean> gradeItem) {
                this.gradeItem = gradeItem;
            }

            public static class GradeItemBean implements Serializable {

                /**
                 * A String here, unlike the list field of the same name in the enclosing class.
                 */
                private String gradeItem;
                /**
                 * A primitive double, so it can never be null and defaults to 0.0, unlike the
                 * Double scores above.
                 */
                private double scroe;
                private String audioUrl;
                //录音播放状态(界面用): 0 未播放, 1 播放中, 2 暂停
                private int state;

                public String getGradeItem() {
                    return gradeItem;
                }

                public void setGradeItem(String gradeItem) {
                    this.gradeItem = gradeItem;
                }

                public double getScroe() {
                    return scroe;
                }

                public void setScroe(double scroe) {
                    this.scroe = scroe;
                }

                public String getAudioUrl() {
                    return audioUrl;
                }

                public void setAudioUrl(String audioUrl) {
                    this.audioUrl = audioUrl;
                }

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }
            }
        }
    }
}
