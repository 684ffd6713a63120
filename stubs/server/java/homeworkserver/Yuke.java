package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 作业服务器替身的语课（在线测评：听录音看图选答案）部分：金豆开关、故事列表、付金豆选故事、
 * 下载资源、故事详情、逐题交答案（回答下一题／下一故事／做完和故事奖励）、整份提交、
 * 做题进度、听音时间标记、成绩记录（分数、对错数、班级排名、每个故事的情况）。
 */
class Yuke {

    /** 每份作业最多交几遍（首次 + 一次重做）。 */
    static final int MAX_SUBMITS = 2;

    static void register(Api api) {
        final Store st = api.store;

        // 付过金豆没有，以及这一遍走到哪：0 故事做到一半，1 在故事开头，2 都答完了还没交
        api.on("/newStudy/queryGoldRecord", true, r -> goldStatus(st, r));

        api.on("/newStudy/getLessonStoryV2", true, r -> storyList(st, r, false));
        api.on("/study/getLessonStory", true, r -> storyList(st, r, false));
        api.on("/newStudy/getLessonStoryV3", true, r -> storyList(st, r, true));

        // 付金豆开始这一遍：首次做全部故事，重做时只做 stoyIdList 里选的故事
        api.on("/study/consumeGoldV4", true, r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
            JSONObject a = startAttempt(st, r, hw, rec, r.p.getJSONArray("stoyIdList"));
            JSONObject b = new JSONObject(true);
            b.put("storyNo", a.getJSONArray("storyNos").getString(0));
            return b;
        });

