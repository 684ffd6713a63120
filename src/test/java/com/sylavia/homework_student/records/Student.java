package com.sylavia.homework_student.records;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.model.Message;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import apphost.Host;
import homeworkserver.HomeworkServer;

/**
 * What the students of the records and rank tests do: hand in the online test (homework 201) and
 * the oral exam (plan 801) at the stand-in as the app's answer screens post them, get the
 * teacher's messages, and open the main screen and the message centre's screens.
 */
final class Student {

    private Student() {
    }

    /** The stand-in's answer to the signed-in student's call. */
    static JSONObject post(String path, JSONObject params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HttpUtil.root + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            params.put("userId", SharedPreferencesUtil.getLoginPreference(RuntimeEnvironment.getApplication()).getString("userId", ""));
            params.put("token", SharedPreferencesUtil.getLoginPreference(RuntimeEnvironment.getApplication()).getString("token", ""));
            try (OutputStream out = c.getOutputStream()) {
                out.write(params.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                JSONObject answer = JSON.parseObject(s.useDelimiter("\\A").next());
                if (answer.getJSONObject("header").getIntValue("status") != 0) {
                    throw new AssertionError(path + ": " + answer);
                }
                return answer.getJSONObject("body");
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Answers the six questions of the online test, the first `wrong` of them wrongly, and hands it in. */
    static int onlineTest(int wrong) {
        post("/study/startHomeworkTest", JSON.parseObject("{homeworkId:201}"));
        int n = 0;
        for (String story : new String[]{"1001", "1002"}) {
            for (int q = 1; q <= 3; q++) {
                post("/newStudy/submitHomeworkTest", JSON.parseObject("{homeworkId:201,storyNo:'" + story
                        + "',questionId:'" + story + q + "',correct:" + (n++ >= wrong) + "}"));
            }
        }
        return post("/newStudy/submitHomeworkTestAll", JSON.parseObject("{homeworkId:201}")).getIntValue("resultId");
    }

    /** Hands in the oral exam with the two choice questions of its first story answered. */
    static void exam(boolean first, boolean second) {
        post("/exam/submitExamResult", JSON.parseObject("{examResultSpec:{examPlanId:801,storyNo:'7001',examAnswers:[{questionNo:'7001-01',correct:'"
                + first + "'},{questionNo:'7001-02',correct:'" + second + "'}]}}"));
    }

    /** A message from the teacher to the class, with the action the message centre acts on. */
    static void message(int id, String title, String action) {
        HomeworkServer.data().getJSONArray("messages").add(JSON.parseObject("{messageId:" + id + ",classId:1,title:'" + title
                + "',content:'" + title + "',senderName:'王老师',time:'2024-09-20 10:00:00',extra:{action:'" + action + "'}}"));
    }

    static MainActivity main() {
        MainActivity main = (MainActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.idleFor(500);
        return main;
    }

    /** From the main screen: “消息” → the message centre → the message with the title → its screen. */
    static Activity openMessage(String title) {
        MainActivity main = main();
        main.findViewById(R.id.ll_msg).performClick();
        Activity centre = opened(main, "MsgCenterActivity");
        ListView list = centre.findViewById(R.id.msg_lsitView);
        Host.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Message.BodyBean) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return Host.launch(Host.nextStarted(centre));
            }
        }
        throw new AssertionError("no message " + title);
    }

    /** Launches the screen the activity opens whose class has the name (passing by others, like the notice). */
    static Activity opened(Activity from, String name) {
        Intent[] next = new Intent[1];
        Host.waitFor(() -> {
            for (Intent i; (i = Host.nextStarted(from)) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + name)) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Host.launch(next[0]);
    }

    /** The list's row at position as its adapter binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
