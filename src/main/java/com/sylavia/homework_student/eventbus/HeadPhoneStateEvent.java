/*
 * Parcelable event that carries a headphone state as one int, which is written and read back as a
 * single int. The two constants name the connect and disconnect values, but the constructor and
 * setter accept any int, so receivers should compare against the constants rather than assume only
 * those two values occur.
 */
package com.sylavia.homework_student.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

public class HeadPhoneStateEvent implements Parcelable {
    /**
     * The values 0 and 1 are what go through the parcel, so changing them changes how older
     * parcels are read.
     */
    public static final int HEADPHONE_STATE_CONNECT = 0;
    public static final int HEADPHONE_STATE_DISCONNECT = 1;
    private int headPhoneState;

    public HeadPhoneStateEvent(int headPhoneState) {
        this.headPhoneState = headPhoneState;
    }

    public int getHeadPhoneState() {
        return headPhoneState;
    }

    public void setHeadPhoneState(int headPhoneState) {
        this.headPhoneState = headPhoneState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.headPhoneState);
    }

    protected HeadPhoneStateEvent(Parcel in) {
        this.headPhoneState = in.readInt();
    }

    public static final Creator<HeadPhoneStateEvent> CREATOR = new Creator<HeadPhoneStateEvent>() {
        @Override
        public HeadPhoneStateEvent createFromParcel(Parcel in) {
            return new HeadPhoneStateEvent(in);
        }

        @Override
        public HeadPhoneStateEvent[] newArray(int size) {
            return new HeadPhoneStateEvent[size];
        }
    };
}
