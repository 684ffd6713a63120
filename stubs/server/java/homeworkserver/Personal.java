/*
 * Registers handlers for the profile, settings and sharing pages. An uploaded avatar goes into
 * "uploads" under a new resourceId, and updateProfile later turns a headImgId into that file's
 * URL. updateProfile also accepts passwords of 6 to 16 characters only. Feedback and parent
 * messages are appended with a new id and the current time. The gold-record list is built newest
 * first by inserting each record at index 0. Sharing a resultId for the first time records the
 * share and adds the shareReward gold. Later shares of the same resultId return goldNum 0.
 * shareCenter totals only the gold records whose reason is the share reason.
 */
package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 作业服务器替身的个人中心和设置部分：个人信息、上传头像和换头像、意见反馈（设置里的和作业的）、
 * 金豆记录、告诉家长、分享（分享内容、分享得金豆、分享记录）。
 */
class Personal {

    static void register(Api api) {
        final Store st = api.store;

        api.on("/profile/getProfile", true, r -> MainPage.profile(st, r.student));

        // 上传头像图片，回答资源号；换头像用 updateProfile 带 headImgId
        api.onUser("/profile/uploadHeadImg", r -> {
            byte[] file = r.file();
            if (file == null || file.length == 0) {
                throw new Api.Fail(Api.FAIL, "没有收到图片");
            }
            String name = st.saveFile(file, ".jpg");
            JSONObject up = new JSONObject(true);
            up.put("resourceId", st.nextId("resourceId"));
            up.put("file", name);
            up.put("size", file.length);
            st.list("uploads").add(up);
            st.save();
            JSONObject b = new JSONObject(true);
            b.put("resourceId", up.getLongValue("resourceId"));
            b.put("downloadUrl", "http://{host}/files/" + name);
            return b;
        });
        api.on("/profile/updateProfile", true, r -> {
            if (r.str("headImgId") != null) {
                JSONObject up = st.find("uploads", "resourceId", r.str("headImgId"));
                if (up == null) {
                    throw new Api.Fail(Api.FAIL, "头像图片不存在");
                }
                r.student.put("headImgUrl", "http://{host}/files/" + up.getString("file"));
            }
            if (r.str("password") != null) {
                if (r.str("password").length() < 6 || r.str("password").length() > 16) {
                    throw new Api.Fail(Api.FAIL, "密码须为6到16位");
                }
                r.student.put("password", r.str("password"));
            }
            st.save();
            return MainPage.profile(st, r.student);
        });

        api.on("/profile/addFeedback", true, r -> {
            String content = r.str("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Api.Fail(Api.FAIL, "请输入反馈内容");
            }
            JSONObject f = (JSONObject) r.p.clone();
            f.remove("token");
            f.put("feedbackId", st.nextId("feedbackId"));
            f.put("time", Store.now());
            st.list("feedback").add(f);
            st.save();
            return null;
        });

        api.on("/profile/sendMessageToParent", true, r -> {
            JSONObject spec = r.p.getJSONObject("messageSpec");
            String content = spec == null ? r.str("content") : spec.getString("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Api.Fail(Api.FAIL, "请输入要告诉家长的话");
            }
            JSONObject m = new JSONObject(true);
            m.put("id", st.nextId("parentMessageId"));
            m.put("userId", r.student.getIntValue("userId"));
            m.put("messageType", r.str("messageType"));
            m.put("content", content);
            m.put("time", Store.now());
            st.list("parentMessages").add(m);
            st.save();
            return null;
        });

        // 金豆记录，新的在前
        api.on("/profile/listGoldBeansRecords", true, r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.findAll("goldRecords", "userId", r.student.get("userId"))) {
                JSONObject g = (JSONObject) o;
                JSONObject i = new JSONObject(true);
                i.put("transactionId", g.getIntValue("id"));
                i.put("studentId", g.getIntValue("userId"));
                i.put("actionType", g.getIntValue("amount") > 0 ? "Reward" : "Consume");
                i.put("amount", g.getIntValue("amount"));
                i.put("actionDay", g.getString("time"));
                i.put("desc", g.getString("reason"));
                out.add(0, i);
            }
            return out;
        });

        // 分享：可分享的成绩单内容、分享后得金豆（每份成绩单一次）、分享记录和金豆数
        api.on("/share/getHomeworTestShareContent", true, r -> {
            JSONObject[] found = Records.find(st, r);
            JSONObject hw = Homework.get(st, found[0].get("homeworkId"));
            JSONObject b = new JSONObject(true);
            b.put("homeworkId", hw.getIntValue("homeworkId"));
            b.put("resultId", found[1].getIntValue("resultId"));
            b.put("addressUrl", "http://{host}/share/" + found[1].getIntValue("resultId") + ".html");
            b.put("title", r.student.getString("studentName") + "的" + hw.getString("title") + "成绩单");
            b.put("scoreLevel", found[1].getString("scoreLevel"));
            b.put("score", found[1].getIntValue("totalScore"));
            b.put("shareType", hw.getString("otherType"));
            b.put("headImgUrl", r.student.getString("headImgUrl"));
            b.put("experiencePrice", 0);
            b.put("signNum", 0);
            b.put("englishName", r.student.getString("englishName"));
            b.put("studentName", r.student.getString("studentName"));
            return b;
        });
        Api.Handler share = r -> {
            JSONObject[] found = Records.find(st, r);
            JSONObject b = new JSONObject(true);
            int gold = 0;
            if (st.find("shares", "resultId", found[1].get("resultId")) == null) {
                JSONObject s = new JSONObject(true);
                s.put("resultId", found[1].getIntValue("resultId"));
                s.put("userId", r.student.getIntValue("userId"));
                s.put("shareTime", Store.now());
                st.list("shares").add(s);
                gold = st.db.getJSONObject("goldRules").getIntValue("shareReward");
                Homework.addGold(st, r.student, gold, "分享成绩单");
                st.save();
            }
            b.put("shareStatus", true);
            b.put("goldNum", gold);
            return b;
        };
        api.on("/share/shareHomeworkTest", true, share);
        // 成绩页问要不要显示分享按钮：这份作业有成绩（可分享的成绩单）时为 true
        api.on("/share/shareButton", true, r -> {
            Records.find(st, r);
            return true;
        });
        api.on("/share/getShareGoldbeanNum", true, r -> shareCenter(st, r.student));
        api.on("/share/getShareGoldbeans", true, r -> shareCenter(st, r.student));
        api.on("/share/*", false, r -> {
            JSONObject s = st.find("shares", "resultId", r.path.replaceAll("\\D", ""));
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>成绩单</h3><p>"
                    + (s == null ? "没有这份成绩单" : "分享于 " + s.getString("shareTime")) + "</p></body></html>";
            return new Api.Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }

    static JSONObject shareCenter(Store st, JSONObject s) {
        JSONArray mine = st.findAll("shares", "userId", s.get("userId"));
        int gold = 0;
        for (Object o : st.findAll("goldRecords", "userId", s.get("userId"))) {
            if ("分享成绩单".equals(((JSONObject) o).getString("reason"))) {
                gold += ((JSONObject) o).getIntValue("amount");
            }
        }
        JSONArray specs = new JSONArray();
        for (Object o : mine) {
            JSONObject i = new JSONObject(true);
            i.put("mobile", s.getString("mobile"));
            i.put("shareTime", ((JSONObject) o).getString("shareTime"));
            specs.add(i);
        }
        JSONObject b = new JSONObject(true);
        b.put("shareHomeworkNum", mine.size());
        b.put("goldNum", gold);
        b.put("payNum", 0);
        b.put("signNum", 0);
        b.put("shareStudentSpecs", specs);
        return b;
    }
}
