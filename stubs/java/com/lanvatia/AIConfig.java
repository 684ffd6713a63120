package com.lanvatia;

/**
 * Stand-in for the speech-evaluation engine's global configuration (AIConfig): a process-wide
 * holder of the keys, the user id and the folders the engine works with. The recorder
 * (com.lanvatia.media.WavRecordWriter) asks it whether recordings are written as WAV.
 */
public class AIConfig {

    private static AIConfig instance;

    private String appKey;
    /**
     * 云端评测的密钥；本地评测不用它，只保存。
     */
    private String secretKey;
    private String userId;
    private String provisionFile;
    private String vadRes;
    private String recordFilePath;
    private String resdirectory;
    /**
     * 录音文件写成 WAV（带 44 字节文件头）；为 false 时只写裸 PCM。
     */
    private boolean audioFormatWav = true;

    public static synchronized AIConfig getInstance() {
        if (instance == null) {
            instance = new AIConfig();
        }
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProvisionFile() {
        return provisionFile;
    }

    public void setProvisionFile(String provisionFile) {
        this.provisionFile = provisionFile;
    }

    public String getVadRes() {
        return vadRes;
    }

    public void setVadRes(String vadRes) {
        this.vadRes = vadRes;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public String getResdirectory() {
        return resdirectory;
    }

    public void setResdirectory(String resdirectory) {
        this.resdirectory = resdirectory;
    }

    public boolean isAudioFormatWav() {
        return audioFormatWav;
    }
}
