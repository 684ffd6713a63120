/*
 * Carries the time left in an exam countdown as one long, posted once per tick. As a Parcelable it
 * writes and reads only that long.
 */
package com.sylavia.homework_student.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考试倒计时每一跳：剩余毫秒数
 */
public class ExamCountDownEvent implements Parcelable {
    /**
     * Milliseconds, not seconds: for example 90000 means one minute thirty seconds left.
     */
    private long millisUntilFinished;

    public ExamCountDownEvent(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
    }

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    public void setMillisUntilFinished(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.millisUntilFinished);
    }

    protected ExamCountDownEvent(Parcel in) {
        // Must read exactly what writeToParcel wrote, which is a single long.
        this.millisUntilFinished = in.readLong();
    }

    public static final Creator<ExamCountDownEvent> CREATOR = new Creator<ExamCountDownEvent>() {
        @Override
        public ExamCountDownEvent createFromParcel(Parcel in) {
            return new ExamCountDownEvent(in);
        }

        @Override
        public ExamCountDownEvent[] newArray(int size) {
            return new ExamCountDownEvent[size];
        }
    };
}
