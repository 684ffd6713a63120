package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;

/**
 * 作业服务器替身的考试部分：学生班上的考试安排（开考、关门倒计时，是否考过）、考试规则、试卷里的
 * 故事和题目、逐个故事交答案（同一个故事只能交一次，回答 805）、交卷（算分、排名、奖励金豆、
 * 发考试报告消息）、考试记录和成绩报告。选择题按 App 判的对错给分，口语题按录音长短给分。
 */
class Exams {

    static void register(Api api) {
        final Store st = api.store;

        api.on("/exam/getExamRules", true, r -> {
            JSONObject e = exam(st, r.str("examPaperId"));
            JSONObject b = plan(st, r.student, e);
            for (String k : new String[]{"startTimeMakeUp", "cutOffTimeMakeUp", "endTimeMakeUp"}) {
                b.put(k, e.getString(k));
            }
            b.put("endCountDown", String.valueOf(b.getIntValue("endCountDown")));
            return b;
        });

        Api.Handler summary = r -> {
            JSONObject e = exam(st, r.str("examPaperId"));
            JSONObject b = plan(st, r.student, e);
            b.put("currentIndex", result(st, r.student, e).getJSONObject("stories").size());
            b.put("questionNosMakeUp", b.get("questionNos"));
            b.put("storyNosMakeUp", b.get("storyNos"));
            JSONArray specs = new JSONArray();
            int index = 0;
            int total = 0;
            for (Object no : e.getJSONArray("storyNos")) {
                total += Homework.story(st, no).getIntValue("timeLimitInMin");
            }
            for (Object no : e.getJSONArray("storyNos")) {
                JSONObject s = Yuke.storyBean(st, Homework.story(st, no));
                s.put("totalLimitInMin", total);
                s.put("index", index++);
                s.put("showTitle", index == 1);
                specs.add(s);
            }
            b.put("storySpecs", specs);
            st.save();
            return b;
        };
        api.on("/exam/getExamPaperSummary", true, summary);
        api.on("/exam/getExamProgress", true, summary);
        api.on("/exam/getExamDetail", true, summary);

        api.on("/exam/getExamQuestionByStory", true, r -> {
            JSONObject e = exam(st, r.str("examPaperId"));
            String storyNo = r.need("storyNo");
            if (!e.getJSONArray("storyNos").contains(storyNo)) {
                throw new Api.Fail(Api.FAIL, "这个故事不在试卷里");
            }
            JSONObject story = Homework.story(st, storyNo);
            JSONObject lesson = Homework.lessonOf(st, storyNo);
            JSONObject b = plan(st, r.student, e);
            b.put("makeUp", r.p.getBooleanValue("makeUp"));
            b.put("examType", e.getString("examType"));
            b.put("currentIndex", result(st, r.student, e).getJSONObject("stories").size());
            JSONArray specs = new JSONArray();
            for (Object o : story.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                JSONObject spec = Yueke.questionSpec(story, lesson, q);
                JSONObject x = new JSONObject(true);
                x.put("questionId", q.getIntValue("questionId"));
                x.put("estimateTimeCostInSec", q.getIntValue("estimateTimeCostInSec"));
                x.put("timeLimitInSec", q.getIntValue("timeLimitInSec"));
                x.put("storyType", story.getString("questionType"));
                x.put("lessonProgressNo", lesson.getString("lessonProgressNo"));
                x.put("lessonProgress", lesson.getString("lessonProgress"));
                x.put("goldBeansRequired", story.getIntValue("goldBeansRequired"));
                x.put("questionNo", q.getString("questionNo"));
                JSONObject question = spec.getJSONObject("question");
                // 口试问答题的题干只有图和录音：App 把图以外的每个元素都当题干录音播一遍
                if ("OralQuestion".equals(story.getString("questionType"))) {
                    question.getJSONObject("stem").getJSONArray("elements").removeIf(el -> "Text".equals(((JSONObject) el).getString("type")));
                }
                for (Object op : question.getJSONArray("options")) {
                    JSONObject option = (JSONObject) op;
                    option.put("correct", Boolean.parseBoolean(option.getString("correct")));
                }
                x.put("question", question);
                specs.add(x);
            }
            b.put("questionSpecs", specs);
            st.save();
            return b;
        });

        api.on("/exam/submitExamStoryResult", true, r -> {
            JSONObject spec = r.p.getJSONObject("examStoryResultSpec");
            if (spec == null || spec.getString("storyNo") == null) {
                throw new Api.Fail(Api.FAIL, "没有可提交的答案");
            }
            JSONObject e = exam(st, spec.getString("examPlanId"));
            JSONObject res = result(st, r.student, e);
            if (res.getBooleanValue("submitted")) {
                throw new Api.Fail(Api.FAIL, "已经交卷了");
            }
            String storyNo = spec.getString("storyNo");
            if (res.getJSONObject("stories").containsKey(storyNo)) {
                throw new Api.Fail(Api.ALREADY_SUBMITTED, "同一个故事只能提交一次结果");
            }
            JSONObject s = storyResult(st, r.student, e, storyNo, answersOf(spec), spec.getBooleanValue("makeUp"));
            res.getJSONObject("stories").put(storyNo, s);
            st.save();
            JSONObject b = new JSONObject(true);
            b.put("midResultId", s.getIntValue("storyResultId"));
            b.put("homeworkId", e.getIntValue("examPlanId"));
            b.put("studentId", r.student.getIntValue("userId"));
            b.put("studentName", r.student.getString("studentName"));
            b.put("submitTime", Store.now());
            b.put("totalScore", s.getIntValue("storyScore"));
            b.put("goldBeansReward", 0);
            b.put("storyType", s.getString("questionType"));
            b.put("rightNum", s.getIntValue("rightNum"));
            b.put("wrongNum", s.getIntValue("wrongNum"));
            b.put("lessonProgress", Homework.lessonOf(st, storyNo).getString("lessonProgress"));
            b.put("passed", s.getIntValue("percentScore") >= 60);
            return b;
        });

        // 交卷：带着最后一个故事的答案也收下；没交过任何故事时回答“没有可提交的答案”
        api.on("/exam/submitExamResult", true, r -> {
            JSONObject spec = r.p.getJSONObject("examResultSpec");
            if (spec == null) {
                throw new Api.Fail(Api.FAIL, "没有可提交的答案");
            }
            JSONObject e = exam(st, spec.getString("examPlanId"));
            JSONObject res = result(st, r.student, e);
            if (res.getBooleanValue("submitted")) {
                throw new Api.Fail(Api.ALREADY_SUBMITTED, "已经交过卷了");
            }
            String storyNo = spec.getString("storyNo");
            JSONArray answers = answersOf(spec);
            if (storyNo != null && !answers.isEmpty() && !res.getJSONObject("stories").containsKey(storyNo)) {
                res.getJSONObject("stories").put(storyNo, storyResult(st, r.student, e, storyNo, answers, spec.getBooleanValue("makeUp")));
            }
            if (res.getJSONObject("stories").isEmpty()) {
                throw new Api.Fail(Api.FAIL, "没有可提交的答案");
            }
            int right = 0;
            int total = 0;
            int score = 0;
            for (Object o : res.getJSONObject("stories").values()) {
                JSONObject s = (JSONObject) o;
                right += s.getIntValue("rightNum");
                total += s.getIntValue("rightNum") + s.getIntValue("wrongNum");
                score += s.getIntValue("storyScore");
            }
            int questions = 0;
            for (Object no : e.getJSONArray("storyNos")) {
                questions += Homework.story(st, no).getJSONArray("questions").size();
            }
            res.put("submitted", true);
            res.put("submitTime", Store.now());
            res.put("makeUp", spec.getBooleanValue("makeUp"));
            res.put("rightNum", right);
            res.put("questionNum", questions);
            res.put("totalScore", score);
            res.put("percentScore", questions == 0 ? 0 : Math.round(right * 100f / questions));
            int gold = res.getIntValue("percentScore") / st.db.getJSONObject("goldRules").getIntValue("examPercentPerGold");
            res.put("goldBeanReward", gold);
            Homework.addGold(st, r.student, gold, e.getString("planName") + " 考试奖励");
            JSONObject extra = new JSONObject(true);
            extra.put("examResultId", res.getIntValue("examResultId"));
            extra.put("examType", e.getString("examType"));
            MainPage.send(st, r.student, e.getString("planName"), "你的考试成绩出来了：" + res.getIntValue("percentScore") + "分", "examReport", extra);
            st.save();
            return report(st, res);
        });

        api.on("/exam/listExamResultByStudent", true, r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.findAll("examResults", "userId", r.student.get("userId"))) {
                JSONObject res = (JSONObject) o;
                if (!res.getBooleanValue("submitted")) {
                    continue;
                }
                JSONObject e = exam(st, res.getString("examPlanId"));
                JSONObject i = new JSONObject(true);
                i.put("examPlanId", e.getIntValue("examPlanId"));
                i.put("examResultId", res.getIntValue("examResultId"));
                i.put("goldBeanReward", res.getIntValue("goldBeanReward"));
                i.put("makeUp", res.getBooleanValue("makeUp"));
                i.put("paperId", e.getIntValue("paperId"));
                i.put("remarded", false);
                i.put("reported", true);
                i.put("status", "Submitted");
                i.put("studentId", r.student.getIntValue("userId"));
                i.put("studentName", r.student.getString("studentName"));
                i.put("submitTime", res.getString("submitTime"));
                i.put("startTime", res.getString("startTime"));
                i.put("attendance", true);
                i.put("planName", e.getString("planName"));
                i.put("examType", e.getString("examType"));
                i.put("totalScore", res.getIntValue("totalScore"));
                i.put("percentScore", res.getIntValue("percentScore"));
                out.add(0, i);
            }
            return out;
        });

        api.on("/exam/getStudentExamResult", true, r -> {
            JSONObject res = st.find("examResults", "examResultId", r.need("examResultId"));
            if (res == null || res.getIntValue("userId") != r.student.getIntValue("userId") || !res.getBooleanValue("submitted")) {
                throw new Api.Fail(Api.FAIL, "还没有考试成绩");
            }
            return report(st, res);
        });
    }

    /** 按 examPlanId 或 paperId 找考试。 */
    static JSONObject exam(Store st, String id) {
        JSONObject e = st.find("exams", "examPlanId", id);
        if (e == null) {
            e = st.find("exams", "paperId", id);
        }
        if (e == null) {
            throw new Api.Fail(Api.FAIL, "考试不存在");
        }
        return e;
    }

    /** 学生这场考试的答卷（没有时开一份）。 */
    static JSONObject result(Store st, JSONObject s, JSONObject e) {
        String key = s.get("userId") + "-" + e.get("examPlanId");
        JSONObject res = st.find("examResults", "key", key);
        if (res == null) {
            res = new JSONObject(true);
            res.put("key", key);
            res.put("examResultId", st.nextId("examResultId"));
            res.put("userId", s.getIntValue("userId"));
            res.put("examPlanId", e.getIntValue("examPlanId"));
            res.put("startTime", Store.now());
            res.put("submitted", false);
            res.put("stories", new JSONObject(true));
            st.list("examResults").add(res);
        }
        return res;
    }

    static JSONArray answersOf(JSONObject spec) {
        JSONArray a = spec.getJSONArray("examAnswers");
        if (a == null || a.isEmpty()) {
            a = spec.getJSONArray("answers");
        }
        return a == null ? new JSONArray() : a;
    }

    /** 一个故事的成绩：选择题按 correct，口语题按上传录音的长短（16 kHz 16 位，每秒 20 分，最多 100），没答的题（null）0 分。 */
    static JSONObject storyResult(Store st, JSONObject s, JSONObject e, String storyNo, JSONArray answers, boolean makeUp) {
        JSONObject story = Homework.story(st, storyNo);
        JSONArray out = new JSONArray();
        int right = 0;
        int sum = 0;
        for (Object o : answers) {
            JSONObject x = o == null ? new JSONObject() : (JSONObject) o;
            int score;
            String correct = x.getString("correct");
            if (correct != null && !correct.isEmpty()) {
                score = "true".equalsIgnoreCase(correct) || "1".equals(correct) ? 100 : 0;
            } else {
                JSONObject up = st.find("uploads", "resourceId", x.getString("resourceId"));
                score = up == null ? 0 : Math.min(100, up.getIntValue("size") / 32000 * 20);
            }
            if (score >= 60) {
                right++;
            }
            sum += score;
            JSONObject a = new JSONObject(true);
            a.put("percentScore", score);
            a.put("questionNo", x.getString("questionNo"));
            a.put("questionType", x.getString("questionType"));
            a.put("score", score);
            a.put("resourceId", x.getIntValue("resourceId"));
            out.add(a);
        }
        JSONObject r = new JSONObject(true);
        r.put("storyResultId", st.nextId("storyResultId"));
        r.put("paperId", e.getIntValue("paperId"));
        r.put("studentId", s.getIntValue("userId"));
        r.put("studentName", s.getString("studentName"));
        r.put("storyNo", storyNo);
        r.put("questionType", story.getString("questionType"));
        r.put("status", "Submitted");
        r.put("remark", Speaking.comment(answers.isEmpty() ? 0 : sum / answers.size()));
        r.put("examPlanId", e.getIntValue("examPlanId"));
        r.put("makeUp", makeUp);
        r.put("storyName", story.getString("storyName"));
        r.put("rightNum", right);
        r.put("wrongNum", answers.size() - right);
        r.put("storyScore", answers.isEmpty() ? 0 : sum / answers.size());
        r.put("totalScore", answers.isEmpty() ? 0 : sum / answers.size());
        r.put("percentScore", answers.isEmpty() ? 0 : sum / answers.size());
        r.put("examAnswers", out);
        return r;
    }

    /** 考试报告（ExamReport.ExamReportBody 的样子）。 */
    static JSONObject report(Store st, JSONObject res) {
        JSONObject e = exam(st, res.getString("examPlanId"));
        JSONObject s = st.find("students", "userId", res.get("userId"));
        int ranking = 1;
        int count = 0;
        for (Object o : st.findAll("examResults", "examPlanId", res.get("examPlanId"))) {
            JSONObject other = (JSONObject) o;
            if (other.getBooleanValue("submitted")) {
                count++;
                if (other.getIntValue("percentScore") > res.getIntValue("percentScore")) {
                    ranking++;
                }
            }
        }
        JSONObject b = new JSONObject(true);
        b.put("examResultId", res.getIntValue("examResultId"));
        b.put("paperId", e.getIntValue("paperId"));
        b.put("examPlanId", e.getIntValue("examPlanId"));
        b.put("studentId", s.getIntValue("userId"));
        b.put("studentName", s.getString("studentName"));
        b.put("startTime", res.getString("startTime"));
        b.put("submitTime", res.getString("submitTime"));
        b.put("totalScore", res.getIntValue("totalScore"));
        b.put("status", "Submitted");
        b.put("makeUp", res.getBooleanValue("makeUp"));
        b.put("percentScore", res.getIntValue("percentScore"));
        b.put("ranking", ranking);
        b.put("studentNum", count);
        b.put("remarked", false);
        b.put("reported", true);
        b.put("goldBeanReword", res.getIntValue("goldBeanReward"));
        b.put("rightNum", res.getIntValue("rightNum"));
        b.put("questionNum", res.getIntValue("questionNum"));
        b.put("attendance", true);
        JSONArray specs = new JSONArray();
        specs.addAll(res.getJSONObject("stories").values());
        b.put("storyResultSpecs", specs);
        return b;
    }

    /** 考试安排的公共部分（paperId、时间、题号……），倒计时按现在算，时间已过时为负。 */
    static JSONObject plan(Store st, JSONObject s, JSONObject e) {
        JSONObject i = new JSONObject(true);
        for (String k : new String[]{"paperId", "examPlanId", "classId", "timeLimitInMin", "startTime", "cutOffTime", "endTime",
                "lessonType", "examType", "allowMakeUp", "cutOffTimeMakeUp", "lessonProgressNo", "startProgressNo", "storyNos"}) {
            i.put(k, e.get(k));
        }
        JSONArray questionNos = new JSONArray();
        for (Object no : e.getJSONArray("storyNos")) {
            for (Object q : Homework.story(st, no).getJSONArray("questions")) {
                questionNos.add(((JSONObject) q).getString("questionNo"));
            }
        }
        i.put("questionNos", questionNos);
        long now = System.currentTimeMillis();
        i.put("countDown", (time(e.getString("startTime")) - now) / 1000);
        i.put("cutoffCountDown", (time(e.getString("cutOffTime")) - now) / 1000);
        i.put("endCountDown", (int) ((time(e.getString("endTime")) - now) / 1000));
        return i;
    }

    /** 学生班上的考试（ExamInfo 的样子）。 */
    static JSONArray openExams(Store st, JSONObject s) {
        JSONArray out = new JSONArray();
        for (Object o : st.findAll("exams", "classId", s.get("classId"))) {
            JSONObject e = (JSONObject) o;
            JSONObject i = plan(st, s, e);
            JSONObject res = st.find("examResults", "key", s.get("userId") + "-" + e.get("examPlanId"));
            i.put("makeUp", false);
            i.put("finish", res != null && res.getBooleanValue("submitted"));
            out.add(i);
        }
        return out;
    }

    static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
