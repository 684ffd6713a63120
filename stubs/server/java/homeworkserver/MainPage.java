package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 作业服务器替身的首页部分：学生信息头、作业列表（首页和语课／阅课两页）、公告、消息和未读数、
 * 金豆奖励提醒、作业要求。列表里每份作业的状态、分数、对错数都从学生交过的记录算出来。
 */
class MainPage {

    static void register(Api api) {
        final Store st = api.store;

        api.on("/study/getInitInfo", true, r -> {
            JSONObject b = profile(st, r.student);
            b.put("examInfos", Exams.openExams(st, r.student));
            return b;
        });
        api.on("/newStudy/getPersonalInfo", true, r -> profile(st, r.student));

        // 首页列表：班上还没过截止时间的全部作业
        api.on("/newStudy/listUnfinishedHomework", true, r -> {
            JSONArray list = new JSONArray();
            for (Object o : Homework.ofStudent(st, r.student)) {
                if (!Homework.overdue((JSONObject) o)) {
                    list.add(item(st, r.student, (JSONObject) o));
                }
            }
            return list;
        });

        // 语课（type=oral）／阅课（type=read）作业页的列表
        api.on("/study/listUnfinishedHomework", true, r -> {
            JSONArray list = new JSONArray();
            for (Object o : Homework.ofStudent(st, r.student)) {
                JSONObject hw = (JSONObject) o;
                if (r.str("type") == null || r.str("type").equals(hw.getString("lessonType"))) {
                    list.add(item(st, r.student, hw));
                }
            }
            return list;
        });

        api.on("/listHomeworkRequirements", true, r -> {
            JSONArray list = new JSONArray();
            for (Object o : Homework.ofStudent(st, r.student)) {
                JSONObject hw = (JSONObject) o;
                JSONObject i = new JSONObject(true);
                i.put("homeworkId", hw.get("homeworkId"));
                i.put("title", hw.get("title"));
                i.put("content", hw.get("content"));
                list.add(i);
            }
            return list;
        });

        // 公告：有没读过的就给出第一条的地址
        api.on("/information/getInformationForStudent", true, r -> {
            JSONObject b = new JSONObject(true);
            b.put("informationStatus", false);
            for (Object o : st.list("notices")) {
                JSONObject n = (JSONObject) o;
                if (!readBy(n, r.student)) {
                    b.put("informationId", n.getLongValue("informationId"));
                    b.put("informationStatus", true);
                    b.put("informationUrl", "http://{host}/notice/" + n.get("informationId") + ".html");
                    break;
                }
            }
            return b;
        });
        api.on("/information/readInformationForStudent", true, r -> {
            JSONObject n = st.find("notices", "informationId", r.need("informationId"));
            if (n == null) {
                throw new Api.Fail(Api.FAIL, "公告不存在");
            }
            markRead(n, r.student);
            st.save();
            return null;
        });
        api.on("/notice/*", false, r -> {
            JSONObject n = st.find("notices", "informationId", r.path.replaceAll("\\D", ""));
            if (n == null) {
                throw new Api.Fail(Api.FAIL, "公告不存在");
            }
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + n.getString("title") + "</h3><p>"
                    + n.getString("content") + "</p><p>" + n.getString("publishTime") + "</p></body></html>";
            return new Api.Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });

        // 消息：draw 是第几页（从 1 起），每页 pageSize 条
        Api.Handler listMessages = r -> {
            JSONArray mine = messages(st, r.student);
            int page = Math.max(1, r.num("draw") == 0 ? r.num("page") : r.num("draw"));
            int size = st.db.getIntValue("pageSize");
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                JSONObject m = mine.getJSONObject(i);
                JSONObject o = new JSONObject(true);
                o.put("messageId", m.get("messageId"));
                o.put("title", m.get("title"));
                o.put("content", m.get("content"));
                o.put("senderName", m.get("senderName"));
                o.put("sendTime", m.get("time"));
                o.put("read", readBy(m, r.student));
                o.put("extra", m.getJSONObject("extra") == null ? new JSONObject() : m.getJSONObject("extra"));
                out.add(o);
            }
            return out;
        };
        api.on("/newStudy/listMessages", true, listMessages);
        api.on("/profile/listMessages", true, listMessages);
        api.on("/profile/markMessageRead", true, r -> {
            JSONObject m = st.find("messages", "messageId", r.need("messageId"));
            if (m == null) {
                throw new Api.Fail(Api.FAIL, "消息不存在");
            }
            markRead(m, r.student);
            st.save();
            return null;
        });
        api.on("/newStudy/getUnReadMessageNum", true, r -> {
            JSONObject b = new JSONObject(true);
            b.put("unreadMessageNum", unread(st, r.student));
            return b;
        });

