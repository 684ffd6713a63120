/*
 * Holds a decoded response as nested Serializable beans. A header carries an int status and an
 * untyped detail, and a body carries a question total and a list of stories. Each story lists its
 * test questions, and each question carries cover images and answer options. Every level is plain
 * getters and setters with no validation or defaults, so lists, strings and objects stay null
 * until a setter fills them. Beyond the URL and MD5 strings, question and cover beans hold int
 * flags and a position that callers update to track which audio has been fetched.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Root of the response; header and body are independent and either may be null.
 */
public class ZaiXianInfo implements Serializable {

    /**
     * HeaderBean and BodyBean implement Serializable too, so an instance with either set can be
     * serialized.
     */
    private HeaderBean header;
    /**
     * Null until setBody is called; getBody does not create a default, so callers need a null
     * check before reading stories.
     */
    private BodyBean body;



    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }


    /**
     * Status block of the response; status is a raw int, and detail is typed Object, so callers
     * must check its runtime type before casting.
     */
    public static class HeaderBean implements Serializable {

        private int status;
        /**
         * Java serialization of an enclosing object succeeds only if the value stored here is null
         * or itself Serializable, since the Object type gives no compile-time guarantee.
         */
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

    /**
     * Payload of the response: a question total and the stories that make it up.
     */
    public static class BodyBean implements Serializable {

        /**
         * Stored as set and never derived from storyResourceList, so a caller that edits the list
         * must update this total separately.
         */
        private int questionSum;
        /**
         * Null until set; iterating it without a check throws NullPointerException.
         */
        private List<StoryResourceListBean> storyResourceList;

        public int getQuestionSum() {
            return questionSum;
        }

        public void setQuestionSum(int questionSum) {
            this.questionSum = questionSum;
        }

        public List<StoryResourceListBean> getStoryResourceList() {
            return storyResourceList;
        }

        public void setStoryResourceList(List<StoryResourceListBean> storyResourceList) {
            this.storyResourceList = storyResourceList;
        }

        /**
         * One story: its id, number, name, order value, question count, a background image URL
         * with its MD5, and its list of questions.
         */
        public static class StoryResourceListBean implements Serializable {

            private int storyId;
            private String storyNo;
            private String storyName;
            private int serialNum;
            /**
             * A stored count that this class does not keep equal to the size of
             * testQuestionResourceList.
             */
            private int questionNum;
            private String imageUrl;
            private String imageMd5;
            private List<TestQuestionResourceListBean> testQuestionResourceList;

            public int getStoryId() {
                return storyId;
            }

            public void setStoryId(int storyId) {
                this.storyId = storyId;
            }

            public String getStoryNo() {
                return storyNo;
            }

            public void setStoryNo(String storyNo) {
                this.storyNo = storyNo;
            }

            public String getStoryName() {
                return storyName;
            }

            public void setStoryName(String storyName) {
                this.storyName = storyName;
            }

            public int getSerialNum() {
                return serialNum;
            }

            public void setSerialNum(int serialNum) {
                this.serialNum = serialNum;
            }

            public int getQuestionNum() {
                return questionNum;
            }

            public void setQuestionNum(int questionNum) {
                this.questionNum = questionNum;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getImageMd5() {
                return imageMd5;
            }

            public void setImageMd5(String imageMd5) {
                this.imageMd5 = imageMd5;
            }

            /**
             * Returns the field itself, not a copy, so adding or removing questions through the
             * result changes this story.
             */
            public List<TestQuestionResourceListBean> getTestQuestionResourceList() {
                return testQuestionResourceList;
            }

            public void setTestQuestionResourceList(List<TestQuestionResourceListBean> testQuestionResourceList) {
                this.testQuestionResourceList = testQuestionResourceList;
            }

            /**
             * One question: its prompt audio and its correct and incorrect answer audio, each a
             * URL with an MD5. It also holds cover images, options, timed playPoints and the local
             * progress fields declared after playPoints.
             */
            public static class TestQuestionResourceListBean implements Serializable {

                private int finish;
                private int questionId;
                private String questionNo;
                private String stemAudioUrl;
                private String stemAudioMd5;
                private String correctAnswerUrl;
                private String incorrectAnswerUrl;
                private String correctAnswerMd5;
                private String incorrectAnswerMd5;
                private int questionNum;
                private int serialNum;
                /**
                 * Typed Object here, unlike the String storyNo of the enclosing story bean and of
                 * ZaixianQuestioninfo, so copying it into either needs a runtime type check or a
                 * toString call.
                 */
                private Object storyNo;
                /**
                 * String keys mapped to String values; the empty PlayPointsBean class below is not
                 * used by this field. Serializing the bean also requires the runtime Map
                 * implementation to be Serializable, as HashMap is.
                 */
                private Map<String, String> playPoints;

                /**
                 * Defaults to 0 until setPosition is called, so a real first position and an unset
                 * one cannot be told apart.
                 */
                private int position;
                private int stemAudioUrlDownloaded;  //标记此title情景对话是否下载完成,0：未完成，大于0：下载完成
                private int correctAnswerUrled;      //标记此title正确答案音频是否下载完成,大于0：下载完成。0  未完成；
                private int incorrectAnswerUrled;    //标记此title错误答案音频是否下载完成,大于0：下载完成。0  未完成；
                /**
                 * Cover images for this question. Each entry carries its own questionId and
                 * resourceId, so an entry still names its question after it is taken out of this
                 * list.
                 */
                private List<CoverImageResourcesBean> coverImageResources;
                /**
                 * Answer options for this question; a caller finds the right one by checking
                 * isCorrect on each entry.
                 */
                private List<OptionResourcesBean> optionResources;


                /**
                 * finish is an int rather than a boolean, so any value can be stored and its
                 * meaning depends on callers.
                 */
                public int getFinish() {
                    return finish;
                }

                public void setFinish(int finish) {
                    this.finish = finish;
                }

                public int getPosition() {
                    return position;
                }

                public void setPosition(int position) {
                    this.position = position;
                }

                public int getStemAudioUrlDownloaded() {
                    return stemAudioUrlDownloaded;
                }

                public void setStemAudioUrlDownloaded(int stemAudioUrlDownloaded) {
                    this.stemAudioUrlDownloaded = stemAudioUrlDownloaded;
                }

                public int getCorrectAnswerUrled() {
                    return correctAnswerUrled;
                }

                public void setCorrectAnswerUrled(int correctAnswerUrled) {
                    this.correctAnswerUrled = correctAnswerUrled;
                }

                public int getIncorrectAnswerUrled() {
                    return incorrectAnswerUrled;
                }

                public void setIncorrectAnswerUrled(int incorrectAnswerUrled) {
                    this.incorrectAnswerUrled = incorrectAnswerUrled;
                }

                public int getQuestionId() {
                    return questionId;
                }

                public void setQuestionId(int questionId) {
                    this.questionId = questionId;
                }

                public String getQuestionNo() {
                    return questionNo;
                }

                public void setQuestionNo(String questionNo) {
                    this.questionNo = questionNo;
                }

                public String getStemAudioUrl() {
                    return stemAudioUrl;
                }

                public void setStemAudioUrl(String stemAudioUrl) {
                    this.stemAudioUrl = stemAudioUrl;
                }

                public String getStemAudioMd5() {
                    return stemAudioMd5;
                }

                public void setStemAudioMd5(String stemAudioMd5) {
                    this.stemAudioMd5 = stemAudioMd5;
                }

                public String getCorrectAnswerUrl() {
                    return correctAnswerUrl;
                }

                public void setCorrectAnswerUrl(String correctAnswerUrl) {
                    this.correctAnswerUrl = correctAnswerUrl;
                }

                public String getIncorrectAnswerUrl() {
                    return incorrectAnswerUrl;
                }

                public void setIncorrectAnswerUrl(String incorrectAnswerUrl) {
                    this.incorrectAnswerUrl = incorrectAnswerUrl;
                }

                public String getCorrectAnswerMd5() {
                    return correctAnswerMd5;
                }

                public void setCorrectAnswerMd5(String correctAnswerMd5) {
                    this.correctAnswerMd5 = correctAnswerMd5;
                }

                public String getIncorrectAnswerMd5() {
                    return incorrectAnswerMd5;
                }

                public void setIncorrectAnswerMd5(String incorrectAnswerMd5) {
                    this.incorrectAnswerMd5 = incorrectAnswerMd5;
                }

                public int getQuestionNum() {
                    return questionNum;
                }

                public void setQuestionNum(int questionNum) {
                    this.questionNum = questionNum;
                }

                public int getSerialNum() {
                    return serialNum;
                }

                public void setSerialNum(int serialNum) {
                    this.serialNum = serialNum;
                }

                public Object getStoryNo() {
                    return storyNo;
                }

                public void setStoryNo(Object storyNo) {
                    this.storyNo = storyNo;
                }

                /**
                 * Returns the live map, so changes made through it alter this question.
                 */
                public Map<String, String> getPlayPoints() {
                    return playPoints;
                }

                public void setPlayPoints(Map<String, String> playPoints) {
                    this.playPoints = playPoints;
                }

                public static class PlayPointsBean {
                }

                public List<CoverImageResourcesBean> getCoverImageResources() {
                    return coverImageResources;
                }

                public void setCoverImageResources(List<CoverImageResourcesBean> coverImageResources) {
                    this.coverImageResources = coverImageResources;
                }

                /**
                 * Carries its own download flag, separate from the question's
                 * stemAudioUrlDownloaded, so each cover image's progress is recorded on its own
                 * entry.
                 */
                public static class CoverImageResourcesBean implements Serializable {
                    private int stemAudioUrlDownloaded;  //标记此title情景对话是否下载完成,0：未完成，大于0：下载完成
                    private int questionId;
                    private int resourceId;
                    private String coverImgUrl;
                    private String coverImgMd5;

                    public int getStemAudioUrlDownloaded() {
                        return stemAudioUrlDownloaded;
                    }

                    public void setStemAudioUrlDownloaded(int stemAudioUrlDownloaded) {
                        this.stemAudioUrlDownloaded = stemAudioUrlDownloaded;
                    }

                    public int getQuestionId() {
                        return questionId;
                    }

                    public void setQuestionId(int questionId) {
                        this.questionId = questionId;
                    }

                    public int getResourceId() {
                        return resourceId;
                    }

                    public void setResourceId(int resourceId) {
                        this.resourceId = resourceId;
                    }

                    public String getCoverImgUrl() {
                        return coverImgUrl;
                    }

                    public void setCoverImgUrl(String coverImgUrl) {
                        this.coverImgUrl = coverImgUrl;
                    }

                    public String getCoverImgMd5() {
                        return coverImgMd5;
                    }

                    public void setCoverImgMd5(String coverImgMd5) {
                        this.coverImgMd5 = coverImgMd5;
                    }
                }

                public List<OptionResourcesBean> getOptionResources() {
                    return optionResources;
                }

                public void setOptionResources(List<OptionResourcesBean> optionResources) {
                    this.optionResources = optionResources;
                }

                /**
                 * One selectable option: a type string, an image URL with its MD5, and whether it
                 * is the correct answer.
                 */
                public static class OptionResourcesBean implements Serializable {
                    private String type;
                    private String imageDownloadUrl;
                    private String imageDownloadMd5;
                    /**
                     * Defaults to false, so an option whose value was never set counts as
                     * incorrect.
                     */
                    private boolean correct;

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public String getImageDownloadUrl() {
                        return imageDownloadUrl;
                    }

                    public void setImageDownloadUrl(String imageDownloadUrl) {
                        this.imageDownloadUrl = imageDownloadUrl;
                    }

                    public String getImageDownloadMd5() {
                        return imageDownloadMd5;
                    }

                    public void setImageDownloadMd5(String imageDownloadMd5) {
                        this.imageDownloadMd5 = imageDownloadMd5;
                    }

                    public boolean isCorrect() {
                        return correct;
                    }

                    public void setCorrect(boolean correct) {
                        this.correct = correct;
                    }
                }
            }
        }
    }
}
