/*
 * Tracks open activities in one process-wide stack so that screens can be closed one at a time,
 * all at once, or below the newest main screen. Screens are pushed when created and popped when
 * closed. finishBeforeMain relies on that order and treats lower indexes as older screens.
 */
package com.sylavia.homework_student.utils;

import android.app.Activity;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理：BaseActivity 创建时入栈，返回或关闭时出栈
 */
public class MyActivityManager {
    private static MyActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private MyActivityManager() {
    }

    public static synchronized MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    /**
     * 入栈
     */
    public void pushOneActivity(Activity activity) {
        // Removing first keeps each activity in the stack at most once and moves a re-pushed
        // activity to the top.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * 出栈并关闭界面
     *
     * @param anim true 时使用返回动画（从左滑入）
     */
    public void popOneActivity(Activity activity, boolean anim) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
        if (anim) {
            // overridePendingTransition only takes effect right after finish, so it has to stay
            // after the finish call.
            activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    public boolean has(Activity activity) {
        return activityStack.contains(activity);
    }

    /**
     * 关闭栈中所有界面
     */
    public void finishAllActivity() {
        // Iterating over a copy lets the stack change during the finish calls without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 关闭最上面的首页之下的所有界面（启动、登录等）
     */
    public void finishBeforeMain() {
        // Stays -1 when the stack holds no MainActivity, so the second loop then does nothing.
        int mainIndex = -1;
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i) instanceof MainActivity) {
                mainIndex = i;
                break;
            }
        }
        // Walks downward so that each removal leaves the lower, unvisited indexes unchanged. For
        // example, the stack [Splash, Login, Main] gives mainIndex 2 and removes index 1, then
        // index 0.
        for (int i = mainIndex - 1; i >= 0; i--) {
            Activity activity = activityStack.remove(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
