package com.lanvatia.cube.output;

import java.io.File;

/**
 * Stand-in for the speech-evaluation engine's record descriptor (RecordFile): the audio file one
 * launch recorded (WAV, 16 kHz, mono, 16 bit).
 */
public class RecordFile {

    private final File recordFile;

    public RecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }
}