        // 还没看过的金豆奖励
        api.on("/information/getUnReadGoldReward", true, r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.findAll("goldRecords", "userId", r.student.get("userId"))) {
                JSONObject g = (JSONObject) o;
                if (!g.getBooleanValue("read") && g.getIntValue("amount") > 0) {
                    out.add(g);
                }
            }
            return out;
        });
        api.on("/information/readGoldReward", true, r -> {
            for (Object o : st.findAll("goldRecords", "userId", r.student.get("userId"))) {
                ((JSONObject) o).put("read", true);
            }
            st.save();
            return null;
        });
    }

    /** 学生信息（个人中心和首页头部共用）。 */
    static JSONObject profile(Store st, JSONObject s) {
        JSONObject c = st.find("classes", "classId", s.get("classId"));
        JSONObject b = new JSONObject(true);
        b.put("studentId", s.getIntValue("userId"));
        b.put("studentSerialNo", s.getString("studentSerialNo"));
        b.put("name", s.getString("studentName"));
        b.put("englishName", s.getString("englishName"));
        b.put("schoolName", c == null ? "" : c.getString("schoolName"));
        b.put("goldBeans", Homework.gold(s));
        b.put("unreadMessageNum", unread(st, s));
        b.put("headImgUrl", s.getString("headImgUrl"));
        b.put("mobile", s.getString("mobile"));
        JSONArray classes = new JSONArray();
        JSONArray teachers = new JSONArray();
        if (c != null) {
            classes.add(c.getString("className"));
            teachers.add(c.getString("teacherName"));
        }
        b.put("classes", classes);
        b.put("teachers", teachers);
        b.put("onlineMember", s.getBooleanValue("onlineMember"));
        b.put("onlineMemberDate", s.getString("onlineMemberDate"));
        b.put("memberLevel", s.getString("memberLevel"));
        return b;
    }

    /** 作业列表的一项（WorkPaperHeaderItem 的样子）。 */
    static JSONObject item(Store st, JSONObject s, JSONObject hw) {
        JSONObject rec = Homework.record(st, s, hw.get("homeworkId"));
        JSONObject last = Homework.lastSubmit(rec);
        JSONArray stories = Homework.stories(st, hw);
        int gold = 0;
        int questions = 0;
        for (Object o : stories) {
            gold += ((JSONObject) o).getIntValue("goldBeansRequired");
            questions += ((JSONObject) o).getJSONArray("questions").size();
        }
        JSONObject i = new JSONObject(true);
        i.put("homeworkId", hw.getIntValue("homeworkId"));
        i.put("summary", hw.getString("summary"));
        i.put("type", "oral".equals(hw.getString("lessonType")) ? "1" : "2");
        i.put("lessonType", hw.getString("lessonType"));
        i.put("redoTime", rec.getIntValue("redoTime"));
        i.put("goldBeansRequired", gold);
        i.put("publishTimeInSec", hw.getString("publishTime"));
        i.put("dueTimeInMin", hw.getString("dueTime"));
        i.put("timeLimitInSec", hw.getIntValue("timeLimitInSec"));
        i.put("status", rec.getIntValue("redoTime") > 0 ? "finished" : Homework.overdue(hw) ? "overdue" : "unfinished");
        i.put("unit", Homework.lessonOf(st, stories.getJSONObject(0).getString("storyNo")).getString("lessonProgress"));
        i.put("overviewImageId", 0);
        i.put("title", hw.getString("title"));
        i.put("overviewImageUrl", Homework.url(hw.getString("image")));
        i.put("courseHours", hw.getJSONArray("courseHours") == null ? new JSONArray() : hw.getJSONArray("courseHours"));
        i.put("audioType", hw.getString("audioType"));
        i.put("content", hw.getString("content"));
        i.put("score", last == null ? "" : String.valueOf(last.getIntValue("totalScore")));
        i.put("scoreLevel", last == null ? "" : level(last.getIntValue("totalScore")));
        i.put("questionNum", questions);
        i.put("otherType", hw.getString("otherType"));
        i.put("lessonProgress", i.getString("unit"));
        i.put("rightNum", last == null ? 0 : last.getIntValue("totalRightNum"));
        i.put("wrongNum", last == null ? 0 : last.getIntValue("totalWrongNum"));
        i.put("perfScore", last == null ? 0 : last.getIntValue("perfScore"));
        return i;
    }

    static String level(int score) {
        return score >= 85 ? "Excellent" : score >= 70 ? "Good" : score >= 60 ? "Average" : "Poor";
    }

    /** 发给这个学生（userId）或他班上（classId）的消息，新的在前。 */
    static JSONArray messages(Store st, JSONObject s) {
        JSONArray r = new JSONArray();
        for (Object o : st.list("messages")) {
            JSONObject m = (JSONObject) o;
            if (s.getString("userId").equals(m.getString("userId")) || s.getString("classId").equals(m.getString("classId"))) {
                r.add(0, m);
            }
        }
        r.sort((a, b) -> ((JSONObject) b).getString("time").compareTo(((JSONObject) a).getString("time")));
        return r;
    }

    static int unread(Store st, JSONObject s) {
        int n = 0;
        for (Object o : messages(st, s)) {
            if (!readBy((JSONObject) o, s)) {
                n++;
            }
        }
        return n;
    }

    /** 给一个学生发消息（考试报告、金豆奖励……）。 */
    static void send(Store st, JSONObject s, String title, String content, String action, JSONObject extra) {
        JSONObject m = new JSONObject(true);
        m.put("messageId", st.nextId("messageId"));
        m.put("userId", s.getIntValue("userId"));
        m.put("title", title);
        m.put("content", content);
        m.put("senderName", "系统消息");
        m.put("time", Store.now());
        JSONObject e = extra == null ? new JSONObject(true) : extra;
        e.put("action", action);
        m.put("extra", e);
        st.list("messages").add(m);
    }

    static boolean readBy(JSONObject o, JSONObject s) {
        JSONArray by = o.getJSONArray("readBy");
        return by != null && by.contains(s.getIntValue("userId"));
    }

    static void markRead(JSONObject o, JSONObject s) {
        JSONArray by = o.getJSONArray("readBy");
        if (by == null) {
            by = new JSONArray();
            o.put("readBy", by);
        }
        if (!by.contains(s.getIntValue("userId"))) {
            by.add(s.getIntValue("userId"));
        }
    }
}
