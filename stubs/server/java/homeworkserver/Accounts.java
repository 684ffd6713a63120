package homeworkserver;

import com.alibaba.fastjson.JSONObject;

/**
 * 作业服务器替身的账号部分：手机号查状态、短信验证码、登录（密码或验证码）、注册、设置／修改／找回密码、
 * 图形验证码、退出登录和版本信息。短信验证码每次新生成，打印在日志里，也可用 HomeworkServer.lastSmsCode 读。
 */
class Accounts {

    static void register(Api api) {
        final Store st = api.store;

        // 手机号是否已有密码：0 老用户去输密码，1 新用户（同时发出验证码）去输验证码
        api.on("/student/checkLoginStatus", false, r -> {
            String mobile = r.need("mobile");
            JSONObject s = st.find("students", "mobile", mobile);
            JSONObject b = new JSONObject(true);
            if (s != null && s.getString("password") != null) {
                b.put("status", 0);
                b.put("msg", "老用户");
                b.put("smsRecordId", 0);
            } else {
                b.put("status", 1);
                b.put("msg", "验证码已发送");
                b.put("smsRecordId", st.sendSms(mobile));
            }
            return b;
        });

        api.on("/sms/sendAuthCode", false, r -> sms(st, r.need("mobile"), "验证码已发送"));

        api.on("/student/getAuthCodeForRegister", false, r -> {
            String mobile = r.need("mobile");
            JSONObject s = st.find("students", "mobile", mobile);
            if (s != null && s.getString("password") != null) {
                throw new Api.Fail(Api.FAIL, "该手机号已注册，请直接登录");
            }
            return sms(st, mobile, "验证码已发送");
        });

        api.on("/student/getAuthCodeFoPwd", false, r -> {
            String mobile = r.need("mobile");
            if (st.find("students", "mobile", mobile) == null) {
                throw new Api.Fail(Api.FAIL, "该手机号未注册");
            }
            return sms(st, mobile, "验证码已发送");
        });

        // 核对验证码（注册和找回密码共用），返回这个手机号的学生，没有就新建
        api.on("/student/registerNext", false, r -> {
            String mobile = r.need("mobile");
            checkSms(st, mobile, r.str("smsCode"));
            JSONObject b = new JSONObject(true);
            b.put("userId", studentFor(st, mobile).getIntValue("userId"));
            st.save();
            return b;
        });

        api.on("/student/registerSetPwd", false, r -> {
            JSONObject s = byUserId(st, r);
            s.put("password", checkPassword(r.str("password")));
            st.save();
            return null;
        });

        api.on("/student/verifyOriginPwd", false, r -> {
            JSONObject s = byUserId(st, r);
            String pwd = r.str("password");
            if (pwd == null || !pwd.equals(s.getString("password"))) {
                throw new Api.Fail(Api.FAIL, "原密码不正确");
            }
            return null;
        });

        // 老版注册：手机号、验证码、姓名、班级、密码一次交齐
        api.on("/student/register", false, r -> {
            String mobile = r.need("mobile");
            checkSms(st, mobile, r.str("smsCode"));
            JSONObject s = studentFor(st, mobile);
            if (r.str("name") != null) {
                s.put("studentName", r.str("name"));
            }
            if (r.str("classId") != null && st.find("classes", "classId", r.str("classId")) != null) {
                s.put("classId", r.num("classId"));
            }
            s.put("password", checkPassword(r.str("password")));
            return login(st, s);
        });

        // authType "0"：手机号 + 短信验证码（没有账号就开一个）；其他：手机号 + 密码
        api.on("/student/newLogin", false, r -> {
            String mobile = r.need("mobile");
            JSONObject s;
            if ("0".equals(r.str("authType"))) {
                checkSms(st, mobile, r.str("smsCode"));
                s = studentFor(st, mobile);
            } else {
                s = st.find("students", "mobile", mobile);
                if (s == null) {
                    throw new Api.Fail(Api.FAIL, "该手机号未注册");
                }
                String pwd = r.str("password");
                if (pwd == null || !pwd.equals(s.getString("password"))) {
                    throw new Api.Fail(Api.FAIL, "密码错误");
                }
            }
            if (r.str("jpushId") != null) {
                s.put("jpushId", r.str("jpushId"));
            }
            // 记下登录的设备：有的上传请求只带 clientId
            if (r.str("clientId") != null) {
                s.put("clientId", r.str("clientId"));
            }
            return login(st, s);
        });

        api.on("/student/logout", false, r -> {
            JSONObject s = byUserId(st, r);
            s.remove("token");
            st.save();
            return null;
        });

        // 图形验证码：一张写着 4 位数字的 PNG
        api.on("/student/getVerifyCode", false, r -> new Api.Raw(Api.Static.png("code" + r.str("time"), 120, 44, st.randomDigits(4)), "image/png"));

        api.on("/student/getVersionInfo", false, r -> st.db.getJSONObject("version"));

        api.on("/student/ping", false, r -> "pong");
    }

    private static JSONObject sms(Store st, String mobile, String msg) {
        JSONObject b = new JSONObject(true);
        b.put("smsRecordId", st.sendSms(mobile));
        b.put("msg", msg);
        return b;
    }

    private static void checkSms(Store st, String mobile, String code) {
        if (!st.checkSms(mobile, code)) {
            throw new Api.Fail(Api.FAIL, "验证码错误");
        }
    }

    private static String checkPassword(String pwd) {
        // 老版页面要 6 到 16 位，设置密码页要 8 到 22 位字母加数字：两者都收
        if (pwd == null || pwd.length() < 6 || pwd.length() > 22) {
            throw new Api.Fail(Api.FAIL, "密码须为6到22位");
        }
        return pwd;
    }

    static JSONObject byUserId(Store st, Api.Req r) {
        JSONObject s = st.find("students", "userId", r.str("userId"));
        if (s == null) {
            throw new Api.Fail(Api.FAIL, "没有这个学生");
        }
        return s;
    }

    /** 这个手机号的学生；没有时开一个新账号，放进数据里的第一个班。 */
    private static JSONObject studentFor(Store st, String mobile) {
        JSONObject s = st.find("students", "mobile", mobile);
        if (s == null) {
            s = new JSONObject(true);
            s.put("userId", st.nextId("userId"));
            s.put("mobile", mobile);
            s.put("studentName", "同学" + mobile.substring(Math.max(0, mobile.length() - 4)));
            s.put("classId", st.list("classes").getJSONObject(0).getIntValue("classId"));
            s.put("goldBeans", 0);
            st.list("students").add(s);
            Store.log("新学生 " + s);
        }
        return s;
    }

    /** 发新 token（之前的 token 随之失效），回答登录结果。 */
    private static JSONObject login(Store st, JSONObject s) {
        s.put("token", st.token());
        st.save();
        JSONObject token = new JSONObject(true);
        token.put("value", s.getString("token"));
        JSONObject b = new JSONObject(true);
        b.put("userId", s.getIntValue("userId"));
        b.put("token", token);
        b.put("mobile", s.getString("mobile"));
        b.put("studentName", s.getString("studentName"));
        b.put("classId", s.getIntValue("classId"));
        return b;
    }
}
