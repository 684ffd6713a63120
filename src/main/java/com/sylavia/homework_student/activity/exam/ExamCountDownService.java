/*
 * Runs the exam time limit in the background and closes the exam when it runs out. The first start
 * with a positive time extra starts a countdown. When it ends, or at once when the time is zero or
 * missing, closeExam shows a clock dialog and waits three seconds. It then posts a CloseExamEvent
 * with the paper id and stops the service.
 */
package com.sylavia.homework_student.activity.exam;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.eventbus.CloseExamEvent;

import org.greenrobot.eventbus.EventBus;

public class ExamCountDownService extends Service {

  private CountDownTimer mCountDownTimer;
  private AlertDialog dialog;

  @Nullable @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {

    // Only the start that creates a timer counts; later starts are ignored while the timer exists,
    // and a null intent does nothing.
    if(mCountDownTimer == null){
      if(intent != null){
        long time = intent.getLongExtra("time", 0);
        final int paperId = intent.getIntExtra("paperId", 0);
        if(time>0){
          // time is in seconds: 90 gives a 90000 ms countdown that ticks once a second.
          mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override public void onTick(long millisUntilFinished) {
              Log.i("time",String.valueOf(millisUntilFinished / 1000));
            }

            @Override public void onFinish() {
              closeExam(paperId);
            }
          };
          mCountDownTimer.start();
        } else{
          closeExam(paperId);
        }
      }
    }
    return super.onStartCommand(intent,flags,startId);
  }

  private void closeExam(final int paperId){
    //dialog
    showDialog();

    //倒计时3秒
    new CountDownTimer(3000,1000){

      @Override public void onTick(long millisUntilFinished) {
        Log.i("开始考试倒计时",millisUntilFinished+"");
      }

      @Override public void onFinish() {

        dialog.dismiss();
        EventBus.getDefault().post(new CloseExamEvent(paperId));
        stopSelf();
      }
    }.start();
  }

  private void showDialog() {
    dialog = new AlertDialog.Builder(this).create();
    // The system alert window type lets the dialog show from a service, which has no activity
    // window of its own.
    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    // Set after show() so that this layout replaces the dialog's own content.
    dialog.getWindow().setContentView(R.layout.toast_clock);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels only the main timer; a closing countdown that has already started keeps running.
    if(mCountDownTimer != null){
      mCountDownTimer.cancel();
      mCountDownTimer = null;
    }
  }
}
