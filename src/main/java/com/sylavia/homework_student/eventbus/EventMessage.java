/*
 * Pairs an int type code with an untyped payload for download events. Receivers choose how to cast
 * object according to type. Parcel support writes the int first and then the payload, and the
 * Parcel constructor reads them back in that same order.
 */
package com.sylavia.homework_student.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 录音下载的消息，object 为对应的 ListAudiosBody：
 * 1 初始化完成（已取得文件长度），2 下载结束（完成或中断，任务移出下载列表），3 下载进度
 */
public class EventMessage implements Parcelable {
    private int type;
    /**
     * Declared as Object, so the compiler cannot check that a payload matches its type code; each
     * receiver casts it.
     */
    private Object object;

    public EventMessage(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue 只能写 Parcel 支持的类型，object 需是 Parcelable 或 Serializable
        dest.writeInt(this.type);
        dest.writeValue(this.object);
    }

    protected EventMessage(Parcel in) {
        this.type = in.readInt();
        // Passing this class's loader lets readValue rebuild app classes in the payload; a null
        // loader would use the framework loader, which cannot load them.
        this.object = in.readValue(getClass().getClassLoader());
    }

    public static final Creator<EventMessage> CREATOR = new Creator<EventMessage>() {
        @Override
        public EventMessage createFromParcel(Parcel in) {
            return new EventMessage(in);
        }

        @Override
        public EventMessage[] newArray(int size) {
            return new EventMessage[size];
        }
    };
}
