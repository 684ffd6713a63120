package com.aspsine.multithreaddownload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the multi-thread downloader (DownloadManager): fetches each requested file over
 * HTTP (HttpURLConnection) into its folder and name, a few files at a time,
 * reporting start, connection, progress, completion, pause and failure to the CallBack on the main
 * thread. A download always starts from the beginning of the file.
 */
public class DownloadManager {

    private static final int THREADS = 3;
    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(THREADS);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new HashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Queues the download under the tag; while a download with the same tag is still going (and
     * not paused), the new listener takes over its callbacks.
     */
    public void download(DownloadRequest request, String tag, CallBack callBack) {
        synchronized (tasks) {
            Task running = tasks.get(tag);
            if (running != null && !running.paused) {
                running.callBack = callBack;
                return;
            }
            Task task = new Task(tag, request, callBack);
            tasks.put(tag, task);
            executor.execute(task);
        }
    }

    /**
     * Stops every queued and running download; each reports onDownloadPaused.
     */
    public void pauseAll() {
        synchronized (tasks) {
            for (Task task : tasks.values()) {
                task.paused = true;
            }
        }
    }

    private void finish(Task task) {
        synchronized (tasks) {
            if (tasks.get(task.tag) == task) {
                tasks.remove(task.tag);
            }
        }
    }

    private class Task implements Runnable {
        final String tag;
        final DownloadRequest request;
        volatile CallBack callBack;
        volatile boolean paused;

        Task(String tag, DownloadRequest request, CallBack callBack) {
            this.tag = tag;
            this.request = request;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            try {
                if (paused) {
                    finish(this);
                    post(Event.PAUSED, 0, 0, false, null);
                    return;
                }
                post(Event.STARTED, 0, 0, false, null);
                boolean completed = fetch();
                finish(this);
                post(completed ? Event.COMPLETED : Event.PAUSED, 0, 0, false, null);
            } catch (IOException | RuntimeException e) {
                finish(this);
                post(Event.FAILED, 0, 0, false, new DownloadException("下载失败: " + e.getMessage(), e));
            }
        }

        /**
         * Returns false when paused before the end.
         */
        private boolean fetch() throws IOException {
            post(Event.CONNECTING, 0, 0, false, null);
            // Each file is fetched over a single connection with no Range header, and any response
            // other than 200 fails the download. The multi-thread download library this imitates
            // instead splits a file across several threads using range requests when the server
            // accepts them, and resumes from saved progress.
            HttpURLConnection connection = open(request.getUri());
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " " + request.getUri());
                }
                long total = connection.getContentLength();
                boolean rangeSupport = "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
                post(Event.CONNECTED, 0, total, rangeSupport, null);

                File folder = request.getFolder();
                if (!folder.exists() && !folder.mkdirs()) {
                    throw new IOException("无法创建目录 " + folder);
                }
                File file = new File(folder, request.getName().toString());
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    long finished = 0;
                    int lastPercent = -1;
                    long lastPost = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (paused) {
                            return false;
                        }
                        out.write(buffer, 0, n);
                        finished += n;
                        int percent = total > 0 ? (int) (finished * 100 / total) : 0;
                        long time = now();
                        if (percent != lastPercent || time - lastPost > 500) {
                            lastPercent = percent;
                            lastPost = time;
                            post(Event.PROGRESS, finished, total, false, null);
                        }
                    }
                    if (total > 0 && finished != total) {
                        throw new IOException("文件不完整 " + finished + "/" + total);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return true;
            } finally {
                connection.disconnect();
            }
        }

        private HttpURLConnection open(String uri) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            return connection;
        }

        private void post(final Event event, final long finished, final long total,
                          final boolean rangeSupport, final DownloadException error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBack cb = callBack;
                    switch (event) {
                        case STARTED:
                            cb.onStarted();
                            break;
                        case CONNECTING:
                            cb.onConnecting();
                            break;
                        case CONNECTED:
                            cb.onConnected(total, rangeSupport);
                            break;
                        case PROGRESS:
                            cb.onProgress(finished, total, total > 0 ? (int) (finished * 100 / total) : 0);
                            break;
                        case COMPLETED:
                            cb.onCompleted();
                            break;
                        case PAUSED:
                            cb.onDownloadPaused();
                            break;
                        default:
                            cb.onFailed(error);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Milliseconds of real time (not the test clock SystemClock may be).
     */
    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    private enum Event {
        STARTED, CONNECTING, CONNECTED, PROGRESS, COMPLETED, PAUSED, FAILED
    }
}
