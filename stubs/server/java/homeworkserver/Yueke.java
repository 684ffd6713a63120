package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 作业服务器替身的阅课（课外阅读测评：先中文故事、后英文故事的阅读选择题）部分：故事列表、
 * 作业详情（题目、资源）、中途交一个故事（对错数、是否通过、奖励）和整份提交（回成绩单）。
 * storyNo 以 1 结尾的是中文故事，其余是英文故事；题号是 storyNo 加三位（如 2001-01）。
 */
class Yueke {

    static void register(Api api) {
        final Store st = api.store;

        api.on("/study/listSelfReadingLessons", true, r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            if ("HomeworkTypeVoiceSelfRead".equals(hw.getString("otherType"))) {
                return Speaking.selfReadLessons(st, r, hw);
            }
            JSONArray lessons = Yuke.storyList(st, r, false);
            JSONObject b = (JSONObject) lessons.getJSONObject(0).clone();
            JSONArray all = new JSONArray();
            for (Object l : lessons) {
                all.addAll(((JSONObject) l).getJSONArray("stories"));
            }
            b.put("stories", all);
            return b;
        });

        // 作业详情：storyNoList 给了就只给这些故事的题
        Api.Handler detail = r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONArray only = r.p.getJSONArray("storyNoList");
            return detail(st, hw, only);
        };
        api.on("/study/getHomeworkDetailV3", true, detail);

        // 交一个故事的答案（answers 里的 correct 是 App 判的）
        api.on("/study/midSubmitHomeworkV2", true, r -> {
            JSONObject mid = r.p.getJSONObject("midHomeworkResult");
            if (mid == null) {
                throw new Api.Fail(Api.FAIL, "没有可提交的答案");
            }
            JSONObject hw = Homework.get(st, mid.getString("homeworkId"));
            JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
            JSONObject a = Homework.attempt(st, rec);
            String storyNo = mid.getString("storyNo");
            JSONArray answers = mid.getJSONArray("answers");
            if (storyNo == null || answers == null || answers.isEmpty()) {
                throw new Api.Fail(Api.FAIL, "没有可提交的答案");
            }
            takeAnswers(st, hw, a, answers, storyNo);
            boolean chinese = storyNo.endsWith("1");
            // 这一遍里头一次交这个故事才有奖励；先记成做完，奖励按阅课的规则另算
            boolean again = a.getJSONArray("finishedStories").contains(storyNo);
            if (!again) {
                a.getJSONArray("finishedStories").add(storyNo);
            }
            JSONObject m = Yuke.finishStory(st, r.student, a, storyNo);
            int total = m.getIntValue("rightNum") + m.getIntValue("wrongNum");
            int right = m.getIntValue("rightNum");
            // 故事首页上的规则：中文引导问题不奖励；英文故事答对 95% 以上奖 20 个金豆，85% 以上奖 10 个
            int gold = again || chinese ? 0 : right * 100 >= 95 * total ? 20 : right * 100 >= 85 * total ? 10 : 0;
            m.put("goldBeansReward", gold);
            Homework.addGold(st, r.student, gold, "完成故事 " + Homework.story(st, storyNo).getString("storyName"));
            JSONObject b = new JSONObject(true);
            b.put("midResultId", st.nextId("midResultId"));
            b.put("homeworkId", hw.getIntValue("homeworkId"));
            b.put("studentId", r.student.getIntValue("userId"));
            b.put("studentName", r.student.getString("studentName"));
            b.put("submitTime", Store.now());
            b.put("totalScore", total == 0 ? 0 : Math.round(m.getIntValue("rightNum") * 100f / total));
            b.put("goldBeansReward", m.getIntValue("goldBeansReward"));
            b.put("storyType", chinese ? "Chinese" : "English");
            b.put("rightNum", m.getIntValue("rightNum"));
            b.put("wrongNum", m.getIntValue("wrongNum"));
            b.put("lessonProgress", Homework.lessonOf(st, storyNo).getString("lessonProgress"));
            // 引导问题答对不到 50% 算没读明白
            b.put("passed", right * 100 >= 50 * total);
            st.save();
            return b;
        });

        // 整份提交，回答成绩单
        api.on("/study/submitHomeworkV2", true, r -> submitAll(st, r, r.p.getJSONObject("homeworkResult")));
        api.on("/study/submitHomework", true, r -> submitAll(st, r, r.p.getJSONObject("homeworkResult") != null ? r.p.getJSONObject("homeworkResult") : r.p));
    }

    /** 收下 App 交来的一批答案（Answers 的样子）；storyNo 不为空时只收这个故事的。 */
    static void takeAnswers(Store st, JSONObject hw, JSONObject a, JSONArray answers, String storyNo) {
        for (Object o : answers) {
            JSONObject x = (JSONObject) o;
            JSONObject q = Homework.question(st, hw, x.getString("questionId"));
            String no = x.getString("storyNo") != null ? x.getString("storyNo") : storyNoOf(q);
            if (storyNo != null && !storyNo.equals(no)) {
                continue;
            }
            JSONObject extra = new JSONObject(true);
            extra.put("answerTime", x.getString("answerTime"));
            extra.put("oralAudio", x.getString("oralAudio"));
            extra.put("type", x.getString("type"));
            String c = x.getString("correct");
            Yuke.answer(a, no, q, "true".equalsIgnoreCase(c) || "1".equals(c) || "right".equalsIgnoreCase(c), extra);
        }
    }

    /** 题号是 storyNo 加“-NN”（在线测评的是 storyNo 直接加两位，如 100101）。 */
    static String storyNoOf(JSONObject q) {
        String no = q.getString("questionNo");
        return no.contains("-") ? no.substring(0, no.lastIndexOf('-')) : no.substring(0, no.length() - 2);
    }

    /** 整份提交：收下答案，交这一遍，回答成绩单（yukeRecords.Body 的样子）。 */
    static JSONObject submitAll(Store st, Api.Req r, JSONObject result) {
        if (result == null || result.getString("homeworkId") == null) {
            throw new Api.Fail(Api.FAIL, "没有可提交的答案");
        }
        JSONObject hw = "0".equals(result.getString("homeworkId")) ? Older.homeworkOf(st, r.student, result.getJSONArray("answers"))
                : Homework.get(st, result.getString("homeworkId"));
        JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
        JSONObject a = Homework.attempt(st, rec);
        if (result.getJSONArray("answers") != null) {
            takeAnswers(st, hw, a, result.getJSONArray("answers"), null);
        }
        OtherHomework.takeOrals(st, hw, a, result);
        JSONObject sub = Yuke.submit(st, r.student, hw, rec);
        if (result.getJSONArray("oralAudios") != null) {
            sub.put("oralAudios", result.getJSONArray("oralAudios"));
        }
        Api.Req q = new Api.Req();
        q.student = r.student;
        q.p.put("resultId", sub.getString("resultId"));
        return Records.homeworkRecord(st, q);
    }

    /** 作业详情（HomeWorkBody 的样子）：题目（QuestionSpecs）、资源（ResourceSpecs）、题目文字。 */
    static JSONObject detail(Store st, JSONObject hw, JSONArray only) {
        JSONObject c = st.find("classes", "classId", hw.get("classId"));
        JSONArray questionSpecs = new JSONArray();
        JSONArray questionIds = new JSONArray();
        JSONArray resourceSpecs = new JSONArray();
        JSONArray resourceIds = new JSONArray();
        JSONArray questionTexts = new JSONArray();
        for (Object so : Homework.stories(st, hw)) {
            JSONObject story = (JSONObject) so;
            if (only != null && !only.isEmpty() && !only.contains(story.getString("storyNo"))) {
                continue;
            }
            JSONObject lesson = Homework.lessonOf(st, story.getString("storyNo"));
            for (Object qo : story.getJSONArray("questions")) {
                JSONObject q = (JSONObject) qo;
                questionIds.add(q.getIntValue("questionId"));
                questionSpecs.add(questionSpec(story, lesson, q));
                if (q.getString("stemAudio") != null) {
                    resourceIds.add(q.getIntValue("questionId"));
                    JSONObject res = new JSONObject(true);
                    res.put("resourceId", q.getIntValue("questionId"));
                    res.put("resourceType", "Audio");
                    res.put("downloadUrl", Homework.url(q.getString("stemAudio")));
                    res.put("md5sum", Homework.md5(q.getString("stemAudio")));
                    res.put("questionText", q.getString("stem"));
                    res.put("questionNo", q.getString("questionNo"));
                    resourceSpecs.add(res);
                    JSONObject t = new JSONObject(true);
                    t.put("questionText", q.getString("stem"));
                    t.put("resourceId", q.getIntValue("questionId"));
                    questionTexts.add(t);
                }
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("resourceIds", resourceIds);
        d.put("questionIds", questionIds);
        d.put("resourceSpecs", resourceSpecs);
        d.put("questionSpecs", questionSpecs);
        d.put("questionTexts", questionTexts);
        JSONObject b = new JSONObject(true);
        b.put("homeworkId", hw.getIntValue("homeworkId"));
        b.put("lessonRecordId", null);
        b.put("classId", hw.getIntValue("classId"));
        b.put("publisherId", c == null ? 0 : c.getIntValue("teacherId"));
        b.put("publisherName", c == null ? "" : c.getString("teacherName"));
        b.put("summary", hw.getString("summary"));
        b.put("type", hw.getString("otherType"));
        b.put("status", "published");
        b.put("publishTimeInSec", hw.getString("publishTime"));
        b.put("dueTimeInMin", hw.getString("dueTime"));
        b.put("homeworkDetail", d);
        b.put("timeLimitInSec", hw.getIntValue("timeLimitInSec"));
        b.put("title", hw.getString("title"));
        b.put("content", hw.getString("content"));
        b.put("audioType", hw.getString("audioType"));
        b.put("longAudioBitmap", null);
        b.put("questionNum", questionIds.size());
        return b;
    }

    /** 一道题（QuestionSpecs 的样子）：题干先是题目文字（做题页只显示第一个），再是故事原文、图片和录音，选项是文字或图片。 */
    static JSONObject questionSpec(JSONObject story, JSONObject lesson, JSONObject q) {
        JSONArray elements = new JSONArray();
        elements.add(elements("Text", q.getString("stem"), 0, null));
        if (story.getString("text") != null) {
            elements.add(elements("Text", story.getString("text"), 0, null));
        }
        if (q.getJSONArray("covers") != null) {
            for (Object c : q.getJSONArray("covers")) {
                JSONObject cover = (JSONObject) c;
                elements.add(elements("Image", null, cover.getIntValue("resourceId"), cover.getString("image")));
            }
        }
        if (q.getString("stemAudio") != null) {
            elements.add(elements("Audio", null, q.getIntValue("questionId"), q.getString("stemAudio")));
        }
        JSONObject stem = new JSONObject(true);
        stem.put("elements", elements);
        JSONArray options = new JSONArray();
        if (q.getJSONArray("options") != null) {
            for (Object op : q.getJSONArray("options")) {
                JSONObject option = (JSONObject) op;
                JSONObject e = new JSONObject(true);
                e.put("type", option.getString("image") != null ? "Image" : "Text");
                e.put("content", option.getString("text"));
                e.put("downloadUrl", Homework.url(option.getString("image")));
                JSONObject o = new JSONObject(true);
                o.put("element", e);
                o.put("correct", String.valueOf(option.getBooleanValue("correct")));
                options.add(o);
            }
        }
        JSONArray responses = new JSONArray();
        for (String k : new String[]{"correctAudio", "incorrectAudio"}) {
            if (q.getString(k) != null) {
                JSONObject resp = new JSONObject(true);
                resp.put("downloadUrl", Homework.url(q.getString(k)));
                JSONObject ar = new JSONObject(true);
                ar.put("correct", String.valueOf(k.equals("correctAudio")));
                ar.put("response", resp);
                responses.add(ar);
            }
        }
        JSONObject question = new JSONObject(true);
        question.put("stem", stem);
        question.put("options", options);
        question.put("answerResponses", responses);
        JSONObject s = new JSONObject(true);
        s.put("questionId", q.getString("questionId"));
        s.put("summary", story.getString("summary"));
        s.put("estimateTimeCostInSec", q.getString("estimateTimeCostInSec"));
        s.put("timeLimitInSec", q.getString("timeLimitInSec"));
        s.put("question", question);
        s.put("storyType", story.getString("storyNo").endsWith("1") ? "Chinese" : "English");
        s.put("lessonProgressId", lesson.getString("lessonProgressNo"));
        s.put("lessonProgress", lesson.getString("lessonProgress"));
        s.put("questionNo", q.getString("questionNo"));
        return s;
    }

    static JSONObject elements(String type, String content, int resourceId, String media) {
        JSONObject e = new JSONObject(true);
        e.put("type", type);
        e.put("content", content);
        e.put("resourceId", resourceId);
        e.put("downloadUrl", Homework.url(media));
        return e;
    }
}
