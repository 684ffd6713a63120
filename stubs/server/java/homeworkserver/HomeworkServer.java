package homeworkserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 作业服务器的替身（真正的服务器拿不到）：在本机回环地址上回答 App 经 HttpUtil 访问的全部路径。
 * 数据从 stubs/server/data.json 起步，随 App 提交的内容改变，存到启动时给的数据目录里。
 * 测试和启动命令把 start 返回的根地址放进系统属性 homework.root。
 */
public class HomeworkServer {

    private static HttpServer server;
    private static Store store;

    /**
     * 在给定端口（0 = 任一空闲端口）启动，返回 App 的根地址，如 "http://127.0.0.1:8090/mobile"。
     * dataDir 里已有 store.json 时接着用它，否则从 data.json 重新开始。
     */
    public static synchronized String start(int port, File dataDir) {
        if (server != null) {
            stop();
        }
        // 另一个 Robolectric 沙箱（另一个类加载器）里启动的替身还占着端口时，先停掉它
        Object other = System.getProperties().get(HomeworkServer.class.getName());
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            System.getProperties().put(HomeworkServer.class.getName(), server);
            String host = "127.0.0.1:" + server.getAddress().getPort() + Api.ROOT;
            store = new Store(dataDir, host);
            Api api = new Api(store);
            Accounts.register(api);
            MainPage.register(api);
            Yuke.register(api);
            Yueke.register(api);
            Speaking.register(api);
            OtherHomework.register(api);
            Exams.register(api);
            Records.register(api);
            Personal.register(api);
            SchoolRoll.register(api);
            Older.register(api);
            Api.Static.register(api);
            server.createContext("/", api);
            server.start();
            return "http://" + host;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            store = null;
        }
    }

    /** 最近一次发给这个手机号的短信验证码（短信网关在外面，测试读不到日志时用它），没有时为 null。 */
    public static synchronized String lastSmsCode(String mobile) {
        return store == null ? null : store.lastSmsCode(mobile);
    }

    /** 替身此刻的整份数据（测试经它改数据，比如版本信息），没启动时为 null。 */
    public static synchronized JSONObject data() {
        return store == null ? null : store.db;
    }

    /** java homeworkserver.HomeworkServer 端口 [数据目录] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dir = new File(args.length > 1 ? args[1] : "target/homework-server-data");
        System.out.println(start(port, dir));
    }
}
