/*
 * Carries a String-to-Integer map as a Parcelable event. The map goes through the parcel with Java
 * serialization: writeSerializable on the way out and readSerializable with an unchecked cast on
 * the way in. Every key and value must therefore be serializable, and the read side yields a new
 * HashMap rather than the sender's instance.
 */
package com.sylavia.homework_student.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 通知所有下载线程转入等待Pause状态
 */
public class PauseThreadEvent implements Parcelable {

    private HashMap<String, Integer> map;

    public PauseThreadEvent(HashMap<String, Integer> map) {

        this.map = map;
    }

    public HashMap<String, Integer> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Integer> map) {
        this.map = map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.map);
    }

    protected PauseThreadEvent(Parcel in) {
        // The cast is unchecked, so a wrong payload type would only fail when an entry is used.
        this.map = (HashMap<String, Integer>) in.readSerializable();
    }

    public static final Creator<PauseThreadEvent> CREATOR = new Creator<PauseThreadEvent>() {
        @Override
        public PauseThreadEvent createFromParcel(Parcel in) {
            return new PauseThreadEvent(in);
        }

        @Override
        public PauseThreadEvent[] newArray(int size) {
            return new PauseThreadEvent[size];
        }
    };
}
