package com.lanvatia.core;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * Stand-in for the speech-evaluation engine's creation listener: called from the engine's worker
 * thread once CoreService.initCore has created the engine (or failed to).
 */
public interface OnCreateProcessListener {

    void onError(int code, ErrorCode.ErrorMsg error);

    void onCompletion(int code, Engine engine);
}
