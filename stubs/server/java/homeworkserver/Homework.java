package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 作业服务器替身里各类作业共用的部分：按编号找作业、课、故事、题目，学生每份作业的答题记录
 * （第几遍、这一遍选的故事和答案），媒体地址和校验值，金豆的增减和记录。
 */
class Homework {

    static JSONObject get(Store st, Object homeworkId) {
        JSONObject hw = st.find("homework", "homeworkId", homeworkId);
        if (hw == null) {
            throw new Api.Fail(Api.FAIL, "作业不存在");
        }
        return hw;
    }

    /** 学生所在班的作业（按发布时间倒序）。 */
    static JSONArray ofStudent(Store st, JSONObject s) {
        JSONArray r = new JSONArray();
        for (Object o : st.list("homework")) {
            JSONObject hw = (JSONObject) o;
            if (hw.getIntValue("classId") == s.getIntValue("classId")) {
                r.add(0, hw);
            }
        }
        return r;
    }

    static JSONObject story(Store st, Object storyNo) {
        for (Object l : st.list("lessons")) {
            for (Object o : ((JSONObject) l).getJSONArray("stories")) {
                JSONObject s = (JSONObject) o;
                if (s.getString("storyNo").equals(String.valueOf(storyNo))) {
                    return s;
                }
            }
        }
        throw new Api.Fail(Api.FAIL, "故事不存在：" + storyNo);
    }

    static JSONObject lessonOf(Store st, Object storyNo) {
        for (Object l : st.list("lessons")) {
            for (Object o : ((JSONObject) l).getJSONArray("stories")) {
                if (((JSONObject) o).getString("storyNo").equals(String.valueOf(storyNo))) {
                    return (JSONObject) l;
                }
            }
        }
        throw new Api.Fail(Api.FAIL, "故事不存在：" + storyNo);
    }

    /** 作业里的全部故事，按作业给的顺序。 */
    static JSONArray stories(Store st, JSONObject hw) {
        JSONArray r = new JSONArray();
        for (Object no : hw.getJSONArray("storyNos")) {
            r.add(story(st, no));
        }
        return r;
    }

    static JSONObject question(Store st, JSONObject hw, Object questionId) {
        for (Object s : stories(st, hw)) {
            for (Object q : ((JSONObject) s).getJSONArray("questions")) {
                if (((JSONObject) q).getString("questionId").equals(String.valueOf(questionId))) {
                    return (JSONObject) q;
                }
            }
        }
        throw new Api.Fail(Api.FAIL, "题目不存在：" + questionId);
    }

    /** 作业里的课，每课带上它在这份作业里的故事：[{lessonProgressNo, lessonProgress, stories:[故事]}]。 */
    static JSONArray lessons(Store st, JSONObject hw) {
        JSONArray r = new JSONArray();
        JSONObject last = null;
        for (Object o : stories(st, hw)) {
            JSONObject story = (JSONObject) o;
            JSONObject lesson = lessonOf(st, story.getString("storyNo"));
            if (last == null || last.get("lesson") != lesson) {
                last = new JSONObject(true);
                last.put("lesson", lesson);
                last.put("stories", new JSONArray());
                r.add(last);
            }
            last.getJSONArray("stories").add(story);
        }
        return r;
    }

    /**
     * 学生这份作业的记录：redoTime（已交了几遍）、submits（每遍交的结果）、attempt（这一遍：
     * 选的故事 storyNos、是否付过金豆 paid、答案 answers、完成的故事 finishedStories、是否答完 finished）。
     */
    static JSONObject record(Store st, JSONObject s, Object homeworkId) {
        for (Object o : st.list("records")) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("userId") == s.getIntValue("userId") && r.getString("homeworkId").equals(String.valueOf(homeworkId))) {
                return r;
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("resultId", st.nextId("resultId"));
        r.put("userId", s.getIntValue("userId"));
        r.put("homeworkId", get(st, homeworkId).getIntValue("homeworkId"));
        r.put("redoTime", 0);
        r.put("submits", new JSONArray());
        st.list("records").add(r);
        return r;
    }

    /** 这一遍的作答；没有时开一遍（选全部故事）。 */
    static JSONObject attempt(Store st, JSONObject rec) {
        JSONObject a = rec.getJSONObject("attempt");
        if (a == null) {
            a = new JSONObject(true);
            a.put("startTime", Store.nowMin());
            a.put("paid", false);
            a.put("storyNos", get(st, rec.get("homeworkId")).getJSONArray("storyNos").clone());
            a.put("answers", new JSONArray());
            a.put("finishedStories", new JSONArray());
            a.put("finished", false);
            rec.put("attempt", a);
        }
        return a;
    }

    /** 最近交的一遍，没有时为 null。 */
    static JSONObject lastSubmit(JSONObject rec) {
        JSONArray s = rec.getJSONArray("submits");
        return s.isEmpty() ? null : s.getJSONObject(s.size() - 1);
    }

    /** 这一遍里某个故事的答案。 */
    static JSONArray answersOf(JSONObject attempt, String storyNo) {
        JSONArray r = new JSONArray();
        for (Object o : attempt.getJSONArray("answers")) {
            if (((JSONObject) o).getString("storyNo").equals(storyNo)) {
                r.add(o);
            }
        }
        return r;
    }

    static int count(JSONArray answers, boolean correct) {
        int n = 0;
        for (Object o : answers) {
            if (((JSONObject) o).getBooleanValue("correct") == correct) {
                n++;
            }
        }
        return n;
    }

    // ---- 金豆 ----

    static int gold(JSONObject s) {
        return s.getIntValue("goldBeans");
    }

    /** 金豆增减并记一笔；扣的时候不够就回答 806。 */
    static void addGold(Store st, JSONObject s, int amount, String reason) {
        if (amount == 0) {
            return;
        }
        if (amount < 0 && gold(s) + amount < 0) {
            throw new Api.Fail(Api.GOLD_NOT_ENOUGH, "金豆余额不足");
        }
        s.put("goldBeans", gold(s) + amount);
        JSONObject g = new JSONObject(true);
        g.put("id", st.nextId("goldRecordId"));
        g.put("userId", s.getIntValue("userId"));
        g.put("amount", amount);
        g.put("reason", reason);
        g.put("time", Store.now());
        g.put("read", false);
        st.list("goldRecords").add(g);
    }

    /** 故事奖励：答对比例达到 goldRules.storyRewardPassRate 时，每答对 rightPerGold 题奖 1 个金豆。 */
    static int storyReward(Store st, int right, int total) {
        JSONObject rules = st.db.getJSONObject("goldRules");
        if (total == 0 || right * 100 < rules.getIntValue("storyRewardPassPercent") * total) {
            return 0;
        }
        return right / rules.getIntValue("rightPerGold");
    }

    // ---- 媒体 ----

    /** 数据里的媒体名对应的地址（回答时 {host} 换成本服务）。 */
    static String url(String name) {
        return name == null || name.isEmpty() ? "" : "http://{host}/media/" + name;
    }

    /** 生成的媒体文件的 MD5（小写十六进制），App 下载后拿它核对。 */
    static String md5(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(Api.Static.media(name).data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean overdue(JSONObject hw) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(hw.getString("dueTime")).before(new Date());
        } catch (Exception e) {
            return false;
        }
    }
}
