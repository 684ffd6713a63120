package com.lanvatia.cube;

import com.lanvatia.core.CoreType;

/**
 * Stand-in for the speech-evaluation engine's native resource descriptor: names a question type
 * the offline engine should be able to score. The stand-in scores locally for every type, so it
 * only lists them in the create params.
 */
public class NativeResource {

    private final CoreType coreType;

    public NativeResource(CoreType coreType) {
        this.coreType = coreType;
    }

    public CoreType getCoreType() {
        return coreType;
    }
}
