package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 作业服务器替身的口语作业部分：语音测评（voiceke，看图听问题录音回答）、自主阅读（selfread，朗读／复述
 * 短文）和扩展阅读（kuoread）。三种共用一套流程：金豆开关和做到哪、故事列表、付金豆、下载资源、
 * 逐题交录音和得分（得分由 App 上的语音评测给出；只交了录音文件时按录音长短给分）、跳过一题、
 * 整份提交、成绩单。答题录音存成文件，地址不带协议头和 .mp3（App 自己拼 "http://" 和 ".mp3"）。
 */
class Speaking {

    static void register(Api api) {
        final Store st = api.store;

        api.on("/study/queryVoiceGoldRecord", true, r -> goldQuery(st, r, "voiceAnswerProgress", false));
        api.on("/study/querySelfReadingGoldRecord", true, r -> goldQuery(st, r, "selfReadingAnswer", true));
        api.on("/expand/queryExpandGoldRecord", true, r -> goldQuery(st, r, "selfReadingAnswer", false));

        api.on("/study/getVoiceLessonStory", true, r -> Yuke.storyList(st, r, false));
        api.on("/expand/getExpandLessonStory", true, r -> Yuke.storyList(st, r, false));
        api.on("/study/getVoiceTestProgress", true, r -> Yuke.storyList(st, r, true));
        api.on("/expand/getExpandReadTestProgress", true, r -> Yuke.storyList(st, r, true));

        Api.Handler consume = r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
            JSONObject a = Yuke.startAttempt(st, r, hw, rec, r.p.getJSONArray("stoyIdList"));
            JSONObject b = new JSONObject(true);
            b.put("storyNo", a.getJSONArray("storyNos").getString(0));
            return b;
        };
        api.on("/study/consumeVoiceGoldBean", true, consume);
        api.on("/study/consumeSelfReadingGoldBean", true, consume);
        api.on("/expand/consumeExpandGoldBean", true, consume);

        api.on("/study/getAllDownloadResource", true, r -> resources(st, r, "voice"));
        api.on("/expand/getAllDownloadResource", true, r -> resources(st, r, "expand"));
        api.on("/study/getSelfReadingAllResource", true, r -> resources(st, r, "self"));
        api.on("/study/getVoiceStoryDetail", true, r -> {
            JSONObject story = Homework.story(st, r.need("storyNo"));
            return storyResource(st, null, story, 0, new int[]{0}, 0, "voice");
        });

