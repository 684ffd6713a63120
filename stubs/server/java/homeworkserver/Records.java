/*
 * Builds score records, lesson-performance bodies and class rankings from stored records, submits,
 * lessonRecords and exam results. find returns a record and one of its submits: the submit
 * matching resultId if one is given, otherwise the last submit for the given homeworkId. rank
 * sorts by a key in descending order and gives a tie the previous item's rank, so scores 90, 90,
 * 80 get ranks 1, 1, 3. performance and ranking instead count how many others have a strictly
 * higher score, then add 1. The homework rank uses the newest matching homework that someone has
 * submitted. If nobody has submitted any, it falls back to the first matching homework.
 */
package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 作业服务器替身的成绩记录部分：一次作业的成绩单（按 homeworkId 取最近一遍，或按 resultId 取某一遍），
 * 班级排名都从学生交过的记录算。
 */
class Records {

    static void register(Api api) {
        final Store st = api.store;

        // 课堂表现：老师在课上记的（数据里的 lessonRecords），名次按表现分算
        Api.Handler lessons = r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.findAll("lessonRecords", "classId", r.student.get("classId"))) {
                JSONObject l = (JSONObject) o;
                if (r.str("lessonType") == null || r.str("lessonType").equals(l.getString("lessonType"))) {
                    out.add(0, lessonBody(st, l, r.student));
                }
            }
            return out;
        };
        api.on("/study/listLessonRecords", true, lessons);
        api.on("/newStudy/listLessonRecords", true, lessons);
        api.on("/newStudy/getLessonRecordDetail", true, r -> lessonBody(st, lessonRecord(st, r), r.student));
        // App 这里只带 studentId（不带 userId 和 token）
        api.on("/lessonReadStat/addLessonReadStat", false, r -> {
            r.student = st.find("students", "userId", r.need("studentId"));
            if (r.student == null) {
                throw new Api.Fail(Api.FAIL, "学生不存在");
            }
            JSONObject l = lessonRecord(st, r);
            MainPage.markRead(l, r.student);
            st.save();
            return null;
        });

        // 作业记录：交过的每一遍，新的在前
        Api.Handler homework = r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.findAll("records", "userId", r.student.get("userId"))) {
                JSONObject rec = (JSONObject) o;
                JSONObject hw = Homework.get(st, rec.get("homeworkId"));
                for (Object so : rec.getJSONArray("submits")) {
                    JSONObject sub = (JSONObject) so;
                    JSONObject i = new JSONObject(true);
                    i.put("remark", sub.getString("remark"));
                    i.put("detail", Older.detail(st, hw, sub));
                    i.put("totalScore", sub.getIntValue("totalScore"));
                    i.put("submitTime", sub.getString("submitTime"));
                    i.put("homeworkType", hw.getString("otherType"));
                    i.put("audioType", hw.getString("audioType"));
                    i.put("lessonDay", hw.getString("publishTime"));
                    i.put("homeworkId", hw.getIntValue("homeworkId"));
                    i.put("resultID", sub.getIntValue("resultId"));
                    i.put("resultId", sub.getIntValue("resultId"));
                    i.put("otherType", hw.getString("otherType"));
                    i.put("lessonType", hw.getString("lessonType"));
                    i.put("lessonTitle", hw.getString("title"));
                    i.put("checkStatus", sub.getString("checkStatus"));
                    JSONArray progresses = new JSONArray();
                    for (Object g : Homework.lessons(st, hw)) {
                        progresses.add(((JSONObject) g).getJSONObject("lesson").getString("lessonProgress"));
                    }
                    i.put("lessonProgresses", progresses);
                    i.put("scoreLevel", sub.getString("scoreLevel"));
                    i.put("perfScore", sub.getIntValue("perfScore"));
                    out.add(i);
                }
            }
            java.util.Collections.reverse(out);
            return out;
        };
        api.on("/study/listHomeworkRecords", true, homework);
        api.on("/newStudy/listHomeworkRecords", true, homework);

        // 课堂表现榜：这种课最近一次课堂记录
        api.on("/rank/getLessonRecordRank", true, r -> {
            JSONArray out = new JSONArray();
            JSONObject latest = null;
            for (Object o : st.findAll("lessonRecords", "classId", r.student.get("classId"))) {
                JSONObject l = (JSONObject) o;
                if (r.str("lessonType") == null || r.str("lessonType").equals(l.getString("lessonType"))) {
                    latest = l;
                }
            }
            if (latest == null) {
                return out;
            }
            for (Object o : st.findAll("students", "classId", r.student.get("classId"))) {
                JSONObject s = (JSONObject) o;
                JSONObject perf = performance(st, latest, s);
                JSONObject i = rankItem(s, perf.getIntValue("ranking"), perf.getIntValue("score"), latest.getString("lessonType"));
                i.put("studentPerformance", perf);
                i.put("title", latest.getString("lessonDay"));
                i.put("attendance", "Attendance".equals(perf.getString("attendance")));
                out.add(i);
            }
            return out;
        });

        // 作业榜：按 otherType 给列表，按 lessonType 给 {homeworkType, rankTableSpecs}；都是班上这类最近一份作业
        api.on("/rank/getHomeworkRank", true, r -> {
            // 这类作业里最近一份有人交过的；都没人交时取最近的一份
            JSONObject hw = null;
            for (Object o : Homework.ofStudent(st, r.student)) {
                JSONObject h = (JSONObject) o;
                if (r.str("otherType") != null ? r.str("otherType").equals(h.getString("otherType"))
                        : r.str("lessonType") == null || r.str("lessonType").equals(h.getString("lessonType"))) {
                    if (hw == null) {
                        hw = h;
                    }
                    boolean submitted = false;
                    for (Object ro : st.findAll("records", "homeworkId", h.get("homeworkId"))) {
                        submitted |= Homework.lastSubmit((JSONObject) ro) != null;
                    }
                    if (submitted) {
                        hw = h;
                        break;
                    }
                }
            }
            JSONArray list = new JSONArray();
            if (hw != null) {
                for (Object o : st.findAll("students", "classId", r.student.get("classId"))) {
                    JSONObject s = (JSONObject) o;
                    JSONObject rec = null;
                    for (Object ro : st.findAll("records", "homeworkId", hw.get("homeworkId"))) {
                        if (((JSONObject) ro).getIntValue("userId") == s.getIntValue("userId")) {
                            rec = (JSONObject) ro;
                        }
                    }
                    JSONObject last = rec == null ? null : Homework.lastSubmit(rec);
                    int score = last == null ? 0 : last.getIntValue("totalScore");
                    JSONObject i = rankItem(s, 0, score, hw.getString("lessonType"));
                    i.put("title", hw.getString("publishTime").substring(0, 10));
                    i.put("attendance", last != null);
                    i.put("percentScore", score);
                    i.put("scoreLevel", last == null ? "" : last.getString("scoreLevel"));
                    i.put("num", rec == null ? 0 : rec.getIntValue("redoTime"));
                    list.add(i);
                }
                rank(list, "totalScore", "ranking");
            }
            if (r.str("otherType") != null) {
                return list;
            }
            JSONObject b = new JSONObject(true);
            b.put("homeworkType", hw == null ? null : hw.getString("otherType"));
            b.put("rankTableSpecs", list);
            return b;
        });

        // 考试榜：这种课最近一场考试交了卷的学生
        api.on("/exam/getNewestExamNameList", true, r -> {
            JSONArray out = new JSONArray();
            JSONObject latest = null;
            for (Object o : st.findAll("exams", "classId", r.student.get("classId"))) {
                JSONObject e = (JSONObject) o;
                if (r.str("lessonType") == null || r.str("lessonType").equals(e.getString("lessonType"))) {
                    latest = e;
                }
            }
            if (latest == null) {
                return out;
            }
            for (Object o : st.findAll("examResults", "examPlanId", latest.get("examPlanId"))) {
                JSONObject res = (JSONObject) o;
                if (!res.getBooleanValue("submitted")) {
                    continue;
                }
                JSONObject s = st.find("students", "userId", res.get("userId"));
                JSONObject i = new JSONObject(true);
                i.put("studentId", s.getLongValue("userId"));
                i.put("studentName", s.getString("studentName"));
                i.put("examName", latest.getString("planName"));
                i.put("headUrl", s.getString("headImgUrl"));
                i.put("examResult", res.getDoubleValue("percentScore"));
                out.add(i);
            }
            rank(out, "examResult", "raking");
            return out;
        });
    }

    /** 按 key 从高到低排好，名次写进 rankKey（同分同名次）。 */
    static void rank(JSONArray list, String key, String rankKey) {
        list.sort((x, y) -> Double.compare(((JSONObject) y).getDoubleValue(key), ((JSONObject) x).getDoubleValue(key)));
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            boolean tie = i > 0 && list.getJSONObject(i - 1).getDoubleValue(key) == o.getDoubleValue(key);
            o.put(rankKey, tie ? list.getJSONObject(i - 1).getIntValue(rankKey) : i + 1);
        }
    }

    static JSONObject rankItem(JSONObject s, int ranking, int score, String lessonType) {
        JSONObject i = new JSONObject(true);
        i.put("studentId", s.getIntValue("userId"));
        i.put("studentName", s.getString("studentName"));
        i.put("headImgUrl", s.getString("headImgUrl"));
        i.put("ranking", ranking);
        i.put("oralScore", "oral".equals(lessonType) ? score : 0);
        i.put("readScore", "read".equals(lessonType) ? score : 0);
        i.put("totalScore", score);
        return i;
    }

    static JSONObject lessonRecord(Store st, Api.Req r) {
        JSONObject l = st.find("lessonRecords", "recordId", r.need("lessonRecordId"));
        if (l == null || l.getIntValue("classId") != r.student.getIntValue("classId")) {
            throw new Api.Fail(Api.FAIL, "课堂记录不存在");
        }
        return l;
    }

    /** 学生在一节课上的表现（StudentPerformance 的样子），名次按到课同学的表现分。 */
    static JSONObject performance(Store st, JSONObject l, JSONObject s) {
        JSONObject mine = null;
        for (Object o : l.getJSONArray("performances")) {
            if (((JSONObject) o).getIntValue("studentId") == s.getIntValue("userId")) {
                mine = (JSONObject) o;
            }
        }
        JSONObject p = new JSONObject(true);
        p.put("studentId", s.getIntValue("userId"));
        p.put("attendance", mine == null ? "Absence" : mine.getString("attendance"));
        p.put("attendanceImage", Homework.url(mine == null ? null : mine.getString("attendanceImage")));
        int score = mine == null ? 0 : mine.getIntValue("score");
        p.put("score", score);
        int ranking = 1;
        for (Object o : l.getJSONArray("performances")) {
            if (((JSONObject) o).getIntValue("score") > score) {
                ranking++;
            }
        }
        p.put("ranking", ranking);
        p.put("answerPerf", mine == null ? new JSONArray() : mine.getJSONArray("answerPerf"));
        p.put("negativePerf", mine == null ? new JSONArray() : mine.getJSONArray("negativePerf"));
        p.put("answerImages", perfImages(p.getJSONArray("answerPerf")));
        p.put("negativeImages", perfImages(p.getJSONArray("negativePerf")));
        // 出勤、迟到的评级按表现分；缺勤、请假、调课的评级就是出勤情况
        String attendance = p.getString("attendance");
        p.put("scoreLevel", "Attendance".equals(attendance) || "Late".equals(attendance) ? MainPage.level(score) : attendance);
        return p;
    }

    /** 表现码（"2" 加 2 分，"-1a" 扣分……）各自的扭蛋图：[[图片地址]]。 */
    static JSONArray perfImages(JSONArray codes) {
        JSONArray images = new JSONArray();
        for (Object c : codes) {
            String code = String.valueOf(c);
            images.add(new String[]{Homework.url((code.startsWith("-") ? "sub_" + code.substring(1) : "add_" + code) + ".png")});
        }
        return images;
    }

    /** 一节课的课堂记录（PerformBody / Perform_data.BodyBean 的样子）。 */
    static JSONObject lessonBody(Store st, JSONObject l, JSONObject s) {
        int attended = 0;
        for (Object o : l.getJSONArray("performances")) {
            if ("Attendance".equals(((JSONObject) o).getString("attendance"))) {
                attended++;
            }
        }
        JSONObject b = new JSONObject(true);
        b.put("recordId", l.getIntValue("recordId"));
        b.put("lessonRecordId", l.getIntValue("recordId"));
        b.put("lessonType", l.getString("lessonType"));
        b.put("lessonDay", l.getString("lessonDay"));
        b.put("lessonProgresses", l.getString("lessonProgresses"));
        b.put("lessonTitle", l.getString("lessonTitle"));
        b.put("lessonConclusion", l.getString("lessonConclusion"));
        b.put("lessonConclusionUrl", l.getString("lessonConclusionUrl"));
        b.put("studentAttendanceNumber", attended);
        b.put("read", MainPage.readBy(l, s));
        b.put("studentPerformance", performance(st, l, s));
        return b;
    }

    /** 找成绩：有 resultId 按它找，否则找这份作业最近交的一遍；返回 [记录, 那一遍]。 */
    static JSONObject[] find(Store st, Api.Req r) {
        String resultId = r.str("resultId");
        for (Object o : st.findAll("records", "userId", r.student.get("userId"))) {
            JSONObject rec = (JSONObject) o;
            for (Object so : rec.getJSONArray("submits")) {
                JSONObject sub = (JSONObject) so;
                if (resultId != null ? sub.getString("resultId").equals(resultId)
                        : rec.getString("homeworkId").equals(r.str("homeworkId")) && sub == Homework.lastSubmit(rec)) {
                    return new JSONObject[]{rec, sub};
                }
            }
        }
        throw new Api.Fail(Api.FAIL, "还没有成绩");
    }

    /** 这一遍在班上同一份作业里的名次（按最近一遍的总分）。 */
    static int ranking(Store st, JSONObject rec, JSONObject sub) {
        int rank = 1;
        for (Object o : st.findAll("records", "homeworkId", rec.get("homeworkId"))) {
            JSONObject other = (JSONObject) o;
            JSONObject last = Homework.lastSubmit(other);
            if (other != rec && last != null && last.getIntValue("totalScore") > sub.getIntValue("totalScore")) {
                rank++;
            }
        }
        return rank;
    }

    /** 一次作业的成绩单（yukeRecords.Body 的样子）。 */
    static JSONObject homeworkRecord(Store st, Api.Req r) {
        JSONObject[] found = find(st, r);
        JSONObject rec = found[0];
        JSONObject sub = found[1];
        JSONObject hw = Homework.get(st, rec.get("homeworkId"));
        JSONObject b = new JSONObject(true);
        b.put("homeworkId", hw.getIntValue("homeworkId"));
        b.put("startTime", sub.getString("startTime"));
        b.put("endTime", hw.getString("dueTime"));
        b.put("resultId", sub.getIntValue("resultId"));
        b.put("totalScore", sub.getIntValue("totalScore"));
        b.put("studentId", r.student.getIntValue("userId"));
        b.put("studentName", r.student.getString("studentName"));
        b.put("submitTime", sub.getString("submitTime"));
        b.put("scoreTime", sub.getString("submitTime"));
        b.put("status", "finished");
        b.put("homeworkType", hw.getString("otherType"));
        b.put("audioType", hw.getString("audioType"));
        b.put("lessonDay", hw.getString("publishTime"));
        b.put("checkStatus", sub.getString("checkStatus"));
        b.put("ranking", ranking(st, rec, sub));
        b.put("totalRightNum", sub.getIntValue("totalRightNum"));
        b.put("totalWrongNum", sub.getIntValue("totalWrongNum"));
        b.put("bonusGold", sub.getIntValue("bonusGold"));
        JSONArray progresses = new JSONArray();
        JSONArray specs = new JSONArray();
        for (Object o : Homework.lessons(st, hw)) {
            JSONObject group = (JSONObject) o;
            JSONObject lesson = group.getJSONObject("lesson");
            progresses.add(lesson.getString("lessonProgress"));
            JSONObject spec = new JSONObject(true);
            spec.put("lessonProgressNo", lesson.getString("lessonProgressNo"));
            spec.put("lessonProgress", lesson.getString("lessonProgress"));
            JSONArray stories = new JSONArray();
            for (Object so : group.getJSONArray("stories")) {
                JSONObject story = Yuke.storyBean(st, (JSONObject) so);
                JSONObject m = sub.getJSONObject("stories").getJSONObject(story.getString("storyNo"));
                story.put("rightAnswerNum", m == null ? 0 : m.getIntValue("rightNum"));
                story.put("wrongAnswerNum", m == null ? 0 : m.getIntValue("wrongNum"));
                story.put("bonusGold", m == null ? 0 : m.getIntValue("goldBeansReward"));
                stories.add(story);
            }
            spec.put("stories", stories);
            specs.add(spec);
        }
        b.put("lessonProgresses", progresses);
        b.put("answers", sub.getJSONArray("answers"));
        b.put("remark", sub.getString("remark"));
        b.put("detail", Older.detail(st, hw, sub));
        b.put("storySpecV2", specs);
        return b;
    }
}
