package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 作业服务器替身的学籍卡部分：学生每个学期一张学籍卡（数据里的 studentCards，老师写的内容），
 * 第 2 到第 8 页各回答卡上对应的一页（老师还没写的页回答空的）；第 2 页的班级取卡上的班级，
 * 第 3 页的总成绩由各课的分数加出来，第 5 页的名次按分数排，语课阅课都有时再加一页总成绩排行。
 */
class SchoolRoll {

    static void register(Api api) {
        final Store st = api.store;

        api.on("/studentExamType/listStudentCards", true, r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.findAll("studentCards", "userId", r.student.get("userId"))) {
                JSONObject c = (JSONObject) o;
                JSONObject i = new JSONObject(true);
                i.put("studentCardId", c.getIntValue("studentCardId"));
                i.put("termName", c.getString("termName"));
                i.put("className", c.getString("className"));
                out.add(i);
            }
            return out;
        });
        String[] pages = {"Second", "Third", "Fouth", "Fifth", "Sixth", "Seventh", "Eighth"};
        for (int i = 0; i < pages.length; i++) {
            final String key = "page" + (i + 2);
            api.on("/studentExamType/get" + pages[i] + "PageResult", true, r -> {
                JSONObject c = st.find("studentCards", "studentCardId", r.need("studentCardId"));
                if (c == null || c.getIntValue("userId") != r.student.getIntValue("userId")) {
                    throw new Api.Fail(Api.FAIL, "学籍卡不存在");
                }
                Object page = c.get(key);
                if (page == null) {
                    // 第 2、3、7 页是一个对象，其余是每课一项的列表
                    page = "page2".equals(key) || "page3".equals(key) || "page7".equals(key) ? new JSONObject() : new JSONArray();
                }
                if ("page2".equals(key)) {
                    JSONObject p = (JSONObject) ((JSONObject) page).clone();
                    p.put("className", c.getString("className"));
                    return p;
                }
                if ("page3".equals(key)) {
                    return report((JSONObject) page);
                }
                if ("page5".equals(key)) {
                    return ranks((JSONArray) page);
                }
                return page;
            });
        }
    }

    /** 期末成绩：总成绩是各课老师评分之和，一课都没评分时没有总成绩。 */
    private static JSONObject report(JSONObject page) {
        JSONObject p = (JSONObject) page.clone();
        JSONArray items = p.getJSONArray("reportItemSpecs");
        if (items == null) {
            items = new JSONArray();
            p.put("reportItemSpecs", items);
        }
        Double total = null;
        for (Object o : items) {
            Double score = ((JSONObject) o).getDouble("score");
            if (score != null) {
                total = (total == null ? 0 : total) + score;
            }
        }
        p.put("totalScore", total);
        return p;
    }

    /** 各课的排行按分数排名次；语课阅课都有时，把每人各课分数加起来的总成绩排行放在最前面。 */
    private static JSONArray ranks(JSONArray page) {
        JSONArray out = new JSONArray();
        Map<String, JSONObject> totals = new LinkedHashMap<>();
        for (Object o : page) {
            JSONObject lesson = (JSONObject) o;
            Records.rank(lesson.getJSONArray("gradeSpecs"), "score", "rank");
            for (Object g : lesson.getJSONArray("gradeSpecs")) {
                JSONObject s = (JSONObject) g;
                JSONObject t = totals.computeIfAbsent(s.getString("englishName"), n -> {
                    JSONObject x = new JSONObject(true);
                    x.put("className", s.getString("className"));
                    x.put("englishName", n);
                    x.put("score", 0.0);
                    return x;
                });
                t.put("score", t.getDoubleValue("score") + s.getDoubleValue("score"));
            }
        }
        if (page.size() > 1) {
            JSONArray specs = new JSONArray();
            specs.addAll(totals.values());
            Records.rank(specs, "score", "rank");
            JSONObject total = new JSONObject(true);
            total.put("lessonType", "total");
            total.put("gradeSpecs", specs);
            out.add(total);
        }
        out.addAll(page);
        return out;
    }
}
