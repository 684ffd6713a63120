/*
 * Holds one voice question for a student: its identity and position in a story, the URLs and MD5
 * checksums of a cover image and four audio files, a download flag per file, the expected-answer
 * string, scores and progress markers. It has the same fields as voiceQuestionResource plus
 * perfScoreAvg, so values can be moved across field by field. Each member is a getter/setter pair
 * with no checks, so unset ints read 0 and unset strings read null.
 */
package com.sylavia.homework_student.model.voiceDB;

import java.io.Serializable;

public class voicequestion_info implements Serializable{
    private int playTime;//总课时
    /**
     * The numeric id is kept alongside the string questionNo; neither is derived from the other
     * here, so both must be set.
     */
    private int questionId; //问题id
    private String questionNo;//问题id
    private String coverImgUrl;//封面图片url
    private String stemAudioUrl;//主题音频Url
    private String answerAudioUrl;//回答音频Url
    private String coverImgMd5;//封面图片md5
    private String stemAudioMd5;//主题音频Urlmd5
    private String answerAudioMd5;//回答音频Urlmd5
    /**
     * questionNum is this question's ordinal and questionSum the total in its set, so the third of
     * ten holds 3 and 10; nothing here keeps questionNum within 1 to questionSum.
     */
    private int questionNum;//编号
    private int questionSum;//总问题数
    private String storyNo;
    private String centralWord;//中心词，断码时显示
    private String correctAnswerUrl; //做对音频
    private String incorrectAnswerUrl;//做错音频
    private String correctAnswerMd5;//做对音频md5
    private String incorrectAnswerMd5;//做错音频md5
    /**
     * Each URL field above pairs with an MD5 field and one of these Downloaded ints by name; the
     * five URLs match, by name, the download types 2 to 6 in voiceDownloadInfo.
     */
    private int coverImgUrlDownloaded;//封面图片Url是否下载完成
    private int stemAudioUrlDownloaded;//主题音频Url是否下载完成
    private int answerAudioUrlDownloaded;//回答音频Url是否下载完成
    private int correctAnswerUrlDownloaded; //做对音频Url是否下载完成
    private int incorrectAnswerUrlDownloaded;//做错音频Url是否下载完成
    /**
     * Kept as raw JSON text in the shape the comment shows; this class never parses it, so its
     * reader must handle a null or malformed value.
     */
    private String standardnswer;//format:{“normal”:["question1","question2"...],"key":[["test1","test2"...],[]..]}
    /**
     * The three ratings below are plain ints with no range enforced here.
     */
    private int integrityRate;//完整度评分
    private int overallRate;//整体评分
    private int hitWordRate;//命中词数
    /**
     * An int flag, not a boolean; a new instance reads 0.
     */
    private int islastone;//是否是最后一道题
    private int position;//当前的第几道题
    /**
     * Stored as an int; the class fixes no time unit.
     */
    private int answerTime;//开始答题的时间
    private int finish; //语音题是否已完成(0 :还没完成 1:完成)
    private int totalScore;//断码题总分
    /**
     * The only field here that voiceQuestionResource lacks; it is a String, not a number, so any
     * score kept in it must be parsed by its reader.
     */
    private String perfScoreAvg;//字段，录音评分

    public String getPerfScoreAvg() {
        return perfScoreAvg;
    }

    public void setPerfScoreAvg(String perfScoreAvg) {
        this.perfScoreAvg = perfScoreAvg;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getTotalScore() {
        return totalScore;
    }

    /**
     * totalScore is set on its own; nothing here sums the three ratings into it.
     */
    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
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

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getStemAudioUrl() {
        return stemAudioUrl;
    }

    public void setStemAudioUrl(String stemAudioUrl) {
        this.stemAudioUrl = stemAudioUrl;
    }

    public String getAnswerAudioUrl() {
        return answerAudioUrl;
    }

    public void setAnswerAudioUrl(String answerAudioUrl) {
        this.answerAudioUrl = answerAudioUrl;
    }

    public String getCoverImgMd5() {
        return coverImgMd5;
    }

    public void setCoverImgMd5(String coverImgMd5) {
        this.coverImgMd5 = coverImgMd5;
    }

    public String getStemAudioMd5() {
        return stemAudioMd5;
    }

    public void setStemAudioMd5(String stemAudioMd5) {
        this.stemAudioMd5 = stemAudioMd5;
    }

    public String getAnswerAudioMd5() {
        return answerAudioMd5;
    }

    public void setAnswerAudioMd5(String answerAudioMd5) {
        this.answerAudioMd5 = answerAudioMd5;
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

    public int getQuestionSum() {
        return questionSum;
    }

    public void setQuestionSum(int questionSum) {
        this.questionSum = questionSum;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public String getCentralWord() {
        return centralWord;
    }

    public void setCentralWord(String centralWord) {
        this.centralWord = centralWord;
    }

    public String getStandardnswer() {
        return standardnswer;
    }

    /**
     * Stores the string as passed, with no JSON validation.
     */
    public void setStandardnswer(String standardnswer) {
        this.standardnswer = standardnswer;
    }

    public int getIntegrityRate() {
        return integrityRate;
    }

    public void setIntegrityRate(int integrityRate) {
        this.integrityRate = integrityRate;
    }

    public int getOverallRate() {
        return overallRate;
    }

    public void setOverallRate(int overallRate) {
        this.overallRate = overallRate;
    }

    public int getHitWordRate() {
        return hitWordRate;
    }

    public void setHitWordRate(int hitWordRate) {
        this.hitWordRate = hitWordRate;
    }
    public int getIslastone() {
        return islastone;
    }

    /**
     * Accepts any int; nothing here limits it to 0 or 1 or ties it to position.
     */
    public void setIslastone(int islastone) {
        this.islastone = islastone;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Stored as given, with no bound against questionSum.
        this.position = position;
    }

    public int getCoverImgUrlDownloaded() {
        return coverImgUrlDownloaded;
    }

    public void setCoverImgUrlDownloaded(int coverImgUrlDownloaded) {
        this.coverImgUrlDownloaded = coverImgUrlDownloaded;
    }

    public int getStemAudioUrlDownloaded() {
        return stemAudioUrlDownloaded;
    }

    public void setStemAudioUrlDownloaded(int stemAudioUrlDownloaded) {
        this.stemAudioUrlDownloaded = stemAudioUrlDownloaded;
    }

    public int getAnswerAudioUrlDownloaded() {
        return answerAudioUrlDownloaded;
    }

    public void setAnswerAudioUrlDownloaded(int answerAudioUrlDownloaded) {
        this.answerAudioUrlDownloaded = answerAudioUrlDownloaded;
    }

    public int getCorrectAnswerUrlDownloaded() {
        return correctAnswerUrlDownloaded;
    }

    public void setCorrectAnswerUrlDownloaded(int correctAnswerUrlDownloaded) {
        this.correctAnswerUrlDownloaded = correctAnswerUrlDownloaded;
    }

    public int getIncorrectAnswerUrlDownloaded() {
        return incorrectAnswerUrlDownloaded;
    }

    public void setIncorrectAnswerUrlDownloaded(int incorrectAnswerUrlDownloaded) {
        this.incorrectAnswerUrlDownloaded = incorrectAnswerUrlDownloaded;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public int getFinish() {
        return finish;
    }

    /**
     * Accepts any int; the 0 and 1 meanings given at the field are not enforced.
     */
    public void setFinish(int finish) {
        this.finish = finish;
    }
}
