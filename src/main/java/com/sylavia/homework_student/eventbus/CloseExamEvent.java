/*
 * Parcelable event that carries one paper id. writeToParcel writes it as a single int and the
 * Parcel constructor reads that int back, so the two must stay in step. CREATOR is the hook
 * Android uses to rebuild the event.
 */
package com.sylavia.homework_student.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

public class CloseExamEvent implements Parcelable {

    public static final Creator<CloseExamEvent> CREATOR = new Creator<CloseExamEvent>() {
        @Override
        public CloseExamEvent createFromParcel(Parcel in) {
            return new CloseExamEvent(in);
        }

        @Override
        public CloseExamEvent[] newArray(int size) {
            return new CloseExamEvent[size];
        }
    };
    private int paperId;

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.paperId);
    }

    /**
     * Leaves paperId at 0 until setPaperId is called.
     */
    public CloseExamEvent() {
    }

    public CloseExamEvent(int paperId) {
        this.paperId = paperId;
    }

    protected CloseExamEvent(Parcel in) {
        this.paperId = in.readInt();
    }
}
