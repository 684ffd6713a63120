package com.sylavia.mp3lame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the LAME-based MP3 recorder (MP3Recorder): records the microphone with
 * android.media.AudioRecord into the file the app names, from start() until stop(). No package
 * served here encodes MP3 in Java, so the file holds the PCM samples in a WAV container
 * (16 kHz, mono, 16 bit) whatever its name; Android's MediaPlayer plays it by its content.
 */
public class MP3Recorder {

    private static final String TAG = "MP3Recorder";
    private static final int SAMPLE_RATE = 16000;
    private static final int READ_SAMPLES = 640;
    private static final int HEADER_SIZE = 44;

    private final File file;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /**
     * Opens the microphone and the file and starts writing on a recording thread; throws when
     * either cannot be opened.
     */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBuffer, READ_SAMPLES * 2 * 4));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            release();
            throw new IOException("无法打开麦克风");
        }
        final RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(new byte[HEADER_SIZE]);
        audioRecord.startRecording();
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            out.close();
            release();
            throw new IOException("无法开始录音");
        }
        recording = true;
        final AudioRecord record = audioRecord;
        thread = new Thread("MP3Recorder") {
            @Override
            public void run() {
                writeSamples(record, out);
            }
        };
        thread.start();
    }

    private void writeSamples(AudioRecord record, RandomAccessFile out) {
        byte[] buffer = new byte[READ_SAMPLES * 2];
        long samples = 0;
        long begin = now();
        try {
            while (recording) {
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    Log.e(TAG, "read error " + read);
                    break;
                }
                out.write(buffer, 0, read);
                samples += read / 2;
                // 读取不阻塞的录音源按实时节奏读，不空转
                long ahead = samples * 1000 / SAMPLE_RATE - (now() - begin);
                if (ahead > 100 || read == 0) {
                    pause(Math.max(10, ahead - 50));
                }
            }
            writeHeader(out);
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }

    /**
     * WAV header, little-endian, sizes from the file length.
     */
    private static void writeHeader(RandomAccessFile out) throws IOException {
        int dataSize = (int) (out.length() - HEADER_SIZE);
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(dataSize + 36));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataSize));
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Stops and frees the microphone and waits until the file is complete (many callers drop the
     * recorder after stop without release).
     */
    public void stop() {
        if (recording) {
            recording = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        release();
    }

    public void release() {
        if (recording) {
            stop();
            return;
        }
        if (audioRecord != null) {
            try {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop failed", e);
            }
            audioRecord.release();
            audioRecord = null;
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
