/*
 * A Parcelable with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip always produces a new empty instance. Any field added later must be
 * written and read in both places, in the same order.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 短文录音作答的元素. 调用方只把它作为 ShortAudio 的一部分传递, 不读取其中的内容.
 */
public class AudioElement implements Parcelable {

    public AudioElement() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected AudioElement(Parcel in) {
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * final.
     */
    public static final Parcelable.Creator<AudioElement> CREATOR = new Parcelable.Creator<AudioElement>() {
        @Override
        public AudioElement createFromParcel(Parcel source) {
            return new AudioElement(source);
        }

        @Override
        public AudioElement[] newArray(int size) {
            return new AudioElement[size];
        }
    };
}
