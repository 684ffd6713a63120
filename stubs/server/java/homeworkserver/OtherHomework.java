/*
 * Registers shared handlers for the recording homework types, each under four routes. A homework's
 * questions are the questions of its stories joined in order, and the size of the attempt's
 * answers array is how many segments are done. upload stores the file and records an answer
 * through Yuke.answer for segment curWorkCount. If curWorkCount is outside 1 to the question
 * count, it uses the next segment instead, so with 3 questions and 1 answer it records segment 2.
 * create refuses to call Yuke.submit until the answers cover every question. voiced skips a
 * 44-byte header and reads little-endian 16-bit samples. It counts a recording as voiced when at
 * least 1% of the samples exceed 2000 in magnitude.
 */
package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 作业服务器替身的录音类作业部分：复述（HomeworkTypeRepeat）、自读（HomeworkTypeRecord）、
 * 录音问答（HomeworkTypeVoice）和情景对话（阅课里的自读）。作业的每道题是一段要录的音；
 * 能不能做、录到第几段、逐段上传录音、全部录完后生成作业结果（交这一遍，等老师批改），
 * 以及单独上传一段口语录音。
 */
class OtherHomework {

    static void register(Api api) {
        final Store st = api.store;

        Api.Handler allow = r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            if (Homework.overdue(hw)) {
                throw new Api.Fail(Api.FAIL, "作业已过截止时间");
            }
            JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
            st.save();
            return status(st, r.student, hw, Homework.attempt(st, rec));
        };
        api.on("/study/retellIsAllowDoQuestion", true, allow);
        api.on("/study/voiceIsAllowDoQuestion", true, allow);
        api.on("/study/selfReadingIsAllowDoQuestion", true, allow);
        api.on("/study/readSceneIsAllowDoQuestion", true, allow);

