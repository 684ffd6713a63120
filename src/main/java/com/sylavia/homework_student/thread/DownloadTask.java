/*
 * Runs one recording download split across worker threads and tracks their combined progress.
 * download() reads or creates per-segment rows through ThreadDao, counts the unfinished segments,
 * and submits a DownloadThread for each to DownloadService.executorService. Workers report bytes
 * through progressCallBack and exit through threadDownLoadFinished or pauseCallBack; the last to
 * exit runs onAllThreadsEnded, which rereads the rows to tell completion, user pause and error
 * apart. finished and runningThreads are shared by all workers and changed only inside
 * synchronized (this).
 */
package com.sylavia.homework_student.thread;

import android.content.Context;
import android.util.Log;

import com.sylavia.homework_student.Interface.DownloadCallBack;
import com.sylavia.homework_student.db.ThreadDao;
import com.sylavia.homework_student.db.ThreadDaoImpl;
import com.sylavia.homework_student.eventbus.EventMessage;
import com.sylavia.homework_student.eventbus.PauseThreadEvent;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.download.ThreadBean;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.service.DownloadService;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 一个录音文件的多线程断点下载。文件按 threadCount 段分给各线程，每段的进度记在 thread_info 表，
 * 暂停后再次开始时从记录处继续。创建即开始下载。
 * 进度发 EventMessage(3)；全部下载完删除线程记录并发 EventMessage(2)；
 * 因网络等错误中断时保留记录，发 EventMessage(2) 和 PauseThreadEvent（状态 2，暂停）。
 */
public class DownloadTask implements DownloadCallBack {
    /**
     * 进度消息的最短间隔（毫秒）
     */
    private static final long PROGRESS_INTERVAL = 500;

    private ListAudiosBody fileBean;
    private ThreadDao threadDao;
    private File file;
    /**
     * volatile so each worker sees pauseDownload's write when it next checks after a buffer;
     * workers only read it.
     */
    private volatile boolean isPause = false;
    /**
     * Total bytes written across all segments, seeded from saved rows so a resumed download
     * reports the true total.
     */
    private int finished = 0;
    /**
     * Workers not yet ended; counted before any worker starts, so an early-finishing worker cannot
     * bring it to zero while others are still being submitted.
     */
    private int runningThreads = 0;
    /**
     * Time of the last progress post; only progressCallBack reads or sets it, under the lock.
     */
    private long lastProgressTime = 0;

    public DownloadTask(Context context, ListAudiosBody fileBean, int threadCount) {
        this.fileBean = fileBean;
        this.threadDao = new ThreadDaoImpl(context);
        String audioUrl = fileBean.getAudioUrl();
        // The name must match the one InitThread preallocated (summary, underscore, last URL
        // segment), or workers would write into a different file; for summary L1 and a URL ending
        // in /a.mp3 the file is L1_a.mp3.
        file = new File(Constant.downLoadPath,
                fileBean.getSummary() + "_" + audioUrl.substring(audioUrl.lastIndexOf("/") + 1));
        // Downloading starts inside the constructor, so file and threadDao must be assigned above
        // this call; the workers use both.
        download(threadCount);
    }

    public ListAudiosBody getFileBean() {
        return fileBean;
    }

    /**
     * 暂停：各线程保存进度后退出
     */
    public void pauseDownload() {
        // Workers check this after each buffer, then save progress and exit; onAllThreadsEnded
        // posts no event for an incomplete download paused this way.
        isPause = true;
    }

    private void download(int threadCount) {
        String url = fileBean.getAudioUrl();
        int length = fileBean.getLength();
        List<ThreadBean> threads = threadDao.getThreads(url);
        // No saved rows means a first start; otherwise the saved segments and their progress are
        // reused as they are, whatever threadCount is now.
        if (threads.size() == 0) {
            // 第一次下载：按线程数分段
            int block = length / threadCount;
            for (int i = 0; i < threadCount; i++) {
                int end = i == threadCount - 1 ? length - 1 : (i + 1) * block - 1;
                ThreadBean threadBean = new ThreadBean(i, url, length, i * block, end, 0);
                threadDao.insertThread(threadBean);
                threads.add(threadBean);
            }
        }
        // Counting runs under the lock before any worker is submitted; a segment still has bytes
        // left while start + finished <= end.
        synchronized (this) {
            for (ThreadBean threadBean : threads) {
                finished += threadBean.getFinished();
                if (threadBean.getStart() + threadBean.getFinished() <= threadBean.getEnd()) {
                    runningThreads++;
                }
            }
        }
        // Every saved segment is already full, so completion is handled here directly, since no
        // worker will ever call back.
        if (runningThreads == 0) {
            onAllThreadsEnded();
            return;
        }
        for (ThreadBean threadBean : threads) {
            if (threadBean.getStart() + threadBean.getFinished() <= threadBean.getEnd()) {
                // Submits exactly the segments counted above, because each submitted worker
                // decrements runningThreads once when it exits.
                DownloadService.executorService.execute(new DownloadThread(threadBean, this));
            }
        }
    }

