/*
 * On each connectivity broadcast, asks ConnectivityManager for the active network and posts a
 * NetworkEvent on the default EventBus. The event carries 0 for Wi-Fi, 1 for any other connected
 * type, and 3 when no network is active.
 */
package com.sylavia.homework_student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylavia.homework_student.eventbus.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The null test comes first because getActiveNetworkInfo returns null when no network is
        // active, and that case falls through to the last branch. DownloadService acts only on
        // codes 1 and 3.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            //WIFI状态下
            EventBus.getDefault().post(new NetworkEvent(0));//0:代表Wi-Fi状态
        }else if(networkInfo != null){//有网络，非Wi-Fi
            EventBus.getDefault().post(new NetworkEvent(1));//1:代表手机流量状态
        }else{//无网络
            EventBus.getDefault().post(new NetworkEvent(3));//3:代表无网络状态
        }
    }
}
