/*
 * Prepares one recording for download on a background thread: it asks the server for the file
 * length, preallocates the local file and passes the updated ListAudiosBody on through
 * EventMessage(1). Any failure, including a length it cannot read, ends in a single
 * PauseThreadEvent instead.
 */
package com.sylavia.homework_student.thread;

import android.util.Log;

import com.sylavia.homework_student.eventbus.EventMessage;
import com.sylavia.homework_student.eventbus.PauseThreadEvent;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 下载前的准备：取得录音文件长度，在下载目录建好同样大小的本地文件（名为 summary_文件名），
 * 然后发出 EventMessage(1)，由 DownloadService 创建 DownloadTask 开始下载。
 * 失败时发出 PauseThreadEvent，把该录音的按钮恢复为可下载。
 */
public class InitThread implements Runnable {
    private ListAudiosBody fileBean;

    public InitThread(ListAudiosBody fileBean) {
        this.fileBean = fileBean;
    }

    @Override
    public void run() {
        String audioUrl = fileBean.getAudioUrl();
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            conn = (HttpURLConnection) new URL(audioUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            int length = -1;
            // Only a 200 response is used for the length; getContentLength returns -1 when the
            // server sends none, which the next check rejects.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                length = conn.getContentLength();
            }
            // A zero or unknown length leaves nothing to split into segments, so it is handled as
            // a failure.
            if (length <= 0) {
                throw new IllegalStateException("无法获取文件长度: " + conn.getResponseCode());
            }
            File dir = new File(Constant.downLoadPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Built as summary_lastSegment, the same formula DownloadTask uses to open the file;
            // the two must stay matched.
            String fileName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
            File file = new File(dir, fileBean.getSummary() + "_" + fileName);
            raf = new RandomAccessFile(file, "rwd");
            // Preallocates the full length so each worker can seek to its own offset and write
            // independently.
            raf.setLength(length);
            // Set before posting, because DownloadTask splits its segments from getLength.
            fileBean.setLength(length);
            EventBus.getDefault().post(new EventMessage(1, fileBean));
        } catch (Exception e) {
            Log.e("InitThread", "init download failed: " + audioUrl, e);
            HashMap<String, Integer> map = new HashMap<>();
            // Maps the URL to 2, the same state DownloadTask posts when a worker fails.
            map.put(audioUrl, 2);
            EventBus.getDefault().post(new PauseThreadEvent(map));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
