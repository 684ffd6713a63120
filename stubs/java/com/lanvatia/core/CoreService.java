package com.lanvatia.core;

import android.content.Context;
import android.util.Log;

import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * Stand-in for the speech-evaluation engine's service entry (CoreService): creates engines and
 * starts and stops their recordings. Creation runs on a worker thread and reports to the
 * listener from there; recording and scoring run on the engine's recording thread (see Engine).
 */
public class CoreService {

    private static final String TAG = "CoreService";
    private static final String SDK_VERSION = "stand-in 1.0 (local scoring)";
    private static CoreService instance;

    public static synchronized CoreService getInstance() {
        if (instance == null) {
            instance = new CoreService();
        }
        return instance;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public void initCore(final Context context, final CoreCreateParam param,
                         final OnCreateProcessListener listener) {
        new Thread("lanvatia-create") {
            @Override
            public void run() {
                if (context == null || param == null) {
                    listener.onError(ErrorCode.PARAM_INVALID, ErrorCode.get(ErrorCode.PARAM_INVALID, "context/param"));
                    return;
                }
                Engine engine = new Engine(context, param);
                Log.d(TAG, "engine created: " + engine);
                listener.onCompletion(0, engine);
            }
        }.start();
    }

    /**
     * @param duration 最长录音毫秒数，到时自动停止；不大于 0 时一直录到 recordStop
     */
    public void recordStart(Context context, Engine engine, long duration, CoreLaunchParam param,
                            OnLaunchProcessListener listener) {
        int errorId;
        if (engine == null) {
            errorId = ErrorCode.ENGINE_NOT_CREATED;
        } else if (param == null || param.getCoreType() == null) {
            errorId = ErrorCode.PARAM_INVALID;
        } else {
            errorId = engine.launch(duration, param, listener);
        }
        if (errorId != 0) {
            listener.onError(errorId, ErrorCode.get(errorId, null));
        }
    }

    public void recordStop(Engine engine) {
        if (engine != null) {
            engine.stop();
        }
    }
}