        api.on("/newStudy/getAllDownloadResource", true, r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject a = Homework.attempt(st, Homework.record(st, r.student, hw.get("homeworkId")));
            JSONArray list = new JSONArray();
            int serial = 0;
            int storySerial = 0;
            for (Object no : a.getJSONArray("storyNos")) {
                JSONObject story = Homework.story(st, no);
                JSONObject s = new JSONObject(true);
                s.put("storyId", story.getIntValue("storyId"));
                s.put("storyNo", story.getString("storyNo"));
                s.put("storyName", story.getString("storyName"));
                s.put("serialNum", ++storySerial);
                s.put("questionNum", story.getJSONArray("questions").size());
                s.put("imageUrl", Homework.url(story.getString("image")));
                s.put("imageMd5", Homework.md5(story.getString("image")));
                JSONArray qs = new JSONArray();
                for (Object o : story.getJSONArray("questions")) {
                    JSONObject q = (JSONObject) o;
                    JSONObject x = new JSONObject(true);
                    x.put("finish", answered(a, q) ? 1 : 0);
                    x.put("questionId", q.getIntValue("questionId"));
                    x.put("questionNo", q.getString("questionNo"));
                    x.put("stemAudioUrl", Homework.url(q.getString("stemAudio")));
                    x.put("stemAudioMd5", Homework.md5(q.getString("stemAudio")));
                    x.put("correctAnswerUrl", Homework.url(q.getString("correctAudio")));
                    x.put("incorrectAnswerUrl", Homework.url(q.getString("incorrectAudio")));
                    x.put("correctAnswerMd5", Homework.md5(q.getString("correctAudio")));
                    x.put("incorrectAnswerMd5", Homework.md5(q.getString("incorrectAudio")));
                    x.put("questionNum", ++serial);
                    x.put("serialNum", serial);
                    x.put("storyNo", story.getString("storyNo"));
                    JSONObject points = new JSONObject(true);
                    JSONArray covers = new JSONArray();
                    for (Object c : q.getJSONArray("covers")) {
                        JSONObject cover = (JSONObject) c;
                        points.put(String.valueOf(cover.getDoubleValue("at")), String.valueOf(cover.getIntValue("resourceId")));
                        JSONObject ci = new JSONObject(true);
                        ci.put("questionId", q.getIntValue("questionId"));
                        ci.put("resourceId", cover.getIntValue("resourceId"));
                        ci.put("coverImgUrl", Homework.url(cover.getString("image")));
                        ci.put("coverImgMd5", Homework.md5(cover.getString("image")));
                        covers.add(ci);
                    }
                    x.put("playPoints", points);
                    x.put("coverImageResources", covers);
                    JSONArray opts = new JSONArray();
                    for (Object op : q.getJSONArray("options")) {
                        JSONObject option = (JSONObject) op;
                        JSONObject oi = new JSONObject(true);
                        oi.put("type", option.getString("image") != null ? "Image" : "Text");
                        oi.put("imageDownloadUrl", Homework.url(option.getString("image")));
                        oi.put("imageDownloadMd5", Homework.md5(option.getString("image")));
                        oi.put("correct", option.getBooleanValue("correct"));
                        opts.add(oi);
                    }
                    x.put("optionResources", opts);
                    qs.add(x);
                }
                s.put("testQuestionResourceList", qs);
                list.add(s);
            }
            JSONObject b = new JSONObject(true);
            b.put("questionSum", serial);
            b.put("storyResourceList", list);
            st.save();
            return b;
        });

        api.on("/newStudy/getStoryDetail", true, r -> storyBean(st, Homework.story(st, r.need("storyNo"))));

        // 老版在线测评：给出这一遍里下一道没答的题
        api.on("/study/startHomeworkTest", true, r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
            JSONObject a = Homework.attempt(st, rec);
            int serial = 0;
            int sum = 0;
            for (Object no : a.getJSONArray("storyNos")) {
                sum += Homework.story(st, no).getJSONArray("questions").size();
            }
            for (Object no : a.getJSONArray("storyNos")) {
                JSONObject story = Homework.story(st, no);
                for (Object o : story.getJSONArray("questions")) {
                    serial++;
                    JSONObject q = (JSONObject) o;
                    if (!answered(a, q)) {
                        st.save();
                        return questionSpecs(st, a, story, q, serial, sum);
                    }
                }
            }
            throw new Api.Fail(Api.FAIL, "题目都已答完，请提交");
        });

        // 交一道题：correct 是 App 按资源里的正确选项判的对错
        api.on("/newStudy/submitHomeworkTest", true, r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
            JSONObject a = rec.getJSONObject("attempt");
            if (a == null) {
                throw new Api.Fail(Api.FAIL, "请先开始测评");
            }
            String storyNo = r.need("storyNo");
            JSONObject story = Homework.story(st, storyNo);
            if (!a.getJSONArray("storyNos").contains(storyNo)) {
                throw new Api.Fail(Api.FAIL, "这个故事不在本次测评里");
            }
            JSONObject q = Homework.question(st, hw, r.need("questionId"));
            answer(a, storyNo, q, "true".equalsIgnoreCase(r.str("correct")) || "1".equals(r.str("correct")), null);
            JSONObject b = new JSONObject(true);
            b.put("storyNo", storyNo);
            for (Object o : story.getJSONArray("questions")) {
                if (!answered(a, (JSONObject) o)) {
                    b.put("status", "nextQues");
                    st.save();
                    return b;
                }
            }
            b.put("midHomeworkResult", finishStory(st, r.student, a, storyNo));
            String next = nextStory(a);
            if (next == null) {
                a.put("finished", true);
                b.put("status", "finish");
            } else {
                b.put("status", "nextStory");
                b.put("storyNo", next);
            }
            st.save();
            return b;
        });

        api.on("/newStudy/submitHomeworkTestAll", true, r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
            JSONObject sub = submit(st, r.student, hw, rec);
            JSONObject b = new JSONObject(true);
            b.put("resultId", sub.getIntValue("resultId"));
            b.put("totalScore", sub.getIntValue("totalScore"));
            return b;
        });

        // 听音标记：存过的题 audioPlay 为 false（录音不能再放）
        api.on("/study/saveHomeworkTestTime", true, r -> listened(st, r, true));
        api.on("/study/deleteHomeworkTestTime", true, r -> listened(st, r, false));

        api.on("/study/getHomeworkRecord", true, r -> Records.homeworkRecord(st, r));
    }

    static JSONObject goldStatus(Store st, Api.Req r) {
        JSONObject hw = Homework.get(st, r.need("homeworkId"));
        JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
        JSONObject a = rec.getJSONObject("attempt");
        JSONObject b = new JSONObject(true);
        boolean paid = a != null && a.getBooleanValue("paid");
        b.put("goldStatus", paid);
        int action = 1;
        String storyNo = null;
        if (a != null) {
            storyNo = nextStory(a);
            if (a.getBooleanValue("finished") || storyNo == null) {
                action = 2;
            } else if (!Homework.answersOf(a, storyNo).isEmpty()) {
                action = 0;
            }
        }
        b.put("actionStatus", action);
        b.put("storyNo", storyNo);
        // 这一遍最后答的一题（App 从它的下一题接着做）；还没答时各项为空
        JSONObject last = new JSONObject(true);
        JSONArray answers = a == null ? new JSONArray() : a.getJSONArray("answers");
        if (!answers.isEmpty()) {
            JSONObject x = answers.getJSONObject(answers.size() - 1);
            last.put("storyNo", x.getString("storyNo"));
            last.put("questionId", x.getIntValue("questionId"));
            last.put("questionNo", x.getString("questionNo"));
            last.put("correct", x.getBooleanValue("correct"));
        }
        b.put("answerProgress", last);
        st.save();
        return b;
    }

    /** 开始新的一遍：检查遍数，按选的故事扣金豆（不够回答 806）。 */
    static JSONObject startAttempt(Store st, Api.Req r, JSONObject hw, JSONObject rec, JSONArray chosen) {
        if (rec.getIntValue("redoTime") >= MAX_SUBMITS) {
            throw new Api.Fail(Api.FAIL, "已经没有重做机会了");
        }
        JSONArray storyNos = new JSONArray();
        if (chosen == null || chosen.isEmpty() || rec.getIntValue("redoTime") == 0) {
            storyNos.addAll(hw.getJSONArray("storyNos"));
        } else {
            for (Object o : chosen) {
                if (hw.getJSONArray("storyNos").contains(String.valueOf(o))) {
                    storyNos.add(String.valueOf(o));
                }
            }
            if (storyNos.isEmpty()) {
                throw new Api.Fail(Api.FAIL, "请选择要重做的故事");
            }
        }
        int gold = 0;
        for (Object no : storyNos) {
            gold += Homework.story(st, no).getIntValue("goldBeansRequired");
        }
        Homework.addGold(st, r.student, -gold, hw.getString("title") + (rec.getIntValue("redoTime") == 0 ? " 首次" : " 重做"));
        rec.remove("attempt");
        JSONObject a = Homework.attempt(st, rec);
        a.put("storyNos", storyNos);
        a.put("paid", true);
        st.save();
        return a;
    }

    /** 故事列表；withProgress 时带上这一遍每个故事做完没有和对错数，重做时带上次的对错数。 */
    static JSONArray storyList(Store st, Api.Req r, boolean withProgress) {
        JSONObject hw = Homework.get(st, r.need("homeworkId"));
        JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
        JSONObject last = Homework.lastSubmit(rec);
        JSONObject a = rec.getJSONObject("attempt");
        JSONArray out = new JSONArray();
        for (Object o : Homework.lessons(st, hw)) {
            JSONObject group = (JSONObject) o;
            JSONObject lesson = group.getJSONObject("lesson");
            JSONObject l = new JSONObject(true);
            l.put("lessonProgressNo", lesson.getString("lessonProgressNo"));
            l.put("lessonProgress", lesson.getString("lessonProgress"));
            JSONArray stories = new JSONArray();
            for (Object so : group.getJSONArray("stories")) {
                JSONObject story = (JSONObject) so;
                JSONObject s = storyBean(st, story);
                JSONObject stat = null;
                if (withProgress && a != null) {
                    stat = a.getJSONObject("storyResults") == null ? null : a.getJSONObject("storyResults").getJSONObject(story.getString("storyNo"));
                    s.put("storyFinish", a.getJSONArray("finishedStories").contains(story.getString("storyNo")));
                } else if (last != null) {
                    stat = last.getJSONObject("stories").getJSONObject(story.getString("storyNo"));
                }
                s.put("rightAnswerNum", stat == null ? 0 : stat.getIntValue("rightNum"));
                s.put("wrongAnswerNum", stat == null ? 0 : stat.getIntValue("wrongNum"));
                s.put("bonusGold", stat == null ? 0 : stat.getIntValue("goldBeansReward"));
                stories.add(s);
            }
            l.put("stories", stories);
            out.add(l);
        }
        return out;
    }

    /** 故事的样子（Story / StoryDetail.BodyBean）。 */
    static JSONObject storyBean(Store st, JSONObject story) {
        JSONObject lesson = Homework.lessonOf(st, story.getString("storyNo"));
        JSONObject s = new JSONObject(true);
        s.put("storyId", story.getIntValue("storyId"));
        s.put("storyName", story.getString("storyName"));
        s.put("imageId", story.getIntValue("storyId"));
        s.put("summary", story.getString("summary"));
        s.put("lessonProgressNo", lesson.getString("lessonProgressNo"));
        s.put("lessonProgress", lesson.getString("lessonProgress"));
        s.put("goldBeansRequired", story.getIntValue("goldBeansRequired"));
        s.put("storyNo", story.getString("storyNo"));
        s.put("questionType", story.getString("questionType"));
        s.put("timeLimitInMin", story.getIntValue("timeLimitInMin"));
        s.put("imageUrl", Homework.url(story.getString("image")));
        s.put("questionNum", story.getJSONArray("questions").size());
        return s;
    }

    /** 老版做题页的一道题（NewQuestionSpecs 的样子）。 */
    static JSONObject questionSpecs(Store st, JSONObject a, JSONObject story, JSONObject q, int serial, int sum) {
        JSONObject lesson = Homework.lessonOf(st, story.getString("storyNo"));
        JSONArray elements = new JSONArray();
        JSONObject playPoints = new JSONObject(true);
        for (Object c : q.getJSONArray("covers")) {
            JSONObject cover = (JSONObject) c;
            elements.add(element("Image", cover.getIntValue("resourceId"), cover.getString("image"), null));
            playPoints.put(String.valueOf(cover.getDoubleValue("at")), cover.getIntValue("resourceId"));
        }
        elements.add(element("Audio", q.getIntValue("questionId"), q.getString("stemAudio"), null));
        JSONObject stem = new JSONObject(true);
        stem.put("elements", elements);
        stem.put("playPoints", playPoints);
        JSONArray options = new JSONArray();
        for (Object op : q.getJSONArray("options")) {
            JSONObject option = (JSONObject) op;
            JSONObject o = new JSONObject(true);
            o.put("element", option.getString("image") != null
                    ? element("Image", 0, option.getString("image"), option.getString("label"))
                    : element("Text", 0, null, option.getString("text")));
            o.put("correct", String.valueOf(option.getBooleanValue("correct")));
            options.add(o);
        }
        JSONObject question = new JSONObject(true);
        question.put("questionType", story.getString("questionType"));
        question.put("stem", stem);
        question.put("options", options);
        // 答对、答错后放的回复录音
        JSONArray responses = new JSONArray();
        for (String audio : new String[]{"correctAudio", "incorrectAudio"}) {
            JSONObject response = new JSONObject(true);
            response.put("downloadUrl", Homework.url(q.getString(audio)));
            JSONObject ar = new JSONObject(true);
            ar.put("correct", String.valueOf("correctAudio".equals(audio)));
            ar.put("response", response);
            responses.add(ar);
        }
        question.put("answerResponses", responses);
        boolean heard = a.getJSONArray("listened") != null && a.getJSONArray("listened").contains(q.getString("questionId"));
        JSONObject b = new JSONObject(true);
        b.put("audioPlay", !heard);
        b.put("message", heard ? "本题录音已经播放过，请直接作答" : "");
        b.put("questionId", q.getString("questionId"));
        b.put("summary", story.getString("summary"));
        b.put("estimateTimeCostInSec", q.getString("estimateTimeCostInSec"));
        b.put("timeLimitInSec", q.getString("timeLimitInSec"));
        b.put("question", question);
        b.put("storyType", story.getString("questionType"));
        b.put("lessonProgressNo", lesson.getString("lessonProgressNo"));
        b.put("storyNo", story.getString("storyNo"));
        b.put("goldBeansRequired", story.getString("goldBeansRequired"));
        b.put("questionNo", q.getString("questionNo"));
        b.put("questionNum", serial);
        b.put("questionSum", sum);
        b.put("lessonProgress", lesson.getString("lessonProgress"));
        return b;
    }

    static JSONObject element(String type, int resourceId, String media, String text) {
        JSONObject e = new JSONObject(true);
        e.put("type", type);
        e.put("resourceId", resourceId);
        e.put("downloadUrl", Homework.url(media));
        e.put("text", text);
        return e;
    }

    private static Object listened(Store st, Api.Req r, boolean heard) {
        JSONObject rec = Homework.record(st, r.student, Homework.get(st, r.need("homeworkId")).get("homeworkId"));
        JSONObject a = Homework.attempt(st, rec);
        JSONArray l = a.getJSONArray("listened");
        if (l == null) {
            l = new JSONArray();
            a.put("listened", l);
        }
        l.remove(r.need("questionId"));
        if (heard) {
            l.add(r.need("questionId"));
        }
        st.save();
        return null;
    }

    static boolean answered(JSONObject a, JSONObject q) {
        for (Object o : a.getJSONArray("answers")) {
            if (((JSONObject) o).getString("questionId").equals(q.getString("questionId"))) {
                return true;
            }
        }
        return false;
    }

    /** 记下（或改掉）一道题的答案；extra 里是录音地址、分数等。 */
    static void answer(JSONObject a, String storyNo, JSONObject q, boolean correct, JSONObject extra) {
        JSONArray answers = a.getJSONArray("answers");
        for (int i = answers.size() - 1; i >= 0; i--) {
            if (answers.getJSONObject(i).getString("questionId").equals(q.getString("questionId"))) {
                answers.remove(i);
            }
        }
        JSONObject x = new JSONObject(true);
        x.put("storyNo", storyNo);
        x.put("questionId", q.getString("questionId"));
        x.put("questionNo", q.getString("questionNo"));
        x.put("correct", correct);
        if (extra != null) {
            x.putAll(extra);
        }
        answers.add(x);
    }

    /** 一个故事答完：算对错数和奖励的金豆，记在这一遍里，返回 midHomeworkResult。 */
    static JSONObject finishStory(Store st, JSONObject s, JSONObject a, String storyNo) {
        JSONArray ans = Homework.answersOf(a, storyNo);
        int right = Homework.count(ans, true);
        int wrong = ans.size() - right;
        JSONObject results = a.getJSONObject("storyResults");
        if (results == null) {
            results = new JSONObject(true);
            a.put("storyResults", results);
        }
        JSONObject m = new JSONObject(true);
        m.put("storyNo", storyNo);
        m.put("rightNum", right);
        m.put("wrongNum", wrong);
        int gold = a.getJSONArray("finishedStories").contains(storyNo) ? 0 : Homework.storyReward(st, right, ans.size());
        m.put("goldBeansReward", gold);
        int scored = 0;
        int sum = 0;
        JSONArray list = new JSONArray();
        for (Object o : ans) {
            JSONObject x = (JSONObject) o;
            if (x.containsKey("score")) {
                scored++;
                sum += x.getIntValue("score");
                JSONObject i = new JSONObject(true);
                i.put("questionNo", x.getString("questionNo"));
                i.put("questionId", x.getIntValue("questionId"));
                i.put("score", x.getIntValue("score"));
                i.put("scoreLevel", x.getString("scoreLevel"));
                list.add(i);
            }
        }
        int total = scored > 0 ? Math.round(sum / (float) scored) : ans.isEmpty() ? 0 : Math.round(right * 100f / ans.size());
        m.put("totalScore", total);
        m.put("perfScore", total);
        m.put("scoreLevel", MainPage.level(total));
        m.put("answers", list);
        Homework.addGold(st, s, gold, "完成故事 " + Homework.story(st, storyNo).getString("storyName"));
        results.put(storyNo, m);
        if (!a.getJSONArray("finishedStories").contains(storyNo)) {
            a.getJSONArray("finishedStories").add(storyNo);
        }
        return m;
    }

    /** 这一遍里第一个还没做完的故事，都做完时为 null。 */
    static String nextStory(JSONObject a) {
        for (Object no : a.getJSONArray("storyNos")) {
            if (!a.getJSONArray("finishedStories").contains(no)) {
                return String.valueOf(no);
            }
        }
        return null;
    }

    /**
     * 交这一遍：重做的故事替换上一遍的结果，其余故事沿用；算总分（答对比例 × 100）、对错总数和奖励，
     * 记成一条新的 submit，遍数加一。没有答案时回答“没有可提交的答案”。
     */
    static JSONObject submit(Store st, JSONObject s, JSONObject hw, JSONObject rec) {
        JSONObject a = rec.getJSONObject("attempt");
        if (a == null || a.getJSONArray("answers").isEmpty()) {
            throw new Api.Fail(Api.FAIL, "没有可提交的答案");
        }
        if (rec.getIntValue("redoTime") >= MAX_SUBMITS) {
            throw new Api.Fail(Api.FAIL, "已经提交过了");
        }
        JSONObject last = Homework.lastSubmit(rec);
        JSONObject stories = last == null ? new JSONObject(true) : (JSONObject) last.getJSONObject("stories").clone();
        JSONArray answers = new JSONArray();
        if (last != null) {
            for (Object o : last.getJSONArray("answers")) {
                if (!a.getJSONArray("storyNos").contains(((JSONObject) o).getString("storyNo"))) {
                    answers.add(o);
                }
            }
        }
        answers.addAll(a.getJSONArray("answers"));
        int bonus = 0;
        for (Object no : a.getJSONArray("storyNos")) {
            String storyNo = String.valueOf(no);
            JSONObject m = a.getJSONObject("storyResults") == null ? null : a.getJSONObject("storyResults").getJSONObject(storyNo);
            if (m == null) {
                JSONArray ans = Homework.answersOf(a, storyNo);
                if (ans.isEmpty()) {
                    continue;
                }
                m = finishStory(st, s, a, storyNo);
            }
            bonus += m.getIntValue("goldBeansReward");
            stories.put(storyNo, m);
        }
        int right = Homework.count(answers, true);
        int scored = 0;
        int scoreSum = 0;
        for (Object o : answers) {
            if (((JSONObject) o).containsKey("score")) {
                scored++;
                scoreSum += ((JSONObject) o).getIntValue("score");
            }
        }
        JSONObject sub = new JSONObject(true);
        sub.put("resultId", rec.getJSONArray("submits").isEmpty() ? rec.getIntValue("resultId") : st.nextId("resultId"));
        sub.put("redoTime", rec.getIntValue("redoTime"));
        sub.put("startTime", a.getString("startTime"));
        sub.put("submitTime", Store.now());
        sub.put("totalRightNum", right);
        sub.put("totalWrongNum", answers.size() - right);
        // 口语题按各题得分的平均分，选择题按答对比例
        sub.put("totalScore", scored > 0 ? Math.round(scoreSum / (float) scored) : Math.round(right * 100f / answers.size()));
        sub.put("perfScore", sub.getIntValue("totalScore"));
        sub.put("scoreLevel", MainPage.level(sub.getIntValue("totalScore")));
        sub.put("bonusGold", bonus);
        // 只有录音、没有对错和得分的作业要等老师批改
        boolean recordings = true;
        for (Object o : answers) {
            recordings &= ((JSONObject) o).getBooleanValue("recording");
        }
        sub.put("checkStatus", recordings ? "UnCheck" : "Scored");
        sub.put("stories", stories);
        sub.put("answers", answers);
        rec.getJSONArray("submits").add(sub);
        rec.put("redoTime", rec.getIntValue("redoTime") + 1);
        rec.remove("attempt");
        st.save();
        return sub;
    }
}
