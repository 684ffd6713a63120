/*
 * Exercises the school-roll screens under Robolectric. cards() seeds the "roll" preferences with a
 * name and avatar url and launches the card list directly. roll() taps a card and follows to the
 * roll activity, and page() turns its ViewPager and waits for a given text on that page. Pages
 * with their own pager are read through inner(), and report rows are bound through their
 * RecyclerView adapter by row(). The tests cover a full first card, the comment, rank, summary and
 * holiday pages, report recording playback and the class photo preview and save. They also cover a
 * sparse second card and a student with no cards.
 */
package com.sylavia.homework_student.schoolroll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.SchoolRoll.Rollitem_Activity;
import com.sylavia.homework_student.SchoolRoll.RolloutPreviewActivity;
import com.sylavia.homework_student.SchoolRoll.Schoolroll_Activity;
import com.sylavia.homework_student.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * 学籍：学生的学籍卡（每学期一张）→ 学籍档案八页（班级信息、教学内容、期末成绩、评语、排行、总结、
 * 班级照片、假期作业）。App 里没有哪个界面打开学籍卡列表，这里照它的打开者那样直接打开它，
 * 并先放好第 1 页读的 "roll" 里的姓名和头像。
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolRollTest {

    @Before
    public void setUp() {
        // Every test starts fresh and logged in as the student with two cards; the last test
        // switches to a second account itself.
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
    }

    private static Activity cards() {
        // commit writes synchronously, so the name and avatar url are stored before the activity
        // that reads them is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("roll", Context.MODE_PRIVATE).edit()
                .putString("name", "李小明").putString("headImgUrl", HttpUtil.root + "/media/avatar1001.png").commit();
        Activity cards = Host.launch(new Intent(RuntimeEnvironment.getApplication(), Rollitem_Activity.class));
        // The card list counts as loaded once no dialog is showing.
        Host.waitFor(() -> Host.dialog() == null);
        return cards;
    }

    /** Taps the card in the list and opens the school roll it leads to. */
    private static Activity roll(Activity cards, int row) {
        ListView list = cards.findViewById(R.id.roll_list);
        // getChildAt needs the row already laid out on screen; the row index is passed as both
        // position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        return Host.follow(cards);
    }

    /** Turns the roll to the page and waits until it shows the text. */
    private static View page(Activity roll, int index, String shows) {
        ViewPager pager = roll.findViewById(R.id.roll_vp);
        pager.setCurrentItem(index);
        // Reads the view of the fragment the adapter gives for index; the wait then covers data
        // that arrives after the page is shown.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        Host.waitFor(() -> Host.texts(page).contains(shows));
        return page;
    }

    /** Turns a page's own pager to the inner page and gives the texts it shows. */
    private static List<String> inner(View page, int pagerId, int index) {
        ViewPager pager = page.findViewById(pagerId);
        pager.setCurrentItem(index);
        // There is no text to wait on here, so the inner pager gets 50 ms of idle time to attach
        // its page before its texts are read.
        Host.idleFor(50);
        return Host.texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView());
    }

    /**
     * Builds a holder of the position's view type and binds it, so rows outside the visible area
     * can still be checked.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Gives the resource id a drawable was created from, taken from the view's background or from
     * an ImageView's drawable, for comparison with R.drawable ids.
     */
    private static int drawn(View view, boolean background) {
        return Shadows.shadowOf(background ? view.getBackground() : ((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTermsCardOpensItsRollWithClassLessonsAndReport() {
        Activity cards = cards();
        assertEquals(Arrays.asList("三年级一班", "2024年秋季学期", "二年级一班", "2024年春季学期"), Host.texts(cards.findViewById(R.id.roll_list)));
        Activity roll = roll(cards, 0);
        assertEquals(Schoolroll_Activity.class, roll.getClass());
        // The first card carries id 971, the same number that appears in the recording file names
        // in the playback test.
        assertEquals(971, roll.getIntent().getIntExtra("studentCardId", 0));

        View info = page(roll, 0, "2024年秋季学期");
        assertTrue(Host.texts(info).contains("李小明"));
        ImageView head = info.findViewById(R.id.headimg);
        // The avatar is fetched from the seeded url after the page shows, so the test waits for a
        // bitmap before checking its width.
        Host.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        assertEquals(150, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        assertEquals(Arrays.asList("三年级一班", "语课教学内容", "第1课 至 第7课", "阅课教学内容", "第2课 至 第5课"),
                Host.texts(page(roll, 1, "三年级一班")));

        RecyclerView report = page(roll, 2, "总成绩：90.0分").findViewById(R.id.recycler);
        Host.waitFor(() -> report.getAdapter() != null);
        // Row 0 is the header; rows 1 to 3 hold the first subject and its two recorded items, and
        // rows 4 and 5 hold reading and its item.
        View head3 = row(report, 0);
        assertEquals(Arrays.asList("总成绩：90.0分"), Host.texts(head3));
        assertEquals(R.drawable.first_roll, drawn(head3.findViewById(R.id.award), false));
        assertEquals(Arrays.asList("语课", "46.0分", "发音清楚，表达流利。"), Host.texts(row(report, 1)));
        assertEquals(Arrays.asList("朗读:", "23.0分", "播放"), Host.texts(row(report, 2)));
        assertEquals(Arrays.asList("阅课", "44.0分", "理解准确。"), Host.texts(row(report, 4)));
        assertEquals(Arrays.asList("阅读理解:", "44.0分"), Host.texts(row(report, 5)));
    }

    @Test
    public void theCommentRankSummaryAndHolidayPagesTitleEachLesson() {
        Activity roll = roll(cards(), 0);
        View comments = page(roll, 3, "语课老师期末评语");
        // The first card has both subjects, so the third selector on the comment page stays hidden
        // while inner page 1 holds the reading teacher's comment.
        assertEquals(View.GONE, comments.findViewById(R.id.select4_3).getVisibility());
        assertEquals(Arrays.asList("阅读习惯很好。"), inner(comments, R.id.rank_vp, 1));
        assertTrue(Host.texts(comments).contains("阅课老师期末评语"));

        // 语课阅课都有：先是两课加起来的总成绩排行，再各课的，名次按分数排
        View ranks = page(roll, 4, "总成绩排行榜");
        assertEquals(View.VISIBLE, ranks.findViewById(R.id.select5_3).getVisibility());
        // Inner page 0 ranks the two subjects' combined scores, such as 180.0 above 172.0, and
        // pages 1 and 2 rank each subject.
        assertEquals(Arrays.asList("Lucy", "180.0", "1", "Tom", "172.0", "2"), inner(ranks, R.id.remark_vp, 0));
        assertEquals(Arrays.asList("Tom", "92.0", "1", "Lucy", "85.0", "2"), inner(ranks, R.id.remark_vp, 1));
        assertTrue(Host.texts(ranks).contains("语课成绩排行榜"));
        assertEquals(Arrays.asList("Lucy", "95.0", "1", "Tom", "80.0", "2"), inner(ranks, R.id.remark_vp, 2));
        assertTrue(Host.texts(ranks).contains("阅课成绩排行榜"));

        View summary = page(roll, 5, "语课期末总结");
        // The summary and holiday pages use the same layout: inner page 1 holds the second
        // subject's text.
        assertEquals(Arrays.asList("认真完成每次阅读。"), inner(summary, R.id.summing_vp, 1));
        assertTrue(Host.texts(summary).contains("阅课期末总结"));

        View holiday = page(roll, 7, "语课假期作业");
        assertEquals(Arrays.asList("读完两本英文绘本。"), inner(holiday, R.id.homeworkvp, 1));
        assertTrue(Host.texts(holiday).contains("阅课假期作业"));
    }

    @Test
    public void aRecordingOfTheReportPlaysPausesGoesOnAndGivesWayToAnother() throws Exception {
        Activity roll = roll(cards(), 0);
        RecyclerView report = page(roll, 2, "总成绩：90.0分").findViewById(R.id.recycler);
        Host.waitFor(() -> report.getAdapter() != null);

        // A click starts that row's recording; 100 ms of idle time lets the player start before
        // its data source and state are read.
        row(report, 2).findViewById(R.id.roll_play).performClick();
        Host.idleFor(100);
        MediaPlayer first = player(report);
        assertEquals(DataSource.toDataSource(HttpUtil.root + "/media/card971_1.mp3"), Shadows.shadowOf(first).getDataSource());
        assertTrue(first.isPlaying());
        // While playing, the row's button background is the pause drawable, and it goes back to
        // the play drawable once paused.
        assertEquals(R.drawable.roll_pause, drawn(row(report, 2).findViewById(R.id.roll_play), true));

        // A second click on the same row pauses, and a third resumes the same MediaPlayer rather
        // than a new one.
        row(report, 2).findViewById(R.id.roll_play).performClick();
        assertFalse(first.isPlaying());
        assertEquals(R.drawable.roll_play, drawn(row(report, 2).findViewById(R.id.roll_play), true));
        row(report, 2).findViewById(R.id.roll_play).performClick();
        assertSame(first, player(report));
        assertTrue(first.isPlaying());

        // Playing another row uses a new player with that row's file and resets the first row's
        // button to the play drawable.
        row(report, 3).findViewById(R.id.roll_play).performClick();
        Host.idleFor(100);
        MediaPlayer second = player(report);
        assertNotSame(first, second);
        assertEquals(DataSource.toDataSource(HttpUtil.root + "/media/card971_2.mp3"), Shadows.shadowOf(second).getDataSource());
        assertTrue(second.isPlaying());
        assertEquals(R.drawable.roll_play, drawn(row(report, 2).findViewById(R.id.roll_play), true));
    }

    private static MediaPlayer player(RecyclerView report) throws Exception {
        // Reads the adapter's private mediaPlayer field by reflection; it throws
        // NoSuchFieldException if the adapter class declares no field of that name.
        java.lang.reflect.Field f = report.getAdapter().getClass().getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(report.getAdapter());
    }

    @Test
    public void theClassPhotoOpensFullScreenAndSavesToPictures() {
        Activity roll = roll(cards(), 0);
        ViewPager pager = roll.findViewById(R.id.roll_vp);
        // Page 6 is the class photo; it is turned to directly because the check is on the image
        // drawable, not on a text.
        pager.setCurrentItem(6);
        ImageView photo = roll.findViewById(R.id.school_big);
        Host.waitFor(() -> photo.getDrawable() != null);

        photo.performClick();
        Activity preview = Host.follow(roll);
        assertEquals(RolloutPreviewActivity.class, preview.getClass());
        ViewPager photos = preview.findViewById(R.id.preview_vp);
        // The preview pager holds the single class photo, and tapping the full-size image finishes
        // the preview.
        assertEquals(1, photos.getAdapter().getCount());
        ImageView big = (ImageView) photos.getChildAt(0);
        Host.waitFor(() -> big.getDrawable() != null);
        big.performClick();
        assertTrue(preview.isFinishing());

        // The download button saves into a SylaVia folder under the public Pictures directory;
        // after the success toast that folder must hold exactly one non-empty file named JPEG_down
        // plus one digit.
        roll.findViewById(R.id.down_img).performClick();
        Host.waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SylaVia").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("JPEG_down\\d\\.jpg") && saved[0].length() > 0);
    }

    @Test
    public void pagesTheTeacherLeftEmptyShowTheirPlaceholdersAndAStudentWithoutCardsNone() {
        // The second card, id 972, leaves several pages empty, and each shows the no-content text
        // and hides its list or picture.
        Activity roll = roll(cards(), 1);
        assertEquals(972, roll.getIntent().getIntExtra("studentCardId", 0));
        assertEquals(Arrays.asList("二年级一班", "语课教学内容", "第1课 至 第6课"), Host.texts(page(roll, 1, "二年级一班")));
        View report = page(roll, 2, "暂无内容");
        assertEquals(View.GONE, report.findViewById(R.id.recycler).getVisibility());
        View comments = page(roll, 3, "阅课老师期末评语");
        assertEquals(View.GONE, comments.findViewById(R.id.select4_2).getVisibility());
        // 只有语课：没有总成绩排行
        View ranks = page(roll, 4, "语课成绩排行榜");
        // With only one subject the rank pager has a single page and no combined ranking.
        assertEquals(1, ((ViewPager) ranks.findViewById(R.id.remark_vp)).getAdapter().getCount());
        assertEquals(Arrays.asList("Tom", "88.0", "1", "Lucy", "78.0", "2"), inner(ranks, R.id.remark_vp, 0));
        page(roll, 5, "暂无内容");
        View photo = page(roll, 6, "暂无内容");
        assertEquals(View.GONE, photo.findViewById(R.id.class_picture).getVisibility());
        assertEquals(Arrays.asList("暂无内容"), inner(page(roll, 7, "语课假期作业"), R.id.homeworkvp, 0));

        // After switching to an account without cards, the card screen's only text is the
        // no-content placeholder.
        Host.storedLogin("13800000002", "654321");
        Activity none = cards();
        assertEquals(Arrays.asList("暂无内容"), Host.texts(none.getWindow().getDecorView()));
    }
}
