/*
 * Carries one int network-state code as an event. Parcel support writes and reads only that int,
 * in the same order.
 */
package com.sylavia.homework_student.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络状态变化：0 Wi-Fi，1 手机流量，3 无网络
 */
public class NetworkEvent implements Parcelable {
    /**
     * The codes listed on the class are 0, 1 and 3 with no 2, so check each value on its own
     * rather than testing a range.
     */
    private int type;

    public NetworkEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    protected NetworkEvent(Parcel in) {
        this.type = in.readInt();
    }

    public static final Creator<NetworkEvent> CREATOR = new Creator<NetworkEvent>() {
        @Override
        public NetworkEvent createFromParcel(Parcel in) {
            return new NetworkEvent(in);
        }

        @Override
        public NetworkEvent[] newArray(int size) {
            return new NetworkEvent[size];
        }
    };
}
