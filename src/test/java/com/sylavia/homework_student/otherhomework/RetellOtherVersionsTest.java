/*
 * Tests two other retell screens, each launched directly with the extras built by retell.
 * FushuActivity records and uploads two sections and then submits, after which the card's "查看"
 * button opens the record the teacher has not yet checked. ZZNewFushuActivity also gets a "status"
 * extra, read from the server's reply to a request about whether the question may be done. After
 * one recording is sent, the test checks a toast that begins "本次提交耗时", and the next tap plays the
 * answer clip that matches the server's score. Both tests follow the screens' steps through the
 * title, the submit button's label and the toasts.
 */
package com.sylavia.homework_student.otherhomework;

import android.app.Activity;
import android.content.Intent;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.otherhomework.FushuActivity;
import com.sylavia.homework_student.activity.otherhomework.ZZNewFushuActivity;
import com.sylavia.homework_student.activity.otherhomework.ZiduFushuRecordActivity;
import com.sylavia.homework_student.model.homework.FushuStatusBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.util.DataSource;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 复述作业的另两个版本（没有入口，清单里登记着）：FushuActivity 逐段传口语录音、最后整份提交；
 * ZZNewFushuActivity 把录音交给服务器试评，按评的结果放对应的录音。
 */
@RunWith(RobolectricTestRunner.class)
public class RetellOtherVersionsTest {

    @Before
    public void setUp() {
        Steps.device();
    }

    /** 和首页复述作业卡片给复述页的一样。 */
    private static Intent retell(Class<?> screen) {
        // Every screen gets homework 206, isgangao 0 and the retell type; the ZZ test adds
        // "status" on top.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("homeworkId", 206).putExtra("title", "复述作业").putExtra("isgangao", 0).putExtra("type", "复述作业");
    }

    @Test
    public void fushuUploadsEachSectionAndSubmitsTheHomework() {
        Activity fushu = Host.launch(retell(FushuActivity.class));
        Host.idleFor(500);
        Steps.shows(fushu, R.id.tv_title, "1/2");
        Steps.record(fushu);
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        Steps.shows(fushu, R.id.bt_submit, "继续答题");
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        Steps.shows(fushu, R.id.tv_title, "2/2");
        Steps.record(fushu);
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        Steps.shows(fushu, R.id.bt_submit, "提交作业");
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        // The submit ends with the screen finishing. This version's toast is "提交作业成功", which
        // differs from the newer screen's "提交成功".
        Host.waitFor(fushu::isFinishing);
        assertEquals("提交作业成功", Steps.toast());

        Activity record = Steps.openCard(Device.main(), "查看", "复述作业");
        assertTrue(record instanceof ZiduFushuRecordActivity);
        assertTrue(Host.texts(record.getWindow().getDecorView()).contains("教师未抽查本次作业"));
    }

    @Test
    public void zzSendsTheTakeForATrialScoreAndPlaysTheMatchingAnswer() throws Exception {
        // 首页卡片先问服务器能不能作答，把答复的 body 作为 status 带给复述页
        FushuStatusBody status = Device.post("/study/retellIsAllowDoQuestion", "homeworkId", 206).getObject("body", FushuStatusBody.class);
        Activity zz = Host.launch(retell(ZZNewFushuActivity.class).putExtra("status", status));
        Host.idleFor(500);
        Steps.record(zz);
        Steps.tap(zz.findViewById(R.id.bt_submit));
        Steps.shows(zz, R.id.bt_submit, "继续");
        // After the first tap the label changes to "继续" and a toast reports the time the submit
        // took.
        assertTrue(Steps.toast().startsWith("本次提交耗时"));
        Steps.tap(zz.findViewById(R.id.bt_submit));
        // The second tap starts playing the result and announces it with this toast.
        assertEquals("3.播放回答结果", Steps.toast());
        // 录到的是静音，服务器评为没答上（0），放的是答错时的那段
        android.media.MediaPlayer player = (android.media.MediaPlayer) field(zz, "stemPlayer");
        // The expected source is the clip the server data gives for a wrong answer. stemPlayer is
        // read by reflection because the field is private.
        assertEquals(DataSource.toDataSource("http://cdn.example/20171223_1232190763.mp3"), Shadows.shadowOf(player).getDataSource());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the owner's own runtime class, not its superclasses, and
        // throws NoSuchFieldException if the name is missing.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
