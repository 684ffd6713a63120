/*
 * Runs audio downloads in the background, keeping one DownloadTask per audio URL in downloadTasks
 * and posting PauseThreadEvent maps of URL to state code so the screen can update its buttons.
 * ACTION_START queues an InitThread on the shared pool, and an EventMessage of type 1 turns a
 * ListAudiosBody into a running task. ACTION_PAUSE, an EventMessage of type 2, or a NetworkEvent
 * for mobile data or no network takes tasks out again. onStartCommand and both subscribers run on
 * the main thread, so the list is touched only there.
 */
package com.sylavia.homework_student.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.eventbus.EventMessage;
import com.sylavia.homework_student.eventbus.NetworkEvent;
import com.sylavia.homework_student.eventbus.PauseThreadEvent;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.receiver.ConnectionChangeReceiver;
import com.sylavia.homework_student.thread.DownloadTask;
import com.sylavia.homework_student.thread.InitThread;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.SDCardUtil;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class DownloadService extends Service {
	public static final String ACTION_START = "ACTION_START";
	public static final String ACTION_PAUSE = "ACTION_PAUSE";
	/**
	 * A static cached pool shared by every instance, which starts a thread per busy InitThread and
	 * reuses idle ones.
	 */
	public static ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Holds running tasks, at most one per audio URL while both add paths check for duplicates;
	 * entries leave on pause, cancel or a network change.
	 */
	private List<DownloadTask> downloadTasks = new ArrayList<>();
	private ConnectionChangeReceiver connectionChangeReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registering here, before any command arrives, lets the subscriber methods below receive
		// events; onDestroy undoes both registrations.
		EventBus.getDefault().register(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionChangeReceiver = new ConnectionChangeReceiver();
		registerReceiver(connectionChangeReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// 得到从Activity传来的ListAudiosBody的对象
			if (intent.getAction().equals(ACTION_START)) {
				ListAudiosBody listAudiosBody = (ListAudiosBody) intent.getParcelableExtra("ListAudiosBody");
                // A URL that already has a task is not queued again, so a repeated start does not
                // begin a second download of the same file. A URL whose InitThread is still
                // running is not in the list yet, which is why the type 1 handler checks again.
                boolean isExist = false;
				for(DownloadTask downloadTask : downloadTasks){
					if(downloadTask.getFileBean().getAudioUrl().equals(listAudiosBody.getAudioUrl())){
                        isExist=true;
                        break;
                    }
                }
                if(!isExist){
                    InitThread thread = new InitThread(listAudiosBody);
                    executorService.execute(thread);//把TASK加入线程池
                }
			} else if (intent.getAction().equals(ACTION_PAUSE)) {
				ListAudiosBody listAudiosBody = (ListAudiosBody) intent.getParcelableExtra("ListAudiosBody");
				HashMap<String, Integer> pauseHashMap = new HashMap<>();
				// temp stays null when no task matches; ArrayList.remove(null) then changes
				// nothing, and an empty map is still posted.
				DownloadTask temp = null;
				for (DownloadTask downloadTask : downloadTasks) {
					if (downloadTask.getFileBean().getAudioUrl().equals(listAudiosBody.getAudioUrl())) {
						temp = downloadTask;
						downloadTask.pauseDownload();
						// 准备进行暂停的Task传回Activity，用来更改下载按钮的显示
						pauseHashMap.put(downloadTask.getFileBean().getAudioUrl(), 2);
						break;
					}
				}
				// Removing after the loop rather than inside it keeps the for-each iterator from
				// throwing ConcurrentModificationException.
				downloadTasks.remove(temp);
                EventBus.getDefault().post(new PauseThreadEvent(pauseHashMap));
			}
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	/**
	 * Runs on the main thread, like onStartCommand, so changes to downloadTasks do not interleave.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getEventMessage(final EventMessage eventMessage) {
		switch (eventMessage.getType()) {
			case 1:
				final ListAudiosBody listAudiosBody = (ListAudiosBody) eventMessage.getObject();
				// A second InitThread for a URL that already has a task creates no further task.
				for (DownloadTask existingTask : downloadTasks) {
					if (existingTask.getFileBean().getAudioUrl().equals(listAudiosBody.getAudioUrl())) {
						return;
					}
				}
				// When space for getLength() bytes is lacking, a toast is shown, any file already
				// saved under the name summary_filename is deleted, and no task is made. For
				// example, a URL ending in /a.mp3 with summary L1 targets L1_a.mp3 in
				// downLoadPath.
				if (!SDCardUtil.isSpaceEnough(DownloadService.this, listAudiosBody.getLength())) {
					IToast.showCenter(DownloadService.this, "\u5185\u5b58\u5df2\u6ee1\uff0c\u8bf7\u4fdd\u7559\u8db3\u591f\u5185\u5b58\u7a7a\u95f4\u540e\u518d\u7ee7\u7eed\u4e0b\u8f7d");
					String downloadedAudioUrl = listAudiosBody.getAudioUrl();
					String downloadedAudioName = downloadedAudioUrl.substring(downloadedAudioUrl.lastIndexOf("/") + 1);
					File deleteFile = new File(Constant.downLoadPath,listAudiosBody.getSummary() + "_" +  downloadedAudioName);
					if(deleteFile.exists()){
						deleteFile.delete();
					}
					return;
				}
				//音频下载快照
				addAudioSnapShot(listAudiosBody);
				DownloadTask task = new DownloadTask(DownloadService.this, listAudiosBody, 3);
				downloadTasks.add(task);
                String downloadedAudioUrl = task.getFileBean().getAudioUrl();
                HashMap<String, Integer> hashMap = new HashMap<>();
                // Code 1 marks this URL as started, while every pause path posts 2 for the same
                // key.
                hashMap.put(downloadedAudioUrl, 1);
                EventBus.getDefault().post(new PauseThreadEvent(hashMap));

				String downloadedAudioName = downloadedAudioUrl.substring(downloadedAudioUrl.lastIndexOf("/") + 1);
				// The body is saved as JSON in downLoadPath, in a file named by
				// Utils.getTxtFileName from the same summary_filename string used for the audio.
				String jsonPath = Utils.getTxtFileName(listAudiosBody.getSummary() + "_" + downloadedAudioName);
				File myFile = new File(Constant.downLoadPath, jsonPath);
				// A write failure is only printed; the task is already in the list and keeps its
				// place.
				try {
					FileOutputStream fileOutputStream = new FileOutputStream(myFile);
					fileOutputStream.write(JSON.toJSONString(listAudiosBody).getBytes());
					fileOutputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
            case 2:
				//下载取消任务
                ListAudiosBody readyToCanceledAudioBody = (ListAudiosBody) eventMessage.getObject();
				for(DownloadTask downloadTask : downloadTasks){
					if(downloadTask.getFileBean().getAudioUrl().equals(readyToCanceledAudioBody.getAudioUrl())){
						// Removing inside the for-each works only because break leaves the loop at
						// once, before the iterator checks for changes. This case drops the list
						// entry and posts no event.
						downloadTasks.remove(downloadTask);
						break;
					}
				}
                break;
		}
	}

	/**
	 * Reports a started download to the server with audioType, audioId, osType and the studentId
	 * saved under userId in the login preferences (an empty string if absent). Only success does
	 * more: it logs the reply and passes lesson and audio labels to SensorDataUtil, while error,
	 * cancel and finish do nothing.
	 */
	private void addAudioSnapShot(final ListAudiosBody bean) {
		RequestParams requestParams = new RequestParams(HttpUtil.ADD_DOWNLOAD_AUDIO_SNAPSHOT);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("audioType", bean.getAudioType());
		hashMap.put("audioId", bean.getAudioId());
		SharedPreferences sharedPreferences = SharedPreferencesUtil.getLoginPreference(this);
		hashMap.put("studentId", sharedPreferences.getString("userId", ""));
		hashMap.put("osType", "Android");
		HttpUtil.getInstance().post(this, requestParams, hashMap, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.i("notify",result);

				// Each label is picked by one comparison: ClassroomAudio against any other type,
				// and oral against any other lesson type.
				String audioType = bean.getAudioType().equals("ClassroomAudio") ? "\u968f\u5802" : "\u6807\u51c6";
				String lessonType = bean.getLessonType().equals("oral") ? "\u8bed\u8bfe" : "\u9605\u8bfe";
				int audioId = bean.getAudioId();
				String summary = bean.getSummary();
				SensorDataUtil.getInstance().sensordownloadAudio(lessonType, audioType, audioId, summary);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

    //监听网络状态，没有网络和手机流量状态下，立刻停止所有下载任务
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNetworkMessage(NetworkEvent networkEvent) {
        // Codes 1 and 3 each pause every task, map each URL to 2, clear the list and post the map,
        // while code 0 leaves tasks alone. With no tasks, nothing is shown or posted.
        HashMap<String, Integer> hashMap = new HashMap<>();
        switch (networkEvent.getType()) {
            case 1:
                if(downloadTasks.size() > 0){
                    IToast.showCenter(DownloadService.this,"\u5f53\u524d\u5e76\u975eWi-Fi\u73af\u5883\uff0c\u7ee7\u7eed\u4e0b\u8f7d\u4f1a\u88ab\u8fd0\u8425\u5546\u6536\u53d6\u6d41\u91cf\u8d39\u7528");
                    for(DownloadTask downloadTask:downloadTasks){
                        downloadTask.pauseDownload();
                        hashMap.put(downloadTask.getFileBean().getAudioUrl(), 2);
                    }
                    // The clear comes after the loop, so the iteration never sees the list change.
                    downloadTasks.clear();
                    EventBus.getDefault().post(new PauseThreadEvent(hashMap));
                }
                break;
            case 3:
                if(downloadTasks.size() > 0){
                    IToast.showCenter(DownloadService.this,"\u5f53\u524d\u7f51\u7edc\u4fe1\u53f7\u4e0d\u4f73\uff0c\u8bf7\u5728\u8f83\u597d\u7684\u7f51\u7edc\u73af\u5883\u4e0b\u8fdb\u884c\u4e0b\u8f7d");
                    for(DownloadTask downloadTask : downloadTasks){
                        downloadTask.pauseDownload();
                        hashMap.put(downloadTask.getFileBean().getAudioUrl(), 2);
                    }
                    downloadTasks.clear();
                    EventBus.getDefault().post(new PauseThreadEvent(hashMap));
                }
                break;

        }
    }

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is driven through start intents and
		// EventBus events.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoing both registrations releases the references EventBus and the system hold to this
		// destroyed service.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(connectionChangeReceiver);
	}

}
