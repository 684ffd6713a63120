package com.sylavia.homework_student.otherhomework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.otherhomework.NewLILYRecordListActivity;
import com.sylavia.homework_student.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import apphost.Host;

@RunWith(RobolectricTestRunner.class)
public class Explore2Test {

    @Before
    public void setUp() {
        Host.freshServer();
        Host.storedLogin("13800000001", "123456");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void records() {
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Activity list = Host.launch(new Intent(RuntimeEnvironment.getApplication(), NewLILYRecordListActivity.class));
        Host.idleFor(1500);
        Host.print(list);
        ListView lv = list.findViewById(R.id.record_list);
        View row = lv.getChildAt(0);
        System.out.println("row " + Host.texts(row));
        row.findViewById(R.id.ll_state).performClick();
        if (Host.dialog() != null) {
            Host.print(list);
            Host.dialog().findViewById(R.id.bt_confirm).performClick();
        }
        Intent svc = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("service " + svc);
        ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class, svc).create().startCommand(0, 1);
        Host.idleFor(3000);
        Host.print(list);
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("files " + java.util.Arrays.toString(new java.io.File(com.sylavia.homework_student.global.Constant.downLoadPath).list()));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity play = Host.follow(list);
        Host.idleFor(1000);
        Host.print(play);
        list.findViewById(R.id.tv_local).performClick();
        Host.idleFor(1000);
        Host.print(list);
    }
}
