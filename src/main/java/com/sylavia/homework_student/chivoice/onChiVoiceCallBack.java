/*
 * Lists the events chivoiceService forwards to its one registered listener: engine creation
 * success or failure, each recording stage with volume and results, the stop request and engine
 * release.
 */
package com.sylavia.homework_student.chivoice;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.util.constant.ErrorCode;

public interface onChiVoiceCallBack {

    public void OninitCore_onError(int code, ErrorCode.ErrorMsg error);

    public void OninitCore_onCompletion();

    public void OnrecordStart_onError(int code, ErrorCode.ErrorMsg error);

    public void OnrecordStart_onBeforeLaunch(long startTime);

    public void OnrecordStart_onRealTimeVolume(double volume);

    public void OnrecordStart_onAfterLaunch(int code, JsonResult jsonResult, RecordFile recordFile);

    public void OnrecordStop();

    public void OnDestoryEngine();


}