    @Override
    public void progressCallBack(int progress) {
        boolean post;
        synchronized (this) {
            finished += progress;
            long now = System.currentTimeMillis();
            post = now - lastProgressTime >= PROGRESS_INTERVAL;
            if (post) {
                lastProgressTime = now;
                fileBean.setFinished(finished);
            }
        }
        if (post) {
            EventBus.getDefault().post(new EventMessage(3, fileBean));
        }
    }

    @Override
    public void threadDownLoadFinished(ThreadBean threadBean) {
        threadEnded();
    }

    @Override
    public void pauseCallBack(ThreadBean threadBean) {
        threadEnded();
    }

    private void threadEnded() {
        // The decrement and the zero check share one lock, so only the last worker to exit goes on
        // to onAllThreadsEnded.
        synchronized (this) {
            runningThreads--;
            if (runningThreads > 0) {
                return;
            }
        }
        onAllThreadsEnded();
    }

    /**
     * 所有线程都已退出：下载完成、用户暂停或出错
     */
    private void onAllThreadsEnded() {
        String url = fileBean.getAudioUrl();
        boolean complete = true;
        // Reads the rows rather than in-memory beans; each worker saves its final count before its
        // callback, so the rows are current here.
        for (ThreadBean threadBean : threadDao.getThreads(url)) {
            if (threadBean.getStart() + threadBean.getFinished() <= threadBean.getEnd()) {
                complete = false;
                break;
            }
        }
        // Sets the exact total, since progressCallBack may have skipped the last updates.
        fileBean.setFinished(finished);
        if (complete) {
            // Rows are deleted only on completion; an incomplete download keeps them so the next
            // start resumes from them.
            threadDao.deleteThread(url);
            EventBus.getDefault().post(new EventMessage(2, fileBean));
        } else if (!isPause) {
            HashMap<String, Integer> map = new HashMap<>();
            map.put(url, 2);
            EventBus.getDefault().post(new EventMessage(2, fileBean));
            EventBus.getDefault().post(new PauseThreadEvent(map));
        }
    }

    /**
     * 下载一段 [start + finished, end] 的线程
     */
    private class DownloadThread implements Runnable {
        private ThreadBean threadBean;
        private DownloadCallBack callBack;

        DownloadThread(ThreadBean threadBean, DownloadCallBack callBack) {
            this.threadBean = threadBean;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            // Starts from the saved count so a resumed segment continues where its row left off.
            int threadFinished = threadBean.getFinished();
            long lastSave = System.currentTimeMillis();
            try {
                int from = threadBean.getStart() + threadFinished;
                conn = (HttpURLConnection) new URL(threadBean.getUrl()).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                // Asks for only the bytes this segment still lacks; the range end is inclusive,
                // like end.
                conn.setRequestProperty("Range", "bytes=" + from + "-" + threadBean.getEnd());
                int code = conn.getResponseCode();
                // 服务器不支持分段时只能从 0 开始整段读
                if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && from == 0)) {
                    throw new IllegalStateException("下载失败: " + code);
                }
                // "rwd" writes content through to storage on each write; seeking to from places
                // the bytes at their offset in the preallocated file.
                raf = new RandomAccessFile(file, "rwd");
                raf.seek(from);
                InputStream in = conn.getInputStream();
                byte[] buffer = new byte[8 * 1024];
                // remaining caps each read so a worker never writes into the next segment: for
                // from 3 and end 5 it is 3, so at most 3 bytes are read.
                int remaining = threadBean.getEnd() - from + 1;
                int len;
                while (remaining > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                    raf.write(buffer, 0, len);
                    threadFinished += len;
                    remaining -= len;
                    // Reported per buffer and before the pause check, so bytes already written are
                    // always counted.
                    callBack.progressCallBack(len);
                    if (isPause) {
                        break;
                    }
                    // Saves progress about once per PROGRESS_INTERVAL; the final count is always
                    // saved after the loop.
                    if (System.currentTimeMillis() - lastSave > PROGRESS_INTERVAL) {
                        lastSave = System.currentTimeMillis();
                        threadDao.updateThread(threadBean.getUrl(), threadBean.getId(), threadFinished);
                    }
                }
                in.close();
            } catch (Exception e) {
                Log.e("DownloadTask", "thread " + threadBean.getId() + " stopped: " + threadBean.getUrl(), e);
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
            // Saved before the callback, because onAllThreadsEnded rereads the rows to judge
            // completion.
            threadBean.setFinished(threadFinished);
            threadDao.updateThread(threadBean.getUrl(), threadBean.getId(), threadFinished);
            // Going past end means every byte of [start, end] has been written.
            if (threadBean.getStart() + threadFinished > threadBean.getEnd()) {
                callBack.threadDownLoadFinished(threadBean);
            } else {
                callBack.pauseCallBack(threadBean);
            }
        }
    }
}
