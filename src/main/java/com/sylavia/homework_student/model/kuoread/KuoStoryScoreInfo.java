/*
 * Wraps the extended-reading score reply as a shared Header plus a nested BodyBean that holds the
 * total score, grade, reward, remark and per-chapter results. Reaching a chapter grade goes body,
 * then expandReadChapterResults, then a KuoStoryScoreItemInfos entry, and each step is null when
 * it was never set.
 */
package com.sylavia.homework_student.model.kuoread;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;
import java.util.List;

/**
 * 扩读测评成绩返回结果
 */
public class KuoStoryScoreInfo implements Serializable {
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

    /**
     * Being static, it keeps no reference to an outer instance and can be created on its own. It
     * also has to be Serializable, or serializing the outer object would fail.
     */
    public static class BodyBean implements Serializable {
        /**
         * Int fields default to 0, so a score that was never set looks the same as a real zero.
         */
        private int score;//总分
        private String scoreLevel;//成绩等级
        private int goldBeansNum;//奖励金豆
        private String remark;//评语
        /**
         * Null, not empty, until set; check it before iterating.
         */
        private List<KuoStoryScoreItemInfos> expandReadChapterResults;//各章节成绩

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

        public int getGoldBeansNum() {
            return goldBeansNum;
        }

        public void setGoldBeansNum(int goldBeansNum) {
            this.goldBeansNum = goldBeansNum;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<KuoStoryScoreItemInfos> getExpandReadChapterResults() {
            return expandReadChapterResults;
        }

        public void setExpandReadChapterResults(List<KuoStoryScoreItemInfos> expandReadChapterResults) {
            this.expandReadChapterResults = expandReadChapterResults;
        }
    }
}
