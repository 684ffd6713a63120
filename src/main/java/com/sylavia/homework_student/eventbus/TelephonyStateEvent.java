/*
 * Parcelable event that carries a phone-call state as one int, which writeToParcel and the Parcel
 * constructor move as a single int. The constants give 0 for an incoming call and 1 for idle.
 * Neither the constructor nor the setter checks the value, so any int can travel in the event.
 */
package com.sylavia.homework_student.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

public class TelephonyStateEvent implements Parcelable {
    /**
     * These ints are the raw values sent through the parcel, so receivers should compare against
     * these constants.
     */
    public static final int PHONE_STATE_COMING = 0;
    public static final int PHONE_STATE_IDLE = 1;
    private int phoneState;

    public TelephonyStateEvent(int phoneState) {

        this.phoneState = phoneState;
    }

    public int getPhoneState() {
        return phoneState;
    }

    public void setPhoneState(int phoneState) {
        this.phoneState = phoneState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.phoneState);
    }

    protected TelephonyStateEvent(Parcel in) {
        this.phoneState = in.readInt();
    }

    public static final Creator<TelephonyStateEvent> CREATOR = new Creator<TelephonyStateEvent>() {
        @Override
        public TelephonyStateEvent createFromParcel(Parcel in) {
            return new TelephonyStateEvent(in);
        }

        @Override
        public TelephonyStateEvent[] newArray(int size) {
            return new TelephonyStateEvent[size];
        }
    };
}
