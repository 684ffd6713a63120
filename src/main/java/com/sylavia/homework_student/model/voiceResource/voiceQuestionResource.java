/*
 * Carries one voice question's resources with the same fields as voicequestion_info except
 * perfScoreAvg: identifiers, a cover image URL and four audio URLs with their MD5 values, a
 * download flag per file, the expected-answer JSON string, ratings and progress markers. Each
 * method is a getter or setter with no validation, so an unset int reads 0 and an unset string
 * reads null.
 */
package com.sylavia.homework_student.model.voiceResource;

import java.io.Serializable;

//语音资源
public class voiceQuestionResource implements Serializable {
    /**
     * playTime and questionId are ints while questionNo is a String; the two ids are set
     * separately, and nothing here derives one from the other.
     */
    private int playTime;//总课时
    private int questionId; //问题id
    private String questionNo;//问题id
    /**
     * Each URL here pairs with the MD5 field of the same stem below; for example, answerAudioUrl
     * goes with answerAudioMd5 and answerAudioUrlDownloaded.
     */
    private String coverImgUrl;//封面图片url
    private String stemAudioUrl;//主题音频Url
    private String answerAudioUrl;//回答音频Url
    private String coverImgMd5;//封面图片md5
    private String stemAudioMd5;//主题音频Urlmd5
    private String answerAudioMd5;//回答音频Urlmd5
    /**
     * questionNum is the question's ordinal and questionSum the count in its set, so the last of
     * eight holds 8 and 8; islastone is a separate field and is not computed from these.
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
     * The five Downloaded ints track one file each; they start at 0 and accept any value, because
     * the class applies no 0 or 1 rule.
     */
    private int coverImgUrlDownloaded;//封面图片Url是否下载完成
    private int stemAudioUrlDownloaded;//主题音频Url是否下载完成
    private int answerAudioUrlDownloaded;//回答音频Url是否下载完成
    private int correctAnswerUrlDownloaded; //做对音频Url是否下载完成
    private int incorrectAnswerUrlDownloaded;//做错音频Url是否下载完成
    /**
     * Raw JSON text in the shape shown; this class never reads the normal or key entries, so
     * callers parse it and must cope with null.
     */
    private String standardnswer;//format:{“normal”:["question1","question2"...],"key":[["test1","test2"...],[]..]}
    /**
     * The three rating ints below carry no range check.
     */
    private int integrityRate;//完整度评分
    private int overallRate;//整体评分
    private int hitWordRate;//命中词数
    /**
     * An int flag that defaults to 0 and is set independently of questionNum and questionSum.
     */
    private int islastone;//是否是最后一道题
    private int position;//当前的第几道题
    /**
     * An int with no time unit fixed by this class.
     */
    private int answerTime;//开始答题的时间
    /**
     * Only the comment gives the 0 and 1 meanings; setFinish stores any int.
     */
    private int finish; //语音题是否已完成(0 :还没完成 1:完成)
    /**
     * Kept apart from integrityRate, overallRate and hitWordRate; no method here combines them
     * into it.
     */
    private int totalScore;//断码题总分


    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }


    public int getIslastone() {
        return islastone;
    }

    /**
     * No check ties this to position or questionSum.
     */
    public void setIslastone(int islastone) {
        this.islastone = islastone;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Stored as given, with no bound against questionSum.
     */
    public void setPosition(int position) {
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

    public void setFinish(int finish) {
        this.finish = finish;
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
     * Stores the text as passed, without JSON checking.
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

    /**
     * The count is stored as any int; no upper bound is tied to the words in standardnswer.
     */
    public void setHitWordRate(int hitWordRate) {
        this.hitWordRate = hitWordRate;
    }
}
