/*
 * Registers handlers on the Api for older pages and adds helpers for old score pages and reading
 * reports. listAudios joins each audio of the student's class with that student's snapshot: if no
 * snapshot exists, length and finished are 0 and downState is 0, otherwise downState is 1.
 * addDownloadAudioSnapshot creates the snapshot for a userId and audioId pair, or overwrites the
 * existing one, then saves the store. detail maps each story name that was done to a "对n 错m"
 * string. homeworkOf returns the first of the student's homework whose questions include the first
 * answer's questionId.
 */
package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 作业服务器替身里老版页面（课堂录音列表、离线下载记录、按老师找班级、作业对应的课、跟读信息）
 * 用到的接口，和老版成绩页、阅读报告要的几样。
 */
class Older {

    static void register(Api api) {
        final Store st = api.store;

        // 课堂录音和标准录音（数据里的 audios），带上学生听到哪、下载了没有
        api.on("/study/listAudios", true, r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.findAll("audios", "classId", r.student.get("classId"))) {
                JSONObject a = (JSONObject) o;
                JSONObject snap = snapshot(st, r.student, a.get("audioId"));
                JSONObject i = new JSONObject(true);
                i.put("audioId", a.getIntValue("audioId"));
                i.put("audioType", a.getString("audioType"));
                i.put("lessonType", a.getString("lessonType"));
                i.put("lessonProgress", a.getString("lessonProgress"));
                i.put("summary", a.getString("summary"));
                i.put("classDay", a.getString("classDay"));
                i.put("endTime", a.getString("endTime"));
                i.put("duration", a.getIntValue("duration"));
                i.put("audioUrl", Homework.url(a.getString("audio")));
                i.put("coverImgUrl", Homework.url(a.getString("image")));
                i.put("length", snap == null ? 0 : snap.getIntValue("length"));
                i.put("finished", snap == null ? 0 : snap.getIntValue("finished"));
                i.put("downState", snap == null ? 0 : 1);
                out.add(i);
            }
            return out;
        });
        api.on("/download/addDownloadAudioSnapshot", false, r -> {
            JSONObject s = st.find("students", "userId", r.str("studentId") != null ? r.str("studentId") : r.str("userId"));
            if (s == null || st.find("audios", "audioId", r.need("audioId")) == null) {
                throw new Api.Fail(Api.FAIL, "录音不存在");
            }
            JSONObject snap = snapshot(st, s, r.str("audioId"));
            if (snap == null) {
                snap = new JSONObject(true);
                snap.put("userId", s.getIntValue("userId"));
                snap.put("audioId", r.num("audioId"));
                st.list("audioSnapshots").add(snap);
            }
            snap.put("audioType", r.str("audioType"));
            snap.put("length", r.num("length"));
            snap.put("finished", r.num("finished"));
            snap.put("time", Store.now());
            st.save();
            return null;
        });

        api.on("/student/listClassesByTeacher", false, r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.list("classes")) {
                JSONObject c = (JSONObject) o;
                if (r.str("teacherId") == null || r.str("teacherId").equals(c.getString("teacherId"))) {
                    out.add(c);
                }
            }
            return out;
        });

        api.on("/study/getLessonInfoByHomework", true, r -> Yuke.storyList(st, r, true));

        // 跟读信息：作业里每道题的原文和范读录音
        api.on("/study/getReadInfoV2", true, r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONArray out = new JSONArray();
            for (Object o : OtherHomework.questions(st, hw)) {
                JSONObject q = (JSONObject) o;
                JSONObject i = new JSONObject(true);
                i.put("questionId", q.getIntValue("questionId"));
                i.put("questionNo", q.getString("questionNo"));
                i.put("content", q.getString("refText"));
                i.put("audioUrl", Homework.url(q.getString("stemAudio")));
                out.add(i);
            }
            return out;
        });
    }

    /** 老版成绩页的 detail：每个做过的故事一行，故事名对应“对几 错几”。 */
    static JSONObject detail(Store st, JSONObject hw, JSONObject sub) {
        JSONObject d = new JSONObject(true);
        for (Object so : Homework.stories(st, hw)) {
            JSONObject story = (JSONObject) so;
            JSONObject m = sub.getJSONObject("stories") == null ? null : sub.getJSONObject("stories").getJSONObject(story.getString("storyNo"));
            if (m != null) {
                d.put(story.getString("storyName"), "对" + m.getIntValue("rightNum") + " 错" + m.getIntValue("wrongNum"));
            }
        }
        return d;
    }

    /** 老版阅读报告交卷时 homeworkId 是 0：按交来的第一道题找学生班上最近一份有这道题的作业。 */
    static JSONObject homeworkOf(Store st, JSONObject s, JSONArray answers) {
        String questionId = answers == null || answers.isEmpty() ? null : answers.getJSONObject(0).getString("questionId");
        for (Object o : Homework.ofStudent(st, s)) {
            for (Object q : OtherHomework.questions(st, (JSONObject) o)) {
                if (((JSONObject) q).getString("questionId").equals(questionId)) {
                    return (JSONObject) o;
                }
            }
        }
        throw new Api.Fail(Api.FAIL, "作业不存在");
    }

    static JSONObject snapshot(Store st, JSONObject s, Object audioId) {
        for (Object o : st.findAll("audioSnapshots", "userId", s.get("userId"))) {
            if (((JSONObject) o).getString("audioId").equals(String.valueOf(audioId))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
