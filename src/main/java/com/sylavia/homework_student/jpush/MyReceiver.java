/*
 * Receives JPush broadcasts and reacts by action. Every broadcast, of any action, first sends a
 * "closeExam" broadcast and logs all extras through printBundle; the action then selects a branch.
 * Opening a notification is the one branch that acts, and every other branch only logs. When the
 * app's process is in the foreground it broadcasts "jpush". Otherwise it either starts
 * LauncherActivity marked as coming from the push, or brings the app's existing task to the front
 * and then broadcasts "jpush".
 */
package com.sylavia.homework_student.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.sylavia.homework_student.activity.LauncherActivity;
import com.sylavia.homework_student.utils.CommonUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        //关闭正在答题的试卷
        Intent closeIntent= new Intent();
        closeIntent.setAction("closeExam");
        context.sendBroadcast(closeIntent);

        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            boolean isForeground = AndroidProcesses.isMyProcessInTheForeground();
            Intent jpushIntent = new Intent();
            // In the foreground only the "jpush" broadcast is sent and no activity is started.
            if (isForeground) {
               jpushIntent.setAction("jpush");
               context.sendBroadcast(jpushIntent);
            } else {

                final AndroidAppProcess process = CommonUtil.isAppRunning(context);

                // A null result from CommonUtil.isAppRunning leads to a fresh start through
                // LauncherActivity; any other result takes the bring-to-front path.
                if (process == null) {

                    jpushIntent.setClass(context, LauncherActivity.class);
                    jpushIntent.putExtra("from", "jpush");
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's
                    // context, which has no task of its own. CLEAR_TOP clears activities above an
                    // existing LauncherActivity instance.
                    jpushIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(jpushIntent);
                } else {
                    ActivityManager activityManager = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    // Brings the app's own task forward by its task id.
                    for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
                        if (task.baseActivity != null
                                && context.getPackageName().equals(task.baseActivity.getPackageName())) {
                            activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                            break;
                        }
                    }
                    // Sent after the loop whether or not a task with this package was found.
                    jpushIntent.setAction("jpush");
                    context.sendBroadcast(jpushIntent);
                }
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra, reading each with the getter for its
        // type. The notification id is read as an int and the connection flag as a boolean. The
        // JSON extra is expanded to one line per JSON key, and all other keys are read as strings.
        // An empty extra string only logs and adds nothing; extra text that isn't JSON logs an
        // error and adds nothing for that key. For example, extra {"a":"1","b":"2"} adds two
        // lines, with values [a - 1] and [b - 2].
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }else if(key.equals("cn.jpush.android.EXTRA")){
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            }else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