        // 生成作业结果：每段都录完上传了才能交这一遍
        Api.Handler create = r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
            JSONObject a = Homework.attempt(st, rec);
            if (a.getJSONArray("answers").size() < questions(st, hw).size()) {
                throw new Api.Fail(Api.FAIL, "还有录音没有上传，不能提交");
            }
            Yuke.submit(st, r.student, hw, rec);
            return null;
        };
        api.on("/study/createRetellHomeworkResult", true, create);
        api.on("/study/createVoiceHomeworkResult", true, create);
        api.on("/study/createSelfReadingHomeworkResult", true, create);
        api.on("/study/createReadSceneHomeworkResult", true, create);

        // 上传第 curWorkCount 段录音
        Api.Handler upload = r -> {
            JSONObject hw = Homework.get(st, r.need("homeworkId"));
            JSONObject rec = Homework.record(st, r.student, hw.get("homeworkId"));
            JSONObject a = Homework.attempt(st, rec);
            byte[] file = r.file();
            if (file == null || file.length == 0) {
                throw new Api.Fail(Api.FAIL, "没有收到录音");
            }
            JSONArray qs = questions(st, hw);
            int n = r.num("curWorkCount");
            if (n < 1 || n > qs.size()) {
                n = a.getJSONArray("answers").size() + 1;
            }
            if (n > qs.size()) {
                throw new Api.Fail(Api.FAIL, "录音已经全部上传，请提交");
            }
            JSONObject q = qs.getJSONObject(n - 1);
            String name = st.saveFile(file, ".mp3");
            JSONObject extra = new JSONObject(true);
            extra.put("oralAudio", "http://{host}/files/" + name);
            extra.put("answerAudioUrl", "{host}/files/" + name.substring(0, name.length() - 4));
            extra.put("recording", true);
            extra.put("summary", r.str("summary"));
            if (r.str("curSchedule") != null) {
                a.put("curSchedule", r.num("curSchedule"));
                a.put("totalSchedule", r.num("totalSchedule"));
            }
            Yuke.answer(a, Yueke.storyNoOf(q), q, true, extra);
            st.save();
            return status(st, r.student, hw, a);
        };
        api.onUser("/study/retellWorkSubmit", upload);
        api.onUser("/study/voiceWorkSubmit", upload);
        api.onUser("/study/selfReadingWorkSubmit", upload);
        api.onUser("/study/readSceneWorkSubmit", upload);

        // 单独上传一段口语录音，回答它的地址（OralBody 的样子）
        Api.Handler oral = r -> {
            byte[] file = r.file();
            if (file == null || file.length == 0) {
                throw new Api.Fail(Api.FAIL, "没有收到录音");
            }
            String name = st.saveFile(file, ".mp3");
            JSONObject b = new JSONObject(true);
            b.put("resourceId", st.nextId("resourceId"));
            b.put("downloadUrl", "http://{host}/files/" + name);
            b.put("md5sum", md5(file));
            b.put("questionText", r.str("summary"));
            b.put("homeworkId", r.num("homeworkId"));
            b.put("questionNo", r.str("questionNo"));
            JSONObject up = new JSONObject(true);
            up.put("resourceId", b.getIntValue("resourceId"));
            up.put("file", name);
            up.put("size", file.length);
            st.list("uploads").add(up);
            st.save();
            return b;
        };
        api.onUser("/study/uploadOralAudio", oral);
        api.onUser("/exam/uploadOralAudio", oral);

        // 试评一段录音：录到了说话声回答 1，没有（静音）回答 0
        api.onUser("/study/lanvatiaTest", r -> {
            byte[] file = r.file();
            if (file == null || file.length == 0) {
                throw new Api.Fail(Api.FAIL, "没有收到录音");
            }
            return voiced(file) ? 1 : 0;
        });
    }

    /** 16 位 PCM 的 WAV 里，响度超过阈值的采样占到百分之一以上时算是有说话声。 */
    static boolean voiced(byte[] wav) {
        int loud = 0;
        int samples = 0;
        for (int i = 44; i + 1 < wav.length; i += 2) {
            int v = (short) ((wav[i] & 0xff) | (wav[i + 1] << 8));
            samples++;
            if (Math.abs(v) > 2000) {
                loud++;
            }
        }
        return samples > 0 && loud * 100 >= samples;
    }

    /**
     * 老版页面整份提交时交来的录音：oralTextMap 里各段的 OralBody 或 oralAudios 里的 resourceId，
     * 都是先经 uploadOralAudio 传上来的，按顺序对应作业的各段。
     */
    static void takeOrals(Store st, JSONObject hw, JSONObject a, JSONObject result) {
        JSONArray ids = new JSONArray();
        if (result.getJSONArray("oralTextMap") != null) {
            for (Object o : result.getJSONArray("oralTextMap")) {
                ids.add(((JSONObject) o).get("resourceId"));
            }
        } else if (result.getJSONArray("oralAudios") != null) {
            ids.addAll(result.getJSONArray("oralAudios"));
        }
        JSONArray qs = questions(st, hw);
        for (int i = 0; i < ids.size() && i < qs.size(); i++) {
            JSONObject up = st.find("uploads", "resourceId", ids.get(i));
            if (up == null) {
                throw new Api.Fail(Api.FAIL, "没有这段录音：" + ids.get(i));
            }
            JSONObject q = qs.getJSONObject(i);
            JSONObject extra = new JSONObject(true);
            extra.put("oralAudio", "http://{host}/files/" + up.getString("file"));
            extra.put("recording", true);
            Yuke.answer(a, Yueke.storyNoOf(q), q, true, extra);
        }
    }

    static JSONArray questions(Store st, JSONObject hw) {
        JSONArray qs = new JSONArray();
        for (Object s : Homework.stories(st, hw)) {
            qs.addAll(((JSONObject) s).getJSONArray("questions"));
        }
        return qs;
    }

    /** 录到哪（FushuStatusBody 的样子）：recordStatus "0" 全部录完，"1" 还有要录的。 */
    static JSONObject status(Store st, JSONObject s, JSONObject hw, JSONObject a) {
        int total = questions(st, hw).size();
        int done = a.getJSONArray("answers").size();
        JSONObject b = new JSONObject(true);
        // 录音问答带回上次的播放位置和总长（毫秒），其余按段数
        b.put("curSchedule", a.containsKey("curSchedule") ? a.getIntValue("curSchedule") : done);
        b.put("totalSchedule", a.containsKey("totalSchedule") ? a.getIntValue("totalSchedule") : total);
        b.put("recordStatus", done >= total ? "0" : "1");
        b.put("studentId", s.getIntValue("userId"));
        b.put("homeworkId", hw.getIntValue("homeworkId"));
        b.put("nextRecord", Math.min(done + 1, total));
        b.put("queryCount", total);
        return b;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
