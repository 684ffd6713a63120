/*
 * Walks from the teacher's checked-homework message to the learning records and on to one
 * hand-in's report, with Student helpers creating two online tests and opening the message.
 * Records are listed newest first, so row 0 is the second hand-in and row 1 the first; each row
 * starts YukeHomeworkRecord for homework 201 with its own resultId. The report's progress bar is
 * drawn under LEGACY graphics so ShadowCanvas can record the rounded rectangles and text it draws.
 */
package com.sylavia.homework_student.records;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.records.LearnRecordActivity;
import com.sylavia.homework_student.activity.yuke.YukeHomeworkRecord;
import com.sylavia.homework_student.widget.CylinderProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.Arrays;
import java.util.List;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 学习记录：老师检查作业的消息 → 学习记录（交过的每一遍，新的在前）→ 那一遍的成绩单。 */
@RunWith(RobolectricTestRunner.class)
public class LearnRecordTest {

    @Before
    public void setUp() {
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void theRecordsListEachHandInAndOpenItsReport() {
        // Each call returns the resultId of the hand-in it makes; the first is later expected to
        // show 67分.
        int first = Student.onlineTest(2);
        int second = Student.onlineTest(0);

        Activity records = Student.openMessage("作业已检查");
        assertEquals(LearnRecordActivity.class, records.getClass());
        RecyclerView list = records.findViewById(R.id.recycler_record);
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = Student.row(list, 0);
        List<String> texts = Host.texts(newest);
        assertEquals(Arrays.asList("动物单元在线测评", "在线测评"), Arrays.asList(texts.get(0), texts.get(2)));
        // Only the time's format is checked, since the hand-in time is whenever the test ran.
        assertTrue(texts.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        assertEquals(second, report(records, newest).getIntent().getIntExtra("resultId", 0));
        Activity report = report(records, Student.row(list, 1));
        assertEquals(first, report.getIntent().getIntExtra("resultId", 0));
        Host.waitFor(() -> Host.texts(report.getWindow().getDecorView()).contains("67分"));

        // 第一个故事 3 题答对 1 题的圆角进度条：进度占三分之一，中间写 1/3
        ListView stories = report.findViewById(R.id.listView);
        CylinderProgressView bar = stories.getAdapter().getView(0, null, stories).findViewById(R.id.cylinder);
        // Measured and laid out at 300x40 by hand, as the row view is not attached to a window.
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        // Rect 0 is the full-width track; rect 1 is the progress, 300 × 1/3 = 100, within half a
        // pixel.
        assertEquals(300f, drawn.getDrawnRoundRect(0).rect.width(), 0);
        assertEquals(100f, drawn.getDrawnRoundRect(1).rect.width(), 0.5f);
        assertEquals("1/3", drawn.getDrawnTextEvent(0).text);
    }

    /** Taps the record's row and opens the report it leads to. */
    private static Activity report(Activity records, View row) {
        row.performClick();
        Intent intent = Host.nextStarted(records);
        assertEquals(YukeHomeworkRecord.class.getName(), intent.getComponent().getClassName());
        // Both hand-ins belong to homework 201.
        assertEquals(201, intent.getIntExtra("homeworkId", 0));
        return Host.launch(intent);
    }
}
