package com.lanvatia.core;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * Stand-in for the speech-evaluation engine's launch listener. onBeforeLaunch, onError and
 * onAfterLaunch come from the engine's recording thread (the callers post to their UI thread
 * themselves); onRealTimeVolume comes on the main thread, as the callers draw it straight into
 * their views.
 */
public interface OnLaunchProcessListener {

    void onError(int code, ErrorCode.ErrorMsg error);

    /**
     * @param duration 录音时长上限（毫秒），-1 表示不自动停止
     */
    void onBeforeLaunch(long duration);

    /**
     * @param volume 当前音量，单位 dB（16 位满幅约 90）
     */
    void onRealTimeVolume(double volume);

    void onAfterLaunch(int code, JsonResult jsonResult, RecordFile recordFile);
}