        // 语音测评的下一道题（老版逐题做题页）
        Api.Handler next = r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject a = Homework.attempt(st, Homework.record(st, r.student, hw.get("homeworkId")));
            int sum = 0;
            for (Object no : a.getJSONArray("storyNos")) {
                sum += Homework.story(st, no).getJSONArray("questions").size();
            }
            int serial = 0;
            for (Object no : a.getJSONArray("storyNos")) {
                JSONObject story = Homework.story(st, no);
                for (Object o : story.getJSONArray("questions")) {
                    serial++;
                    if (!Yuke.answered(a, (JSONObject) o)) {
                        JSONObject q = question(st, story, (JSONObject) o, serial, sum, "voice");
                        q.put("answerStatus", false);
                        q.put("repeatCorrectAnswerUrl", q.getString("correctAnswerUrl"));
                        q.put("repeatIncorrectAnswerUrl", q.getString("incorrectAnswerUrl"));
                        st.save();
                        return q;
                    }
                }
            }
            throw new Api.Fail(Api.FAIL, "题目都已答完，请提交");
        };
        api.on("/study/startVoiceHomeworkTest", true, next);
        api.on("/study/startVoiceHomeworkTestV2", true, next);

        Api.Handler submit = r -> answer(st, r, false);
        api.onUser("/study/submitVoiceHomeworkTest", submit);
        api.onUser("/study/submitVoiceHomeworkTestV2", submit);
        api.on("/study/submitSelfReadingHomeworkTest", true, submit);
        api.on("/expand/submitExpandHomeworkTest", true, submit);
        Api.Handler finish = r -> answer(st, r, true);
        api.on("/study/finishVoiceHomeworkTest", true, finish);
        api.on("/study/finishSelfReadingHomeworkTest", true, finish);
        api.on("/expand/finishExpandHomeworkTest", true, finish);

        api.on("/study/submitVoiceHomeworkTestAll", true, r -> voiceResult(st, r.student, voiceReward(st, r.student, submitAll(st, r))));
        api.on("/study/getVoiceHomeworkResult", true, r -> voiceResult(st, r.student, Records.find(st, r)));
        api.on("/study/submitSelfReadingHomeworkTestAll", true, r -> selfResult(st, submitReading(st, r)));
        api.on("/study/getSelfReadingHomeworkResult", true, r -> selfResult(st, Records.find(st, r)));
        api.on("/expand/submitExpandHomeworkTestAll", true, r -> expandResult(st, submitReading(st, r)));
        api.on("/expand/getExpandReadHomeworkResult", true, r -> expandResult(st, Records.find(st, r)));

        // 语音测评中途：交一个故事（标记做完）和看一个故事的成绩
        api.on("/study/submitVoiceMidHomeworkStory", true, r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject a = Homework.attempt(st, Homework.record(st, r.student, hw.get("homeworkId")));
            JSONObject m = Yuke.finishStory(st, r.student, a, r.need("storyNo"));
            if (Yuke.nextStory(a) == null) {
                a.put("finished", true);
            }
            st.save();
            return storyScore(st, a, m);
        });
        api.on("/study/getVoiceMidHomeworkStory", true, r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
            JSONObject a = rec.getJSONObject("attempt");
            JSONObject m = a == null || a.getJSONObject("storyResults") == null ? null : a.getJSONObject("storyResults").getJSONObject(r.need("storyNo"));
            if (m == null) {
                JSONObject last = Homework.lastSubmit(rec);
                m = last == null ? null : last.getJSONObject("stories").getJSONObject(r.need("storyNo"));
                a = last;
            }
            if (m == null) {
                throw new Api.Fail(Api.FAIL, "这个故事还没有做完");
            }
            return storyScore(st, a, m);
        });

        api.on("/study/getVoiceStandardScore", true, r -> standard(st));
        // 语音评测引擎的联通测试：原样回答收到的参数
        api.on("/study/lanvatiaTest", false, r -> r.p);
    }

    static JSONObject standard(Store st) {
        JSONObject b = new JSONObject(true);
        b.put("standardScore", st.db.getJSONObject("goldRules").getIntValue("standardScore"));
        b.put("protectScore", st.db.getJSONObject("goldRules").getIntValue("protectScore"));
        return b;
    }

    /** 自主阅读作业的课列表（SelfReadStory 的样子）。 */
    static JSONArray selfReadLessons(Store st, Api.Req r, JSONObject hw) {
        JSONArray out = new JSONArray();
        for (Object o : Homework.lessons(st, hw)) {
            JSONObject group = (JSONObject) o;
            int gold = 0;
            int questions = 0;
            for (Object s : group.getJSONArray("stories")) {
                gold += ((JSONObject) s).getIntValue("goldBeansRequired");
                questions += ((JSONObject) s).getJSONArray("questions").size();
            }
            JSONObject l = new JSONObject(true);
            l.put("lessonProgressNo", group.getJSONObject("lesson").getString("lessonProgressNo"));
            l.put("lessonProgress", group.getJSONObject("lesson").getString("lessonProgress"));
            l.put("goldBeansRequired", gold);
            l.put("questionNum", questions);
            out.add(l);
        }
        return out;
    }

    /**
     * 付过金豆没有和做到哪。actionStatus：没作答 0，答到一半 1，一个故事做完、下一个还没开始 2，
     * 全部做完 3（自主阅读全部做完是 2）。progress 是最后答的一题（没答过时是第一题）。
     */
    static JSONObject goldQuery(Store st, Api.Req r, String progressKey, boolean selfRead) {
        JSONObject hw = Homework.get(st, r.need("homeworkId"));
        JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
        JSONObject a = rec.getJSONObject("attempt");
        JSONObject b = new JSONObject(true);
        b.put("goldStatus", a != null && a.getBooleanValue("paid"));
        int action = 0;
        JSONObject p = new JSONObject(true);
        if (a != null) {
            JSONArray answers = a.getJSONArray("answers");
            String next = Yuke.nextStory(a);
            if (next == null || a.getBooleanValue("finished")) {
                action = selfRead ? 2 : 3;
            } else if (!answers.isEmpty()) {
                // 扩读答到一半时 App 按 0 接着做（它的 1 什么也不做）
                action = Homework.answersOf(a, next).isEmpty() ? (selfRead ? 1 : 2) : r.path.startsWith("/expand/") ? 0 : 1;
            }
            JSONObject last = answers.isEmpty() ? null : answers.getJSONObject(answers.size() - 1);
            if (last != null) {
                p.put("score", last.getIntValue("score"));
                p.put("questionId", last.getIntValue("questionId"));
                p.put("questionNo", last.getString("questionNo"));
                p.put("storyNo", last.getString("storyNo"));
                p.put("answerAudioUrl", last.getString("answerAudioUrl") == null ? "" : last.getString("answerAudioUrl"));
                p.put("answerTime", last.getIntValue("answerTime"));
                p.put("scoreLevel", last.getString("scoreLevel"));
                p.put("perfScore", "voiceAnswerProgress".equals(progressKey) ? perf(last.getIntValue("score")) : last.getIntValue("score"));
                p.put("finish", true);
            } else {
                JSONObject story = Homework.story(st, a.getJSONArray("storyNos").get(0));
                JSONObject q = story.getJSONArray("questions").getJSONObject(0);
                p.put("score", 0);
                p.put("questionId", q.getIntValue("questionId"));
                p.put("questionNo", q.getString("questionNo"));
                p.put("storyNo", story.getString("storyNo"));
                p.put("answerAudioUrl", "");
                p.put("answerTime", 0);
                p.put("scoreLevel", "");
                p.put("perfScore", 0);
                p.put("finish", false);
            }
        }
        b.put("actionStatus", action);
        b.put(progressKey, p);
        st.save();
        return b;
    }

    /** 这一遍要下载的全部资源，三种各自的样子。 */
    static JSONObject resources(Store st, Api.Req r, String kind) {
        JSONObject hw = Homework.get(st, r.need("homeworkId"));
        JSONObject a = Homework.attempt(st, Homework.record(st, r.student, hw.get("homeworkId")));
        int sum = 0;
        for (Object no : a.getJSONArray("storyNos")) {
            sum += Homework.story(st, no).getJSONArray("questions").size();
        }
        int[] serial = {0};
        int storySerial = 0;
        JSONArray lessons = new JSONArray();
        JSONArray beans = new JSONArray();
        JSONArray questions = new JSONArray();
        JSONArray ids = new JSONArray();
        JSONObject lastLesson = null;
        for (Object no : a.getJSONArray("storyNos")) {
            JSONObject story = Homework.story(st, no);
            JSONObject lesson = Homework.lessonOf(st, no);
            JSONObject s = storyResource(st, a, story, ++storySerial, serial, sum, kind);
            JSONObject bean = new JSONObject(true);
            bean.put("serialNum", storySerial);
            bean.put("stroyId", story.getIntValue("storyId"));
            bean.put("stroyNo", story.getString("storyNo"));
            JSONArray qids = new JSONArray();
            JSONArray qs = s.getJSONArray("expand".equals(kind) ? "expandQuestionResourceList" : "voiceQuestionResourceList");
            for (Object qo : qs) {
                JSONObject q = (JSONObject) qo;
                JSONObject id = new JSONObject(true);
                id.put("questionKey", q.getIntValue("questionId"));
                id.put("questionValue", q.getIntValue("questionNum"));
                qids.add(id);
                questions.add(q);
            }
            ids.addAll(qids);
            bean.put("questionIds", qids);
            beans.add(bean);
            if (lastLesson == null || !lastLesson.getString("lessonProgressNo").equals(lesson.getString("lessonProgressNo"))) {
                lastLesson = new JSONObject(true);
                lastLesson.put("lessonProgressNo", lesson.getString("lessonProgressNo"));
                lastLesson.put("lessonProgress", lesson.getString("lessonProgress"));
                lastLesson.put("storyResourceList", new JSONArray());
                lessons.add(lastLesson);
            }
            lastLesson.getJSONArray("storyResourceList").add(s);
        }
        JSONObject b = new JSONObject(true);
        if ("self".equals(kind)) {
            b.put("questionSum", sum);
            b.put("selfReadingQuestionResourceList", questions);
            b.put("questionIds", ids);
        } else if ("expand".equals(kind)) {
            b.put("expandReadLessonResourceList", lessons);
            b.put("storyBeanResourceList", beans);
            b.put("questionSum", sum);
        } else {
            b.put("voiceLessonResourceList", lessons);
            b.put("storyBeanResourceList", beans);
            b.putAll(standard(st));
        }
        st.save();
        return b;
    }

    static JSONObject storyResource(Store st, JSONObject a, JSONObject story, int storySerial, int[] serial, int sum, String kind) {
        JSONObject lesson = Homework.lessonOf(st, story.getString("storyNo"));
        JSONObject s = new JSONObject(true);
        s.put("storyId", story.getIntValue("storyId"));
        s.put("storyNo", story.getString("storyNo"));
        s.put("storyName", story.getString("storyName"));
        s.put("summary", story.getString("summary"));
        s.put("imageId", story.getIntValue("storyId"));
        s.put("imageUrl", Homework.url(story.getString("image")));
        s.put("imageMd5", Homework.md5(story.getString("image")));
        s.put("goldBeansRequired", story.getIntValue("goldBeansRequired"));
        s.put("questionNum", story.getJSONArray("questions").size());
        s.put("serialNum", storySerial);
        s.put("serialnum", storySerial);
        s.put("lessonProgressNo", lesson.getString("lessonProgressNo"));
        s.put("lessonProgress", lesson.getString("lessonProgress"));
        JSONArray qs = new JSONArray();
        for (Object o : story.getJSONArray("questions")) {
            JSONObject q = question(st, story, (JSONObject) o, ++serial[0], sum, kind);
            q.put("finish", a != null && Yuke.answered(a, (JSONObject) o) ? 1 : 0);
            qs.add(q);
        }
        s.put("expand".equals(kind) ? "expandQuestionResourceList" : "voiceQuestionResourceList", qs);
        return s;
    }

    /** 一道口语题的资源（voiceQuestionResource / SelfReadQuestionResource / kuoQuestionResource）。 */
    static JSONObject question(Store st, JSONObject story, JSONObject q, int serial, int sum, String kind) {
        JSONObject x = new JSONObject(true);
        x.put("questionId", q.getIntValue("questionId"));
        x.put("questionNo", q.getString("questionNo"));
        x.put("storyNo", story.getString("storyNo"));
        x.put("questionNum", serial);
        x.put("questionSum", sum);
        x.put("stemAudioUrl", Homework.url(q.getString("stemAudio")));
        x.put("stemAudioMd5", Homework.md5(q.getString("stemAudio")));
        // 自读和扩读的标准答案就是要读的原文，App 直接拿它作评测的参考文本
        x.put("standardnswer", !"voice".equals(kind) ? q.getString("refText")
                : q.getJSONObject("standardAnswer") == null ? "" : q.getJSONObject("standardAnswer").toJSONString());
        x.put("integrityRate", q.getIntValue("integrityRate"));
        x.put("overallRate", q.getIntValue("overallRate"));
        x.put("hitWordRate", q.getIntValue("hitWordRate"));
        x.put("playTime", q.getIntValue("duration"));
        x.put("duration", q.getIntValue("duration"));
        x.put("content", q.getString("refText"));
        if ("voice".equals(kind)) {
            String cover = q.getJSONArray("covers") == null || q.getJSONArray("covers").isEmpty() ? story.getString("image")
                    : q.getJSONArray("covers").getJSONObject(0).getString("image");
            x.put("coverImgUrl", Homework.url(cover));
            x.put("coverImgMd5", Homework.md5(cover));
            x.put("answerAudioUrl", Homework.url(q.getString("answerAudio")));
            x.put("answerAudioMd5", Homework.md5(q.getString("answerAudio")));
            x.put("centralWord", q.getString("centralWord"));
            x.put("correctAnswerUrl", Homework.url(q.getString("correctAudio")));
            x.put("incorrectAnswerUrl", Homework.url(q.getString("incorrectAudio")));
            x.put("correctAnswerMd5", Homework.md5(q.getString("correctAudio")));
            x.put("incorrectAnswerMd5", Homework.md5(q.getString("incorrectAudio")));
        }
        return x;
    }

    /**
     * 交（finish=false）或跳过（finish=true）一题。交时带 score 等评测结果和录音（文件或已传的地址）；
     * 回答 nextQues／nextStory／finish，故事做完时带这个故事的成绩。
     */
    static JSONObject answer(Store st, Api.Req r, boolean skip) {
        JSONObject hw = Homework.get(st, r.need("homeworkId"));
        JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
        JSONObject a = rec.getJSONObject("attempt");
        if (a == null || !a.getBooleanValue("paid")) {
            throw new Api.Fail(Api.FAIL, "请先开始测评");
        }
        JSONObject q = Homework.question(st, hw, r.need("questionId"));
        String storyNo = r.str("storyNo") != null && !r.str("storyNo").isEmpty() && !"null".equals(r.str("storyNo"))
                ? r.str("storyNo") : Yueke.storyNoOf(q);
        if (!skip || !Yuke.answered(a, q)) {
            JSONObject extra = new JSONObject(true);
            int score = 0;
            String audio = r.str("answerAudioUrl");
            byte[] file = r.file();
            if (file != null) {
                String name = st.saveFile(file, ".mp3");
                audio = "{host}/files/" + name.substring(0, name.length() - 4);
                // 没带评测分时按录音长短给分：每秒 20 分（WAV/MP3 约 16 KB 一秒），最多 100
                score = Math.min(100, file.length / 16000 * 20);
            }
            if (r.str("score") != null && !skip) {
                score = r.num("score");
            }
            extra.put("score", skip ? 0 : score);
            extra.put("scoreLevel", r.str("scoreLevel") != null && !skip ? r.str("scoreLevel") : MainPage.level(skip ? 0 : score));
            extra.put("answerAudioUrl", audio);
            extra.put("integrity", r.num("integrity"));
            extra.put("overall", r.num("overall"));
            extra.put("hitRate", r.num("hitRate"));
            extra.put("hitWord", r.str("hitWord"));
            extra.put("answerTime", r.num("answerTime"));
            // 这道题交了几次（语音测评每题可以答两次）
            JSONObject before = answerOf(a, q);
            extra.put("times", skip ? 0 : 1 + (before == null ? 0 : before.getIntValue("times")));
            Yuke.answer(a, storyNo, q, !skip && score >= 60, extra);
        }
        JSONObject last = Homework.answersOf(a, storyNo).getJSONObject(Homework.answersOf(a, storyNo).size() - 1);
        JSONObject b = new JSONObject(true);
        b.put("score", last.getIntValue("score"));
        b.put("scoreLevel", last.getString("scoreLevel"));
        b.put("answerSecond", last.getIntValue("times") >= 2);
        b.put("perfScore", perf(last.getIntValue("score")));
        b.put("storyNo", storyNo);
        b.put("status", "nextQues");
        for (Object o : Homework.story(st, storyNo).getJSONArray("questions")) {
            if (!Yuke.answered(a, (JSONObject) o)) {
                st.save();
                return b;
            }
        }
        JSONObject m = r.path.startsWith("/expand/") || r.path.contains("SelfReading")
                ? finishReading(st, r.student, a, storyNo) : Yuke.finishStory(st, r.student, a, storyNo);
        b.put("voiceMidHomeworkResult", m);
        b.put("midHomeworkResult", m);
        String next = Yuke.nextStory(a);
        if (next == null) {
            a.put("finished", true);
            b.put("status", "finish");
        } else {
            b.put("status", "nextStory");
        }
        st.save();
        return b;
    }

    static JSONObject answerOf(JSONObject a, JSONObject q) {
        for (Object o : a.getJSONArray("answers")) {
            if (((JSONObject) o).getString("questionId").equals(q.getString("questionId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * 自读、扩读答完一章：等级按 App 的分档（readLevel），金豆按等级奖（Excellent 5 个，Good 3 个，
     * 其余没有，见扩读首页的说明）；重读这一章时只补差额，已奖的不收回。
     */
    static JSONObject finishReading(Store st, JSONObject s, JSONObject a, String storyNo) {
        JSONObject before = a.getJSONObject("storyResults") == null ? null : a.getJSONObject("storyResults").getJSONObject(storyNo);
        boolean again = a.getJSONArray("finishedStories").contains(storyNo);
        JSONObject m = Yuke.finishStory(st, s, a, storyNo);
        int paid = again ? (before == null ? 0 : before.getIntValue("goldBeansReward")) : m.getIntValue("goldBeansReward");
        String level = readLevel(m.getIntValue("totalScore"));
        int gold = Math.max(paid, "Excellent".equals(level) ? 5 : "Good".equals(level) ? 3 : 0);
        Homework.addGold(st, s, gold - paid, "完成故事 " + Homework.story(st, storyNo).getString("storyName"));
        m.put("scoreLevel", level);
        m.put("goldBeansReward", gold);
        return m;
    }

    /** 自读、扩读的成绩等级，和 App 成绩页的分档一样：85 Excellent，80 Good，76 Average，其余 Poor。 */
    static String readLevel(int score) {
        return score >= 85 ? "Excellent" : score >= 80 ? "Good" : score >= 76 ? "Average" : "Poor";
    }

    /**
     * 交整份自读或扩读，总成绩的等级按 readLevel。这一遍没有新的答案而已经交过时（首页“查看”
     * 也是交整份）回答交过的那一遍。
     */
    static JSONObject[] submitReading(Store st, Api.Req r) {
        JSONObject rec = Homework.record(st, r.student, Homework.get(st, r.need("homeworkId")).get("homeworkId"));
        JSONObject a = rec.getJSONObject("attempt");
        if ((a == null || a.getJSONArray("answers").isEmpty()) && Homework.lastSubmit(rec) != null) {
            return new JSONObject[]{rec, Homework.lastSubmit(rec)};
        }
        JSONObject[] found = submitAll(st, r);
        found[1].put("scoreLevel", readLevel(found[1].getIntValue("totalScore")));
        st.save();
        return found;
    }

    static JSONObject[] submitAll(Store st, Api.Req r) {
        JSONObject hw = Homework.get(st, r.need("homeworkId"));
        JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
        return new JSONObject[]{rec, Yuke.submit(st, r.student, hw, rec)};
    }

    /** 一个故事的成绩（StoryScoreItemInfo 的样子）。 */
    static JSONObject storyScore(Store st, JSONObject a, JSONObject m) {
        JSONObject b = new JSONObject(true);
        b.put("totalScore", m.getIntValue("totalScore"));
        b.put("goldBeansReward", m.getIntValue("goldBeansReward"));
        b.put("comment", comment(m.getIntValue("totalScore")));
        b.put("scoreLevel", m.getString("scoreLevel"));
        JSONArray list = new JSONArray();
        for (Object o : Homework.answersOf(a, m.getString("storyNo"))) {
            JSONObject i = answerItem((JSONObject) o);
            i.put("perfScore", perf(i.getIntValue("score")));
            list.add(i);
        }
        b.put("perfScore", perfSum(list));
        b.put("perfScoreAvg", String.valueOf(perfAvg(list)));
        b.put("answers", list);
        return b;
    }

    /** 一题的表现分（1～5）：85 分以上 5，70 以上 4，60 以上 3，其余 2，没得分 1。 */
    static int perf(int score) {
        return score >= 85 ? 5 : score >= 70 ? 4 : score >= 60 ? 3 : score > 0 ? 2 : 1;
    }

    static int perfSum(JSONArray answers) {
        int sum = 0;
        for (Object o : answers) {
            sum += perf(((JSONObject) o).getIntValue("score"));
        }
        return sum;
    }

    /** 平均表现分，保留一位小数。 */
    static double perfAvg(JSONArray answers) {
        return answers.isEmpty() ? 0 : Math.round(perfSum(answers) * 10.0 / answers.size()) / 10.0;
    }

    /**
     * 语音测评交卷的金豆奖励，按这一遍的平均表现分：3.3～5 分 10 个，2.6～3.2 分 7 个，1.9～2.5 分 4 个，
     * 更低不奖励。
     */
    static JSONObject[] voiceReward(Store st, JSONObject s, JSONObject[] found) {
        double avg = perfAvg(found[1].getJSONArray("answers"));
        int gold = avg >= 3.3 ? 10 : avg >= 2.6 ? 7 : avg >= 1.9 ? 4 : 0;
        Homework.addGold(st, s, gold, Homework.get(st, found[0].get("homeworkId")).getString("title") + " 表现奖励");
        found[1].put("bonusGold", found[1].getIntValue("bonusGold") + gold);
        st.save();
        return found;
    }

    static JSONObject answerItem(JSONObject x) {
        JSONObject i = new JSONObject(true);
        i.put("questionNo", x.getString("questionNo"));
        i.put("questionId", x.getIntValue("questionId"));
        i.put("score", x.getIntValue("score"));
        i.put("integrity", x.getIntValue("integrity"));
        i.put("overall", x.getIntValue("overall"));
        i.put("hitRate", x.getIntValue("hitRate"));
        i.put("hitWord", x.getString("hitWord"));
        i.put("answerTime", x.getIntValue("answerTime"));
        i.put("answerAudioUrl", x.getString("answerAudioUrl"));
        i.put("perfScore", x.getIntValue("score"));
        i.put("scoreLevel", x.getString("scoreLevel"));
        i.put("finish", true);
        return i;
    }

    static String comment(int score) {
        return score >= 85 ? "非常棒，继续保持！" : score >= 70 ? "不错，再接再厉！" : score >= 60 ? "还可以，多听多说会更好。" : "要多加练习哦。";
    }

    /** 语音测评成绩单（VoicekeCepingResultBody 的样子）。 */
    static JSONObject voiceResult(Store st, JSONObject s, JSONObject[] found) {
        JSONObject rec = found[0];
        JSONObject sub = found[1];
        JSONObject hw = Homework.get(st, rec.get("homeworkId"));
        JSONArray lessons = new JSONArray();
        for (Object o : Homework.lessons(st, hw)) {
            JSONObject group = (JSONObject) o;
            JSONArray stories = new JSONArray();
            for (Object so : group.getJSONArray("stories")) {
                JSONObject story = (JSONObject) so;
                JSONObject m = sub.getJSONObject("stories").getJSONObject(story.getString("storyNo"));
                if (m == null) {
                    continue;
                }
                JSONObject x = new JSONObject(true);
                x.put("storyNo", story.getString("storyNo"));
                x.put("storyName", story.getString("storyName"));
                x.put("score", m.getIntValue("totalScore"));
                x.put("scoreLevel", m.getString("scoreLevel"));
                x.put("perfScore", perfSum(Homework.answersOf(sub, story.getString("storyNo"))));
                x.put("goldBeans", m.getIntValue("goldBeansReward"));
                stories.add(x);
            }
            JSONObject l = new JSONObject(true);
            l.put("lessonProgressName", group.getJSONObject("lesson").getString("lessonProgress"));
            l.put("voiceStoryResults", stories);
            lessons.add(l);
        }
        JSONObject b = new JSONObject(true);
        b.put("resultId", sub.getIntValue("resultId"));
        b.put("comment", comment(sub.getIntValue("totalScore")));
        b.put("scoreLevel", sub.getString("scoreLevel"));
        b.put("perfScore", perfSum(sub.getJSONArray("answers")));
        b.put("perfScoreAvg", perfAvg(sub.getJSONArray("answers")));
        b.put("score", sub.getIntValue("totalScore"));
        b.put("goldBeansNum", sub.getIntValue("bonusGold"));
        b.put("redoTime", sub.getIntValue("redoTime"));
        b.put("lessonResults", lessons);
        return b;
    }

    /** 自主阅读成绩单（SelfReadResultItemInfo 的样子）。 */
    static JSONObject selfResult(Store st, JSONObject[] found) {
        JSONObject sub = found[1];
        JSONObject hw = Homework.get(st, found[0].get("homeworkId"));
        JSONArray list = new JSONArray();
        for (Object o : sub.getJSONArray("answers")) {
            JSONObject x = answerItem((JSONObject) o);
            x.put("content", Homework.question(st, hw, x.get("questionId")).getString("refText"));
            list.add(x);
        }
        JSONObject b = new JSONObject(true);
        b.put("resultId", sub.getIntValue("resultId"));
        b.put("remark", comment(sub.getIntValue("totalScore")));
        b.put("goldBeansNum", sub.getIntValue("bonusGold"));
        b.put("score", sub.getIntValue("totalScore"));
        b.put("scoreLevel", sub.getString("scoreLevel"));
        b.put("selfReadingResultList", list);
        return b;
    }

    /** 扩展阅读成绩单（KuoStoryScoreInfo.BodyBean 的样子）：每个故事一章。 */
    static JSONObject expandResult(Store st, JSONObject[] found) {
        JSONObject sub = found[1];
        JSONArray chapters = new JSONArray();
        for (String storyNo : sub.getJSONObject("stories").keySet()) {
            JSONObject m = sub.getJSONObject("stories").getJSONObject(storyNo);
            JSONArray items = new JSONArray();
            for (Object o : sub.getJSONArray("answers")) {
                if (storyNo.equals(((JSONObject) o).getString("storyNo"))) {
                    items.add(answerItem((JSONObject) o));
                }
            }
            JSONObject c = new JSONObject(true);
            c.put("storyNo", storyNo);
            c.put("expandTitle", Homework.story(st, storyNo).getString("storyName"));
            c.put("scoreLevel", m.getString("scoreLevel"));
            c.put("score", m.getIntValue("totalScore"));
            c.put("goldBeansNum", m.getIntValue("goldBeansReward"));
            c.put("expandReadResults", items);
            chapters.add(c);
        }
        JSONObject b = new JSONObject(true);
        b.put("resultId", sub.getIntValue("resultId"));
        b.put("score", sub.getIntValue("totalScore"));
        b.put("scoreLevel", sub.getString("scoreLevel"));
        b.put("goldBeansNum", sub.getIntValue("bonusGold"));
        b.put("remark", comment(sub.getIntValue("totalScore")));
        b.put("expandReadChapterResults", chapters);
        return b;
    }
}
