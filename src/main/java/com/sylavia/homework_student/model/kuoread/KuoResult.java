/*
 * Wraps a response made of a Header and a body list of lessons, and passes it between Android
 * components in a Parcel. Writing puts the header first and the lessons second, and the Parcel
 * constructor reads them in that same order. Each lesson in turn reads its own stories, so the
 * whole lesson and story tree travels in one Parcel.
 */
package com.sylavia.homework_student.model.kuoread;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

import java.util.List;

public class KuoResult implements Parcelable {
    //头文件
    private Header header;
    //故事集
    private List<KuoLesson> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<KuoLesson> getBody() {
        return body;
    }

    public void setBody(List<KuoLesson> body) {
        this.body = body;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        dest.writeTypedList(this.body);
    }

    public KuoResult() {
    }

    protected KuoResult(Parcel in) {
        // The class loader of KuoResult lets the Parcel find the Header class when it rebuilds the
        // header.
        this.header = in.readParcelable(KuoResult.class.getClassLoader());
        this.body = in.createTypedArrayList(KuoLesson.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KuoResult> CREATOR = new Parcelable.Creator<KuoResult>() {
        @Override
        public KuoResult createFromParcel(Parcel source) {
            return new KuoResult(source);
        }

        @Override
        public KuoResult[] newArray(int size) {
            return new KuoResult[size];
        }
    };
}
