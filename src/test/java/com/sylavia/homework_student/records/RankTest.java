/*
 * Checks the three rank pages of the main screen's second tab under Robolectric. openRank logs in,
 * selects the tab and finds the RankFragment among the main screen's fragments. It can click one
 * of the fragment's tab images, then stores the matching child fragment's view in page, which rows
 * and the assertions read. Tests that need handed-in work first log in as another student and
 * submit through Student, then log back in, so each rank includes both students. rows renders each
 * list row through the adapter and reduces it to the name plus a score, ball codes or the no-balls
 * label.
 */
package com.sylavia.homework_student.records;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.fragment.RankFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apphost.Host;

import static org.junit.Assert.assertEquals;

/**
 * 排行（主页面第二个标签）：表现榜（最近一节课的课堂表现）、作业榜（最近一份交过的作业）、考试榜
 * （最近一场考试交了卷的），自己一行在顶上，口语 / 阅读切换。
 */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    /**
     * Root view of the rank page under test; openRank sets it, so it must run before rows or any
     * assertion reads it.
     */
    private View page;

    @Before
    public void setUp() {
        Device.fresh();
    }

    /** The main screen's rank tab, on its page under the tab image with the id (null: the first). */
    private void openRank(Integer tab) {
        Host.storedLogin("13800000001", "123456");
        MainActivity main = (MainActivity) Device.main();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(1).select();
        RankFragment rank = null;
        // Keeps the last RankFragment found; if none is attached, rank stays null and the next
        // dereference fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankFragment) {
                rank = (RankFragment) f;
            }
        }
        if (tab != null) {
            rank.getView().findViewById(tab).performClick();
        }
        // Maps the clicked tab image to a child fragment index: null gives 0, the homework image
        // 1, any other 2, so R.id.iv_exam gives 2.
        int index = tab == null ? 0 : tab == R.id.iv_homework ? 1 : 2;
        page = rank.getChildFragmentManager().getFragments().get(index).getView();
        // The list adapter is set only once the page has loaded its data.
        Host.waitFor(() -> ((ListView) page.findViewById(R.id.listView)).getAdapter() != null);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each row of the page's list: name, then its score or its performance balls / label. */
    private List<String> rows() {
        ListView list = page.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh view, so rows are read whether or
            // not the ListView has laid them out.
            View row = list.getAdapter().getView(i, null, list);
            GridView balls = row.findViewById(R.id.balls);
            // A row without a balls grid is a score row; with one, a visible grid gives its codes
            // and a hidden grid gives the noBalls text, as for the absent student.
            rows.add(text(row, R.id.tv_name) + " " + (balls == null ? text(row, R.id.tv_score)
                    : balls.getVisibility() == View.VISIBLE ? balls(balls) : text(row, R.id.noBalls)));
        }
        return rows;
    }

    private static String balls(GridView grid) {
        Adapter adapter = grid.getAdapter();
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Joins the grid's items with commas and no leading comma, so items 2 and -1 give
            // "2,-1".
            codes.append(i == 0 ? "" : ",").append(adapter.getItem(i));
        }
        return codes.toString();
    }

    @Test
    public void thePerformanceRankShowsTheLatestLessonOfEachKind() {
        openRank(null);
        assertEquals("课堂报告(09月05日课）", text(page, R.id.tv_title));
        // The logged-in student's own row sits above the list, so its name and balls are awaited
        // on their own before the list rows are compared.
        Host.waitFor(() -> "李小明".equals(text(page, R.id.tv_name)) && "3,2".equals(balls(page.findViewById(R.id.balls))));
        // 到课的在前，缺勤的在后
        assertEquals(Arrays.asList("王小红 2,-1", "张小华 缺勤"), rows());

        // Switching to reading reloads the page; the wait needs the later lesson's date in the
        // title and a new own-ball value, so the rows that follow belong to that lesson.
        page.findViewById(R.id.tv_read).performClick();
        Host.waitFor(() -> text(page, R.id.tv_title).contains("09月06日") && "2".equals(balls(page.findViewById(R.id.balls))));
        assertEquals(Arrays.asList("王小红 3,1", "张小华 -2a"), rows());
    }

    @Test
    public void theHomeworkRankRanksTheHandedInScores() {
        // The other student hands in with no wrong answers (100) and the logged-in one with two
        // wrong, so 4 of 6 right, shown as 67.
        Host.storedLogin("13800000002", "654321");
        Student.onlineTest(0);
        Host.storedLogin("13800000001", "123456");
        Student.onlineTest(2);
        openRank(R.id.iv_homework);
        assertEquals("2024-09-02", text(page, R.id.tv_title));
        Host.waitFor(() -> text(page, R.id.tv_name).length() > 0);
        // The own score sits in the header row, and the list below holds only the other students,
        // with an unsubmitted one shown as unfinished.
        assertEquals("李小明 67", text(page, R.id.tv_name) + " " + text(page, R.id.tv_score));
        assertEquals(Arrays.asList("王小红 100", "张小华 未完成"), rows());

        // 题库没有成绩
        page.findViewById(R.id.tv_ques).performClick();
        // The question bank has no scores, so the title switches to its empty text and the content
        // block is made invisible, not gone.
        Host.waitFor(() -> text(page, R.id.tv_title).equals("暂无题库成绩"));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void theExamRankListsTheHandedInPapers() {
        Host.storedLogin("13800000002", "654321");
        // Both exam answers right gives 67.0 for the other student and only the first right gives
        // 33.0 for the logged-in one, which is kept out of the list.
        Student.exam(true, true);
        Host.storedLogin("13800000001", "123456");
        Student.exam(true, false);
        openRank(R.id.iv_exam);
        assertEquals("*三年级期末考试（语课）", text(page, R.id.tv_title));
        Host.waitFor(() -> text(page, R.id.tv_name).length() > 0);
        assertEquals("李小明 33.0", text(page, R.id.tv_name) + " " + text(page, R.id.tv_score));
        assertEquals(Arrays.asList("王小红 67.0"), rows());

        // 班上没有阅课考试
        page.findViewById(R.id.tv_read).performClick();
        // No reading-lesson exam exists, so only the title's empty text is checked.
        Host.waitFor(() -> text(page, R.id.tv_title).equals("*暂无阅课考试"));
    }
}
