package homeworkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 作业服务器替身的学籍卡部分：学生每个学期一张学籍卡（数据里的 studentCards，老师写的内容），
 * 第 2 到第 8 页各回答卡上对应的一页；第 3 页的总分由各项分数加出来，第 5 页的名次按分数排。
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
                if ("page3".equals(key)) {
                    JSONObject p = (JSONObject) ((JSONObject) page).clone();
                    int total = 0;
                    for (Object o : p.getJSONArray("reportItemSpecs")) {
                        total += ((JSONObject) o).getIntValue("score");
                    }
                    p.put("totalScore", total);
                    return p;
                }
                if ("page5".equals(key)) {
                    for (Object o : (JSONArray) page) {
                        Records.rank(((JSONObject) o).getJSONArray("gradeSpecs"), "score", "rank");
                    }
                }
                return page;
            });
        }
    }
}
