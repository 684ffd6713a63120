package homeworkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 作业服务器替身的数据存储：整份数据是一个 JSON 文档，起点是 stubs/server/data.json，
 * 每次改动后写到数据目录的 store.json；上传的文件放在数据目录的 files/ 下。
 */
class Store {

    final File dataDir;
    /** 本服务的 "主机:端口/mobile"，数据里的 {host} 在回答时换成它。 */
    final String host;
    final JSONObject db;
    private final Random random = new Random();

    Store(File dataDir, String host) throws IOException {
        this.dataDir = dataDir;
        this.host = host;
        new File(dataDir, "files").mkdirs();
        File saved = new File(dataDir, "store.json");
        File source = saved.isFile() ? saved : findDataFile();
        db = JSON.parseObject(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        log("数据来自 " + source.getAbsolutePath());
    }

    /** 找随服务带的 data.json：系统属性 homework.data，或当前目录／类所在目录往上的 stubs/server/data.json。 */
    private static File findDataFile() {
        String prop = System.getProperty("homework.data");
        if (prop != null) {
            return new File(prop);
        }
        File f = new File("stubs/server/data.json");
        if (f.isFile()) {
            return f;
        }
        try {
            File dir = new File(HomeworkServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                f = new File(dir, "stubs/server/data.json");
                if (f.isFile()) {
                    return f;
                }
            }
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("找不到 stubs/server/data.json（可用 -Dhomework.data=路径 指定）");
    }

    void save() {
        try {
            Files.write(new File(dataDir, "store.json").toPath(),
                    JSON.toJSONString(db, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    JSONArray list(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            db.put(name, a);
        }
        return a;
    }

    JSONObject map(String name) {
        JSONObject o = db.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            db.put(name, o);
        }
        return o;
    }

    /** name 表里 key 等于 value 的第一项（按字符串比较），没有时为 null。 */
    JSONObject find(String name, String key, Object value) {
        for (Object o : list(name)) {
            JSONObject j = (JSONObject) o;
            if (String.valueOf(j.get(key)).equals(String.valueOf(value))) {
                return j;
            }
        }
        return null;
    }

    JSONArray findAll(String name, String key, Object value) {
        JSONArray r = new JSONArray();
        for (Object o : list(name)) {
            JSONObject j = (JSONObject) o;
            if (String.valueOf(j.get(key)).equals(String.valueOf(value))) {
                r.add(j);
            }
        }
        return r;
    }

    /** 新编号：每种编号各自从 data.json 的 nextIds 里接着数。 */
    int nextId(String kind) {
        JSONObject ids = map("nextIds");
        int id = ids.containsKey(kind) ? ids.getIntValue(kind) : 5001;
        ids.put(kind, id + 1);
        return id;
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
    }

    /** 生成并记下发给 mobile 的短信验证码，返回这次发送的 smsRecordId。验证码打印在日志里。 */
    int sendSms(String mobile) {
        String code = randomDigits(6);
        int recordId = nextId("smsRecordId");
        JSONObject sms = new JSONObject(true);
        sms.put("code", code);
        sms.put("smsRecordId", recordId);
        map("sms").put(mobile, sms);
        save();
        log("短信 -> " + mobile + "：验证码 " + code + "（smsRecordId " + recordId + "）");
        return recordId;
    }

    String lastSmsCode(String mobile) {
        JSONObject sms = map("sms").getJSONObject(mobile);
        return sms == null || sms.getBooleanValue("used") ? null : sms.getString("code");
    }

    /** 核对验证码；对了就用掉（同一个验证码不能再用）。 */
    boolean checkSms(String mobile, String code) {
        String sent = lastSmsCode(mobile);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        map("sms").getJSONObject(mobile).put("used", true);
        return true;
    }

    /** 把上传的内容存成 files/ 下的文件，返回它的名字。 */
    String saveFile(byte[] data, String ext) {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + nextId("file") + ext;
        try {
            Files.write(new File(new File(dataDir, "files"), name).toPath(), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return name;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String nowMin() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static void log(String msg) {
        System.out.println("[homework-server] " + msg);
    }
}
