package com.sylavia.homework_student.records;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.Message;

import apphost.Host;

/**
 * What the students of the records and rank tests do: hand in the online test (homework 201) and
 * the oral exam (plan 801) at the stand-in as the app's answer screens post them, and open the
 * message centre's screens.
 */
final class Student {

    private Student() {
    }

    /** Answers the six questions of the online test, the first `wrong` of them wrongly, and hands it in. */
    static int onlineTest(int wrong) {
        Device.post("/study/startHomeworkTest", "homeworkId", 201);
        int n = 0;
        for (String story : new String[]{"1001", "1002"}) {
            for (int q = 1; q <= 3; q++) {
                // n counts every answer across both stories, so the first wrong answers are false.
                // With wrong = 2, questions "10011" and "10012" are wrong and four are right.
                // questionId is the story number followed by q.
                Device.post("/newStudy/submitHomeworkTest", "homeworkId", 201, "storyNo", story, "questionId", story + q, "correct", n++ >= wrong);
            }
        }
        // The id returned by the final hand-in is the one the records screen passes on as
        // "resultId".
        return Device.post("/newStudy/submitHomeworkTestAll", "homeworkId", 201).getJSONObject("body").getIntValue("resultId");
    }

    /** Hands in the oral exam with the two choice questions of its first story answered. */
    static void exam(boolean first, boolean second) {
        // The booleans are concatenated into the JSON and sent as the strings 'true' and 'false'.
        Device.post("/exam/submitExamResult", "examResultSpec", JSON.parseObject("{examPlanId:801,storyNo:'7001',examAnswers:[{questionNo:'7001-01',correct:'"
                + first + "'},{questionNo:'7001-02',correct:'" + second + "'}]}"));
    }

    /** From the main screen: “消息” → the message centre → the message with the title → its screen. */
    static Activity openMessage(String title) {
        Activity main = Device.main();
        main.findViewById(R.id.ll_msg).performClick();
        Activity centre = Host.follow(main);
        ListView list = centre.findViewById(R.id.msg_lsitView);
        // The wait is for the messages to load, since an empty list would fail the search below.
        Host.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Message.BodyBean) list.getAdapter().getItem(i)).getTitle())) {
                // The row passed is a freshly bound view, and the position also stands as the item
                // id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // The message's screen is launched from the intent the centre started.
                return Host.launch(Host.nextStarted(centre));
            }
        }
        // A missing message fails the test instead of returning null.
        throw new AssertionError("no message " + title);
    }

    /** The list's row at position as its adapter binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is built and bound outside layout, so the row exists even when the list was
        // never measured. Each call makes a new view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
