/*
 * Writes recorded audio to a file from its own looper thread. Recorder buffers are queued by
 * addChunk, each periodic position notification writes the oldest queued chunk, and a MSG_STOP
 * sent to the handler drains the queue, finishes the file and quits the looper. In WAV mode a
 * 44-byte PCM header with zeroed sizes is written on open and filled in on close; otherwise raw
 * samples are written. start() must be called before getHandler(), because the handler exists only
 * once run() has prepared the looper.
 */
package com.lanvatia.media;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvatia.AIConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class WavRecordWriter extends Thread implements
		AudioRecord.OnRecordPositionUpdateListener {
	/**
	 * Filled by addChunk on one thread and emptied by save on another, hence the synchronized
	 * wrapper; index 0 always holds the oldest chunk.
	 */
	private List<AudioChunk> chunks;
	private WriterHandler handler;
	public static final int MSG_STOP = 1;
	private CountDownLatch handlerReady = new CountDownLatch(1);
	private RandomAccessFile file;

	/**
	 * With a null file nothing is opened and file stays null; an IOException while opening is only
	 * printed, which also leaves file null.
	 */
	public WavRecordWriter(File off, int channel, int bits, int sample)
			throws FileNotFoundException {
		chunks = Collections.synchronizedList(new ArrayList());
		if (off == null)
			return;
		File path = off.getParentFile();
		if (!path.exists())
			if (!path.mkdirs())
				throw new FileNotFoundException();
		try {
			file = openWavFile(off, channel, bits, sample);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 生成wav文件头信息
	private RandomAccessFile openWavFile(File f, int channel, int bit,
										 int sample) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		if (AIConfig.getInstance().isAudioFormatWav()) {
			// RandomAccessFile writes big-endian values while WAV fields are little-endian, hence
			// the reverseBytes calls; both size fields start at 0 until finishWavHeader patches
			// them.
			raf.writeBytes("RIFF");
			raf.writeInt(0); // wave file chunkSize
			raf.writeBytes("WAVE");
			raf.writeBytes("fmt ");
			raf.writeInt(Integer.reverseBytes(16));
			raf.writeShort(Short.reverseBytes((short) 1));
			raf.writeShort(Short.reverseBytes((short) channel)); // 通道数
			raf.writeInt(Integer.reverseBytes(sample)); // sample rate
			// For example 16000 Hz, 1 channel and 16 bits give a byte rate of 32000 per second and
			// a block align of 2.
			raf.writeInt(Integer.reverseBytes(sample * channel * bit / 8)); // byteRate
			int blockAndBit = channel * bit;
			raf.writeShort(Short.reverseBytes((short) (blockAndBit / 8))); // block
			// align
			raf.writeShort(Short.reverseBytes((short) (bit)));
			raf.writeBytes("data");
			raf.writeInt(0);
		}
		return raf;
	}

	private void finishWavHeader(RandomAccessFile raf) throws IOException {
		try {
			// Offset 4 holds the RIFF size, which is the file length minus 8, and offset 40 holds
			// the data size, which is the length minus the 44-byte header; 32044 bytes on disk
			// give 32036 and 32000.
			raf.seek(4);
			raf.writeInt(Integer.reverseBytes((int) (raf.length() - 8)));
			raf.seek(40);
			raf.writeInt(Integer.reverseBytes((int) (raf.length() - 44)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			raf.close();
		}
	}

	public Handler getHandler() {
		try {
			// Blocks until run() has created the handler; if interrupted, it prints the exception
			// and returns whatever handler holds, which may still be null.
			handlerReady.await();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		return handler;
	}

	public void run() {
		Looper.prepare();
		handler = new WriterHandler(this);
		handlerReady.countDown();
		Looper.loop();
	}

	public void addChunk(byte[] data, int readSize) {
		chunks.add(new AudioChunk(data, readSize));
	}

	public void onMarkerReached(AudioRecord recorder) {
	}

	public void onPeriodicNotification(AudioRecord recorder) {
		save();
	}

	/**
	 * 如果有没写入文件的数据，写入文件，并返回剩下的数据数量；否则返回0。
	 */
	private int save() {
		if (chunks.size() > 0) {
			AudioChunk chunk = chunks.remove(0);
			byte[] data = chunk.getData();
			int size = chunk.getSize();
			try {
				file.write(data, 0, size);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return chunks.size();
		}
		return 0;
	}

	/**
	 * 关闭
	 */
	private void closeFile() {
		try {
			if (AIConfig.getInstance().isAudioFormatWav()) {
				finishWavHeader(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			file.close();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
					file = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class AudioChunk {
		private byte buffer[];
		private int size;

		public AudioChunk(byte data[], int rsize) {
			// Copied so the caller can reuse its buffer as soon as addChunk returns.
			buffer = (byte[]) data.clone();
			size = rsize;
		}

		public byte[] getData() {
			return buffer;
		}

		public int getSize() {
			return size;
		}

	}

	static class WriterHandler extends Handler {
		SoftReference<WavRecordWriter> ownerRef;

		public WriterHandler(WavRecordWriter owner) {
			ownerRef = new SoftReference(owner);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STOP:
				WavRecordWriter o = (WavRecordWriter) ownerRef.get();
				// Writes chunks until save reports none left, then drops pending messages before
				// the file is closed.
				while (o.save() > 0)
					;
				removeCallbacksAndMessages(null);
				o.closeFile();
				getLooper().quit();
				break;
			}
			super.handleMessage(msg);
		}
	}
}
