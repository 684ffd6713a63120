package com.lanvatia.cube.param;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.NativeResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the speech-evaluation engine's creation parameters (CoreCreateParam): cloud mode
 * (server address and timeouts) or native mode (the question types to load), voice-activity
 * detection and profiling output. The stand-in scores on the device in both modes.
 */
public class CoreCreateParam {

    private final boolean online;
    private String serverUrl;
    private int cloudConnectTimeout;
    private int cloudServerTimeout;
    private List<NativeResource> nativeResources;
    private final boolean vadEnable;
    /**
     * 声音开始门限值（毫秒）：开启 VAD 时，连续有声达到这么长才算开口。
     */
    private int vadSpeechLowSeek;
    private boolean profEnable;
    private String profOutput;

    public CoreCreateParam(String serverUrl, int cloudConnectTimeout, int cloudServerTimeout,
                           boolean vadEnable) {
        this.online = true;
        this.serverUrl = serverUrl;
        this.cloudConnectTimeout = cloudConnectTimeout;
        this.cloudServerTimeout = cloudServerTimeout;
        this.vadEnable = vadEnable;
    }

    public CoreCreateParam(List<NativeResource> nativeResources, boolean vadEnable) {
        this.online = false;
        this.nativeResources = nativeResources;
        this.vadEnable = vadEnable;
    }

    public void setCloudConnectTimeout(int cloudConnectTimeout) {
        this.cloudConnectTimeout = cloudConnectTimeout;
    }

    public void setCloudServerTimeout(int cloudServerTimeout) {
        this.cloudServerTimeout = cloudServerTimeout;
    }

    public void setVadSpeechLowSeek(int vadSpeechLowSeek) {
        this.vadSpeechLowSeek = vadSpeechLowSeek;
    }

    public void setProfEnable(boolean profEnable) {
        this.profEnable = profEnable;
    }

    public void setProfOutput(String profOutput) {
        this.profOutput = profOutput;
    }

    public boolean isVadEnable() {
        return vadEnable;
    }

    public int getVadSpeechLowSeek() {
        return vadSpeechLowSeek;
    }

    /**
     * 性能记录文件；未开启时为 null。
     */
    public String getProfFile() {
        return profEnable ? profOutput : null;
    }

    /**
     * The parameters as the JSON text the engine is created with.
     */
    public String getCoreCreateParams() throws JSONException {
        AIConfig config = AIConfig.getInstance();
        JSONObject json = new JSONObject();
        json.put("appKey", config.getAppKey());
        json.put("userId", config.getUserId());
        json.put("provision", config.getProvisionFile());
        if (online) {
            JSONObject cloud = new JSONObject();
            cloud.put("server", serverUrl);
            cloud.put("connectTimeout", cloudConnectTimeout);
            cloud.put("serverTimeout", cloudServerTimeout);
            json.put("cloud", cloud);
        } else {
            JSONArray types = new JSONArray();
            if (nativeResources != null) {
                for (NativeResource res : nativeResources) {
                    types.put(res.getCoreType().name());
                }
            }
            JSONObject nativeJson = new JSONObject();
            nativeJson.put("coreTypes", types);
            nativeJson.put("resDirectory", config.getResdirectory());
            json.put("native", nativeJson);
        }
        JSONObject vad = new JSONObject();
        vad.put("enable", vadEnable ? 1 : 0);
        vad.put("res", config.getVadRes());
        vad.put("speechLowSeek", vadSpeechLowSeek);
        json.put("vad", vad);
        JSONObject prof = new JSONObject();
        prof.put("enable", profEnable ? 1 : 0);
        prof.put("output", profOutput);
        json.put("prof", prof);
        return json.toString();
    }
}
