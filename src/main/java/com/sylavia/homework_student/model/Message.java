/*
 * Holds one page of message-centre entries: a status Header and a list of messages. Each message
 * carries a nested ExtraBean that describes where tapping it should lead. Every level is
 * Serializable, so a message can be passed whole through serialization.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;
import java.util.List;

//消息中心一页消息的返回数据
public class Message implements Serializable {

    private Header header;
    /**
     * Starts as null until setBody is called; an empty page and a missing page are different
     * states to a caller.
     */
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

        /**
         * A primitive int, so an entry that was never filled reads as id 0.
         */
        private int messageId;
        private String title;
        private String content;
        private String senderName;
        //是否已读
        private boolean read;
        //点击消息后的跳转信息
        private ExtraBean extra;

        public int getMessageId() {
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public ExtraBean getExtra() {
            return extra;
        }

        public void setExtra(ExtraBean extra) {
            this.extra = extra;
        }

        /**
         * Carries the tap target as loose fields: action names the kind of target, and the other
         * fields give the details some kinds need. None of them is checked against action here.
         */
        public static class ExtraBean implements Serializable {
            //newLessonRecord, beansReward, examReport, homeworkChecked, newClassMessage, newHomework
            private String action;
            /**
             * A primitive int that reads as 0 when the message is not about an exam result.
             */
            private int examResultId;
            //QM 为期末考试
            private String examType;
            /**
             * A free String; no set of allowed values is enforced here.
             */
            private String homeworkType;

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public int getExamResultId() {
                return examResultId;
            }

            public void setExamResultId(int examResultId) {
                this.examResultId = examResultId;
            }

            public String getExamType() {
                return examType;
            }

            public void setExamType(String examType) {
                this.examType = examType;
            }

            public String getHomeworkType() {
                return homeworkType;
            }

            public void setHomeworkType(String homeworkType) {
                this.homeworkType = homeworkType;
            }
        }
    }
}
