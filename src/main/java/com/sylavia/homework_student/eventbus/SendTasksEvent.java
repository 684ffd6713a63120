/*
 * Parcelable event that carries a list of DownloadTask objects. writeList writes each element
 * through Parcel's generic value writer, so every task must be a type Parcel can write. The Parcel
 * constructor reads them into a new ArrayList using DownloadTask's class loader, so a receiver
 * always gets an ArrayList even if the sender used another List type.
 */
package com.sylavia.homework_student.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.thread.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 待执行的Tasks
 */
public class SendTasksEvent implements Parcelable {

    private List<DownloadTask> tasks;

    public SendTasksEvent(List<DownloadTask> tasks) {
        this.tasks = tasks;
    }

    public List<DownloadTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<DownloadTask> tasks) {
        this.tasks = tasks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.tasks);
    }

    protected SendTasksEvent(Parcel in) {
        this.tasks = new ArrayList<DownloadTask>();
        // DownloadTask's class loader is needed here so Parcel can resolve that class when it
        // recreates each element.
        in.readList(this.tasks, DownloadTask.class.getClassLoader());
    }

    public static final Parcelable.Creator<SendTasksEvent> CREATOR = new Parcelable.Creator<SendTasksEvent>() {
        @Override
        public SendTasksEvent createFromParcel(Parcel source) {
            return new SendTasksEvent(source);
        }

        @Override
        public SendTasksEvent[] newArray(int size) {
            return new SendTasksEvent[size];
        }
    };
}
