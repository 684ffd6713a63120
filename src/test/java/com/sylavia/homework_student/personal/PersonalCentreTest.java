/*
 * Drives the main screen's personal tab through PersonalTab and checks each screen its rows open
 * against what the app shows and what HomeworkServer.data() keeps. Each test begins signed in as
 * the same student, whose kept records carry user id 1001. Helpers seed shares and gold records
 * straight into the server's data, so a screen shows them only if it loads after the seeding,
 * either when first opened or when PersonalTab.back() makes the tab fetch again. The avatar tests
 * build a PNG on disk, hand it back to the profile screen as an activity result, then read the
 * upload HomeworkServer kept and the student's new headImgUrl.
 */
package com.sylavia.homework_student.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.activity.settings.MyGoldBeanActivity;
import com.sylavia.homework_student.activity.settings.MyShareBeanActivity;
import com.sylavia.homework_student.activity.settings.PersonalInfoActivity;
import com.sylavia.homework_student.activity.settings.SendMsgToParentActivity;
import com.sylavia.homework_student.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The "我的" tab of the main screen and the screens its rows open: the profile and its avatar,
 * the gold beans, the share records and the message to the parents.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    @Before
    public void setUp() {
        // Device.fresh runs first so each test starts from the same device state before the login
        // is stored.
        Device.fresh();
        // Stores the phone and password so the app opens already signed in; the user id 1001
        // asserted on kept records belongs to this account.
        Host.storedLogin("13800000001", "123456");
    }

    private static List<String> texts(Activity screen) {
        // Collects every text in the screen's whole window, title bar included, so containsAll
        // checks do not depend on which view holds a label.
        return Host.texts(screen.getWindow().getDecorView());
    }

    /** A report the student shared earlier, as the stand-in keeps the share and its reward. */
    private static void reportSharedEarlier() {
        // Both arrays are created on first use, so a second call would append a second share and a
        // second reward rather than fail. The share's resultId and the gold record's id are both
        // 9001 and share one time, which the gold and share screens later show back.
        JSONObject data = HomeworkServer.data();
        ((JSONArray) data.computeIfAbsent("shares", k -> new JSONArray())).add(
                JSON.parseObject("{resultId:9001,userId:1001,shareTime:'2024-09-20 10:00:00'}"));
        ((JSONArray) data.computeIfAbsent("goldRecords", k -> new JSONArray())).add(
                JSON.parseObject("{id:9001,userId:1001,amount:1,reason:'分享成绩单',time:'2024-09-20 10:00:00',read:true}"));
    }

    private static JSONObject student() {
        // Assumes the signed-in student is the first entry of the students array; the avatar tests
        // read its headImgUrl after the upload.
        return HomeworkServer.data().getJSONArray("students").getJSONObject(0);
    }

    /** A photo of the given size, as the gallery or the camera holds it. */
    private static File photo(int width, int height) {
        // Always the same file name, so a second photo in one test overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // ARGB_8888 takes 4 bytes per pixel, so the 1600x1200 photo holds 7,680,000 bytes in
        // memory before it is written out.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Wrapped unchecked so test bodies can call the helper without a throws clause.
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** Waits for the upload the picture leads to and checks the profile now shows it. */
    private static void avatarUploaded() {
        // The success toast is the only sign the upload has finished, so the wait must come before
        // the uploads array is read.
        Host.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 is the upload this test caused, since each test starts fresh.
        JSONObject upload = HomeworkServer.data().getJSONArray("uploads").getJSONObject(0);
        // The stored URL is the literal {host} prefix followed by the name of the file the server
        // kept.
        assertEquals("http://{host}/files/" + upload.getString("file"), student().getString("headImgUrl"));
        // cropped and compressed for the upload
        assertTrue(upload.getIntValue("size") <= 50 * 1024);
    }

    @Test
    public void personalTabShowsTheProfileAndTheShareRewardOnEachRefresh() {
        // Building the tab already waits for the profile name, so the texts below are loaded.
        PersonalTab tab = new PersonalTab();
        assertTrue(Host.texts(tab.view).containsAll(Arrays.asList("李小明", "三年级一班", "非会员")));
        TextView shareTips = tab.view.findViewById(R.id.tv_sharetips);
        // nothing shared yet: the tip is hidden once the share total has come
        Host.waitFor(() -> shareTips.getVisibility() == View.INVISIBLE);

        // Seeding after the tab has loaded changes nothing on screen until the tab fetches again.
        reportSharedEarlier();
        // back on the main screen from another
        tab.back();
        // Once the refreshed share total is non-zero the tip turns visible; the single seeded
        // reward of amount 1 gives the count in the text.
        Host.waitFor(() -> shareTips.getVisibility() == View.VISIBLE);
        assertEquals("已经累计奖励1金豆", shareTips.getText().toString());
    }

    @Test
    public void avatarPickedFromTheAlbumIsCroppedAndUploaded() {
        // open taps the profile row, follows the started intent and idles 500 ms so the info
        // screen can load the details checked next.
        Activity info = new PersonalTab().open(R.id.ll_personal);
        assertTrue(info instanceof PersonalInfoActivity);
        assertTrue(texts(info).containsAll(Arrays.asList("S2024001", "李小明", "实验小学", "三年级一班", "王老师")));

        info.findViewById(R.id.iv_avatar).performClick();
        // The avatar tap shows a chooser dialog; choosing the album starts ACTION_PICK, which
        // nothing answers here, so the result is fed back by hand.
        Host.clickText(Host.dialog().getWindow().getDecorView(), "从手机相册选择");
        Intent pick = Host.nextStarted(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned Uri points at a 1600x1200 photo, so the app has to crop and compress it
        // before the upload.
        Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(1600, 1200))));
        avatarUploaded();
    }

    @Test
    public void takingAPhotoNeedsTheCamera() {
        // Launched directly without the tab, since only the avatar flow is under test.
        Activity info = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        info.findViewById(R.id.iv_avatar).performClick();
        Host.clickText(Host.dialog().getWindow().getDecorView(), "拍照");
        // No camera intent yet: the permission request is started first.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Host.nextStarted(info).getAction());
        // the user refuses the camera
        info.onRequestPermissionsResult(Shadows.shadowOf(info).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Denying the camera shows an explanation and starts nothing else.
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("拍照需要调用相机权限"));
        assertNull(Host.nextStarted(info));
        // Dismissed before the second launch so the next Host.dialog() call does not find it.
        Host.dialog().dismiss();

        // another time, the user allows it
        info = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        info.findViewById(R.id.iv_avatar).performClick();
        Host.clickText(Host.dialog().getWindow().getDecorView(), "拍照");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Host.nextStarted(info).getAction());
        // Granting the pending request lets the app go on to start the capture intent.
        Host.grantAsked(info);
        Intent capture = Host.nextStarted(info);
        // The capture intent names its output Uri in EXTRA_OUTPUT, which is where the picture is
        // read from.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the picture where it was asked to
        File picture = photo(1200, 1600);
        // Whenever the app opens that output Uri, the content resolver now serves the 1200x1600
        // portrait photo.
        Shadows.shadowOf(info.getContentResolver()).registerInputStreamSupplier(
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), () -> {
                    try {
                        return new FileInputStream(picture);
                    } catch (FileNotFoundException e) {
                        throw new UncheckedIOException(e);
                    }
                });
        // The result intent is empty, so the app must take the picture from the output Uri rather
        // than from the result data.
        Shadows.shadowOf(info).receiveResult(capture, Activity.RESULT_OK, new Intent());
        avatarUploaded();
    }

    @Test
    public void goldBeansShowTheBalanceTheRecordsAndTheRule() {
        // Seeded before the screen opens so its first load already includes the one record.
        reportSharedEarlier();
        Activity beans = new PersonalTab().open(R.id.ll_bean);
        assertTrue(beans instanceof MyGoldBeanActivity);
        // The balance is read right after opening, while the records list may still be loading.
        assertEquals("50", ((TextView) beans.findViewById(R.id.tv_gold)).getText().toString());
        ListView records = beans.findViewById(R.id.listView_bean);
        // Records arrive after the screen is shown, so the adapter is awaited; the one seeded
        // reward makes one row.
        Host.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        // A row reads the reason, the time and the amount 1 with a plus sign in front.
        assertEquals(Arrays.asList("分享成绩单", "2024-09-20 10:00:00", "+1"),
                Host.texts(records.getAdapter().getView(0, null, records)));

        beans.findViewById(R.id.tv_rule).performClick();
        Activity rule = Host.follow(beans);
        assertTrue(rule instanceof HtmlActivity);
        // The rule page is an HtmlActivity given HttpUtil.GOLD_RULE as its url extra.
        assertEquals(HttpUtil.GOLD_RULE, rule.getIntent().getStringExtra("url"));
        assertTrue(texts(rule).contains("金豆规则"));

        beans.findViewById(R.id.bt_notice).performClick();
        assertTrue(Host.follow(beans) instanceof SendMsgToParentActivity);
    }

    @Test
    public void shareRecordsShowTheSharesAndTheirReward() {
        // One tab instance is kept so back() can make it refresh after the share is seeded.
        PersonalTab tab = new PersonalTab();
        Activity none = tab.open(R.id.ll_share);
        assertTrue(none instanceof MyShareBeanActivity);
        // With no shares the screen shows the empty message and a reward of zero.
        assertTrue(texts(none).containsAll(Arrays.asList("你还未分享测试报告", "+0金豆")));

        reportSharedEarlier();
        tab.back();
        // Waiting for the tip shows the tab has refreshed before the share screen is opened again.
        Host.waitFor(() -> tab.view.findViewById(R.id.tv_sharetips).getVisibility() == View.VISIBLE);
        Activity shares = tab.open(R.id.ll_share);
        assertTrue(texts(shares).containsAll(Arrays.asList("您已经成功分享1份测评报告", "+1金豆")));
        ListView list = shares.findViewById(R.id.listView_bean);
        // The sharer's phone 13800000001 is shown with only its first three and last four digits.
        assertEquals(Arrays.asList("138****0001", "2024-09-20 10:00:00"), Host.texts(list.getAdapter().getView(0, null, list)));
        shares.findViewById(R.id.img_jlgz).performClick();
        // Only the start of the rule dialog's text is checked.
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("1.测评报告首次分享")));
    }

    @Test
    public void messageChosenForTheParentsIsSentAndKept() {
        Activity screen = new PersonalTab().open(R.id.ll_sendMsg);
        assertTrue(screen instanceof SendMsgToParentActivity);
        // This row fills the content box with a preset sentence.
        screen.findViewById(R.id.ll_1).performClick();
        assertEquals("我的金豆不够用了，请帮我充值", ((EditText) screen.findViewById(R.id.et_content)).getText().toString());
        screen.findViewById(R.id.bt_submit).performClick();
        Host.waitFor(() -> "发送消息成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen finishes only after the send has succeeded.
        assertTrue(screen.isFinishing());
        JSONObject kept = HomeworkServer.data().getJSONArray("parentMessages").getJSONObject(0);
        assertEquals(1001, kept.getIntValue("userId"));
        assertEquals("NOTICE", kept.getString("messageType"));
        assertEquals("我的金豆不够用了，请帮我充值", kept.getString("content"));
    }

    @Test
    public void messageForTheParentsMustBeWrittenAndShort() {
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SendMsgToParentActivity.class));
        screen.findViewById(R.id.bt_submit).performClick();
        // With empty content the app refuses and the screen stays open.
        Host.waitFor(() -> "请输入要告诉家长的话".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_content)).setText("老师今天布置的作业很多，我可能要晚一点睡觉了");
        // The limit is applied as the text changes: the 22-character sentence raises the toast at
        // once and the counter shows 22 over 20.
        assertEquals("超过20字，精简一下再发送吧", ShadowToast.getTextOfLatestToast());
        assertEquals("22/20", ((TextView) screen.findViewById(R.id.tv_textCntLimit)).getText().toString());
        // Nothing was sent, so the parentMessages array is still absent.
        assertNull(HomeworkServer.data().getJSONArray("parentMessages"));
    }
}
