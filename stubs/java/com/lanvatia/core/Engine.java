package com.lanvatia.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.WavRecordWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the speech-evaluation engine's engine handle (Engine): one created engine. A launch
 * records the microphone with AudioRecord (16 kHz, mono, 16 bit) into a WAV file through the
 * app's own recorder path, com.lanvatia.media.WavRecordWriter, measures the level of every frame
 * as it goes, and when stopped scores the recording against the reference text (Scorer) and hands
 * back the result JSON and the file.
 */
public class Engine {

    private static final String TAG = "Engine";
    private static final AtomicLong NEXT_POINTER = new AtomicLong(1);
    /** 每次读取 40 毫秒的音频 */
    private static final int READ_SAMPLES = Scorer.FRAME_SAMPLES * 2;

    private final long pointer;
    private final Context context;
    private final CoreCreateParam createParam;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private volatile boolean stopRequested;
    private volatile boolean destroyed;

    Engine(Context context, CoreCreateParam createParam) {
        this.pointer = NEXT_POINTER.getAndIncrement();
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.createParam = createParam;
    }

    public boolean isRunning() {
        return running;
    }

    public long getPointer() {
        return pointer;
    }

    /**
     * Releases the engine: a recording still running is stopped and its result dropped.
     */
    public void destory() {
        destroyed = true;
        stopRequested = true;
    }

    @Override
    public String toString() {
        return "Engine@" + pointer;
    }

    /**
     * Starts a recording on its own thread; returns 0, or the error id when the engine is released
     * or busy.
     */
    synchronized int launch(final long duration, final CoreLaunchParam param,
                            final OnLaunchProcessListener listener) {
        if (destroyed) {
            return ErrorCode.ENGINE_NOT_CREATED;
        }
        if (running) {
            return ErrorCode.ENGINE_BUSY;
        }
        running = true;
        stopRequested = false;
        new Thread("lanvatia-record-" + pointer) {
            @Override
            public void run() {
                record(duration, param, listener);
            }
        }.start();
        return 0;
    }

    void stop() {
        stopRequested = true;
    }

    private void record(long duration, CoreLaunchParam param, final OnLaunchProcessListener listener) {
        String recordId = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + "_" + pointer;
        String dir = AIConfig.getInstance().getRecordFilePath();
        File recordDir = dir != null ? new File(dir) : new File(FileHelper.getFilesDir(context), "Records");
        File file = new File(recordDir, recordId + (AIConfig.getInstance().isAudioFormatWav() ? ".wav" : ".pcm"));
        listener.onBeforeLaunch(duration);

        Scorer.Audio audio = new Scorer.Audio();
        AudioRecord recorder = null;
        WavRecordWriter writer = null;
        Handler writerHandler = null;
        int errorId = 0;
        String errorDetail = null;
        long recordStart = now();
        try {
            int minBuffer = AudioRecord.getMinBufferSize(Scorer.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            int bufferBytes = Math.max(minBuffer, READ_SAMPLES * 2 * 4);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, Scorer.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferBytes);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord state " + recorder.getState());
            }
            try {
                writer = new WavRecordWriter(file, 1, 16, Scorer.SAMPLE_RATE);
            } catch (IOException e) {
                errorId = ErrorCode.RECORD_FILE_FAILED;
                errorDetail = file.getPath();
                return;
            }
            writer.start();
            writerHandler = writer.getHandler();
            // 写文件线程每收到一次周期通知写一块，停止时写完剩下的
            recorder.setRecordPositionUpdateListener(writer, writerHandler);
            recorder.setPositionNotificationPeriod(READ_SAMPLES);
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("AudioRecord not recording");
            }
            byte[] buffer = new byte[READ_SAMPLES * 2];
            long samples = 0;
            recordStart = now();
            while (!stopRequested && (duration <= 0 || samples * 1000 / Scorer.SAMPLE_RATE < duration)) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IllegalStateException("AudioRecord read " + read);
                }
                if (read > 0) {
                    writer.addChunk(buffer, read);
                    samples += read / 2;
                    final double volume = audio.add(buffer, read);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRealTimeVolume(volume);
                        }
                    });
                }
                // 读取不阻塞的录音源（没有真实麦克风时）按实时节奏读，不空转
                long ahead = samples * 1000 / Scorer.SAMPLE_RATE - (now() - recordStart);
                if (ahead > 100 || read == 0) {
                    pause(Math.max(10, ahead - 50));
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "record failed", e);
            errorId = ErrorCode.RECORD_INIT_FAILED;
            errorDetail = e.getMessage();
        } finally {
            if (recorder != null) {
                try {
                    if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        recorder.stop();
                    }
                } catch (IllegalStateException e) {
                    Log.e(TAG, "stop failed", e);
                }
                recorder.setRecordPositionUpdateListener(null);
                recorder.release();
            }
            if (writerHandler != null) {
                writerHandler.sendEmptyMessage(WavRecordWriter.MSG_STOP);
                try {
                    writer.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (errorId != 0) {
                running = false;
                if (!destroyed) {
                    listener.onError(errorId, ErrorCode.get(errorId, errorDetail));
                }
            }
        }
        if (errorId != 0) {
            return;
        }

        long evalStart = now();
        String json;
        try {
            int lowSeek = createParam.isVadEnable() && param.isVadEnable() ? createParam.getVadSpeechLowSeek() : 0;
            String audioUrl = file.getPath().substring(0, file.getPath().lastIndexOf('.'));
            json = Scorer.score(param, audio, lowSeek, recordId, audioUrl);
        } catch (Exception e) {
            Log.e(TAG, "score failed", e);
            running = false;
            if (!destroyed) {
                listener.onError(ErrorCode.PARAM_INVALID, ErrorCode.get(ErrorCode.PARAM_INVALID, e.getMessage()));
            }
            return;
        }
        writeProf(recordId, param, evalStart - recordStart, now() - evalStart);
        running = false;
        if (!destroyed) {
            listener.onAfterLaunch(0, new JsonResult(json), new RecordFile(file));
        }
    }

    /**
     * Appends one line per launch (record id, type, recording and scoring time) to the profiling
     * file when profiling is on.
     */
    private void writeProf(String recordId, CoreLaunchParam param, long recordMs, long evalMs) {
        String prof = createParam.getProfFile();
        if (prof == null) {
            return;
        }
        try {
            FileWriter out = new FileWriter(prof, true);
            try {
                out.write(recordId + "\t" + param.getCoreType() + "\trecord=" + recordMs + "ms\tscore=" + evalMs + "ms\n");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "prof output failed", e);
        }
    }

    /**
     * Milliseconds of real time (not the test clock SystemClock may be).
     */
    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
