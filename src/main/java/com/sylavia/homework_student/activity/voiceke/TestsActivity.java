/*
 * Drives a "grab the mic" button: a rippling circle that, when tapped, shows a ring progress bar
 * filling over about three seconds. A click sets a busy flag, resets the ring and starts a
 * background thread that posts 100 empty messages 30 ms apart. The handler on the main thread
 * turns each message into one step of progress. The busy flag, the shared progress counter and the
 * ring's completion listener tie these together: only that listener clears the flag and counter
 * and hides the ring, which is what lets a later tap start again.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.RingProgressBar;
import com.sylavia.homework_student.widget.RippleLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TestsActivity extends Activity {
    private static final int MSG_GET_VOLUME = 0x1001;
    private RippleLayout rippleLayout;
    private RingProgressBar mRingProgressBar2;
    private RelativeLayout rl_qiangmai;
    private MyTextView tv_qiangmai_qu;
    /**
     * True from a tap until the ring's completion listener resets it; while it is true, further
     * taps are only reported to analytics.
     */
    private boolean isruning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tests);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        rl_qiangmai = (RelativeLayout) findViewById(R.id.rl_qiangmai);
        rippleLayout = (RippleLayout) findViewById(R.id.rl_rippleLayout);
        mRingProgressBar2 = (RingProgressBar) findViewById(R.id.progress_bar_2);
        tv_qiangmai_qu = (MyTextView) findViewById(R.id.tv_qiangmai_qu);
        tv_qiangmai_qu.setText("去抢麦");
        mRingProgressBar2.setVisibility(View.INVISIBLE);
        rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //动画点击过程中防止再次点击
                if (isruning) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Set before the thread starts so that a quick second tap already sees it.
                isruning = true;
                mRingProgressBar2.setVisibility(View.VISIBLE);
                // The ripple stops while the ring fills and is restarted by the handler when
                // progress reaches 80.
                rippleLayout.stopRippleAnimation();
                mRingProgressBar2.setProgress(0);
                tv_qiangmai_qu.setText("抢麦中");
                mRingProgressBar2.setRingProgressColor(getResources().getColor(R.color.qiangmai_cricle));
                mRingProgressBar2.setRingColor(getResources().getColor(R.color.qiangmai_wavbg));

                // 100 messages at 30 ms each gives about 3 s of updates; only the handler touches
                // views. An interrupt skips that step's message and the loop carries on.
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 100; i++) {
                            try {
                                Thread.sleep(30);
                                mHandler1.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                thread.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rippleLayout.startRippleAnimation();
    }

    /**
     * Shared across taps; it starts at 0 and only the completion listener resets it.
     */
    private int progress = 0;
    /**
     * Created on the main thread with the activity, so handleMessage runs there and may update
     * views.
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            // sendEmptyMessage(0) delivers what == 0, which is the value tested here.
            if (msg.what == 0x000) {
                // Values above 100 are ignored.
                if (progress > 100) {
                } else {
                    progress++;
                    // For example, the 80th message arrives about 2.4 s after the tap and restarts
                    // the ripple while the ring is still filling.
                    if (progress == 80) {
                        rippleLayout.startRippleAnimation();
                    }
                    mRingProgressBar2.setProgress(progress);
                    // The listener is replaced on every step, and each instance performs the same
                    // reset.
                    mRingProgressBar2.setOnProgressListener(new RingProgressBar.OnProgressListener() {

                        @Override
                        public void progressToComplete() {
                            mRingProgressBar2.setProgress(0);
                            mRingProgressBar2.setRingProgressColor(getResources().getColor(R.color.qiangmai_cricle));
                            mRingProgressBar2.setRingColor(getResources().getColor(R.color.qiangmai_wavbg));
                            progress = 0;
                            isruning = false;
                            mRingProgressBar2.setVisibility(View.INVISIBLE);
                            tv_qiangmai_qu.setText("去抢麦");
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops progress messages still queued so they do not reach the views of a destroyed
        // activity.
        mHandler1.removeCallbacksAndMessages(null);
        if (rippleLayout.isRippleAnimationRunning()) {
            rippleLayout.stopRippleAnimation();
        }

    }
}
