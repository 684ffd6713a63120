/*
 * Holds one response for the record card's ranking page. A Header carries the status, and a list
 * holds one entry per lesson type. Each entry nests its own list of ranked students, giving two
 * levels of lists under the body. Every nested class is Serializable, so the whole tree can be
 * serialized together.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;
import java.util.List;

//学籍卡第5页(成绩排行榜)的返回数据, 每种课(total/oral/read)一项
public class Base_roll5 implements Serializable {

    private Header header;
    private List<BodyBean> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class BodyBean implements Serializable {

        //total 总成绩, oral 语课, read 阅课
        private String lessonType;
        /**
         * Rows are kept in the order they were set; nothing here sorts them by rank or score, so
         * the display order follows the order in the list.
         */
        private List<GradeSpecsBean> gradeSpecs;

        public String getLessonType() {
            return lessonType;
        }

        public void setLessonType(String lessonType) {
            this.lessonType = lessonType;
        }

        public List<GradeSpecsBean> getGradeSpecs() {
            return gradeSpecs;
        }

        public void setGradeSpecs(List<GradeSpecsBean> gradeSpecs) {
            this.gradeSpecs = gradeSpecs;
        }

        /**
         * One student's row in a ranking. A row that was never filled keeps a null name, a score
         * of 0.0 and a rank of 0, and a rank of 0 looks the same as a rank that was set to 0.
         */
        public static class GradeSpecsBean implements Serializable {

            private String englishName;
            /**
             * A double, so fractional marks such as 87.5 are kept rather than cut to 87.
             */
            private double score;
            private int rank;

            public String getEnglishName() {
                return englishName;
            }

            public void setEnglishName(String englishName) {
                this.englishName = englishName;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
        }
    }
}
