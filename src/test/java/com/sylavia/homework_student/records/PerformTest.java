/*
 * Drives the class-performance flow through the message centre under Robolectric. Each test resets
 * the device, logs a student in and opens the lesson-record message. The private lesson helper
 * carries the shared path: load the list, check one row's texts, click it and launch the started
 * intent as the detail screen. The tests differ only in the logged-in student and in what the
 * detail shows. The empty-list test clears the server's lesson records before logging in.
 */
package com.sylavia.homework_student.records;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.activity.records.PerformActivityDetails;
import com.sylavia.homework_student.activity.records.PerformClass_Activity;
import com.sylavia.homework_student.utils.HttpUtil;

import homeworkserver.HomeworkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 课堂表现：新课堂记录的消息 → 课堂表现列表（新课在前）→ 一节课的表现详情和课堂表现规则。 */
@RunWith(RobolectricTestRunner.class)
public class PerformTest {

    @Before
    public void setUp() {
        // Resets the device before each test; the tests depend on this because each one logs in
        // again and one clears server data.
        Device.fresh();
    }

    /** The class performance list, and the lesson at position opened from it. */
    private static Activity lesson(int position, String... row) {
        Activity lessons = Student.openMessage("课堂报告");
        assertEquals(PerformClass_Activity.class, lessons.getClass());
        RecyclerView list = lessons.findViewById(R.id.recycler_perform);
        // The adapter appears only after loading, so the count is read after it is set; the tests'
        // row positions assume exactly two lessons.
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // The row is bound through the adapter by Student.row rather than read from a laid-out
        // child.
        View item = Student.row(list, position);
        assertEquals(Arrays.asList(row), Host.texts(item));
        // The click only records the started intent; it is launched explicitly to get a live
        // detail activity.
        item.performClick();
        Intent intent = Host.nextStarted(lessons);
        assertEquals(PerformActivityDetails.class.getName(), intent.getComponent().getClassName());
        Activity detail = Host.launch(intent);
        // The score text fills in after the detail loads, so the helper returns only once it is
        // non-empty.
        Host.waitFor(() -> ((TextView) detail.findViewById(R.id.chengji_defen)).length() > 0);
        return detail;
    }

    @Test
    public void aLessonOfTheListShowsTheStudentsPerformance() {
        Host.storedLogin("13800000001", "123456");
        Activity detail = lesson(1, "第1课 动物", "2024-09-05", "总分", "查看", "上课时间", "Excellent");
        // The lesson content loads apart from the score, hence a second wait before reading all
        // the window's texts.
        Host.waitFor(() -> ((TextView) detail.findViewById(R.id.keshi_perform)).length() > 0);
        List<String> texts = Host.texts(detail.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("本节课学习了动物的英文名称。", "Excellent", "第1课 动物")));
        // 老师给的两个加分表现各一张图
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_answer)).getChildCount());
        // No negative performance was given, so that container stays empty while the attendance
        // block shows for a present student.
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.ll_negative)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_attendance).getVisibility());
        // 看过的课堂记录服务器记成已读
        Host.waitFor(() -> Device.post("/newStudy/getLessonRecordDetail", "lessonRecordId", 901).getJSONObject("body").getBooleanValue("read"));

        // The rule link's HTML screen is not launched; only its url and title extras are checked.
        detail.findViewById(R.id.tv_rule).performClick();
        Intent rule = Host.nextStarted(detail);
        assertEquals(HtmlActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(HttpUtil.LESSON_RULE, rule.getStringExtra("url"));
        assertEquals("课堂表现规则", rule.getStringExtra("title"));
    }

    @Test
    public void anAbsentStudentHasNoLevelAndNoPerformance() {
        // A second account, absent from the same lesson, so the same row ends in the absent label
        // instead of a level.
        Host.storedLogin("13800000003", "111111");
        Activity detail = lesson(1, "第1课 动物", "2024-09-05", "总分", "查看", "上课时间", "缺勤");
        assertEquals("无", ((TextView) detail.findViewById(R.id.chengji_defen)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_attendance).getVisibility());
    }

    @Test
    public void aClassWithoutLessonRecordsShowsAnEmptyList() {
        // 班上还没有课堂记录：服务器回一个空列表
        HomeworkServer.data().getJSONArray("lessonRecords").clear();
        Host.storedLogin("13800000001", "123456");
        Activity lessons = Student.openMessage("课堂报告");
        RecyclerView list = lessons.findViewById(R.id.recycler_perform);
        // 加载完（进度框关掉）列表是空的
        Host.waitFor(() -> Host.dialog() == null);
        assertNotNull(list.getAdapter());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
