/*
 * Carries the story-selection reply, a Header plus a list of Lesson groups, and can be passed as a
 * Parcel. For that, Header must be Parcelable and Lesson must expose a CREATOR. The header is
 * written with writeParcelable and read back through Header's class loader. The list goes through
 * writeTypedList and createTypedArrayList, so it always comes back as an ArrayList, or null if it
 * was written as null.
 */
package com.sylavia.homework_student.model.stoylist;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

import java.util.List;

/**
 * 在线测评选故事页的返回数据: 按课程进度分组的故事列表
 */
public class Result implements Parcelable {

    private Header header;
    private List<Lesson> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<Lesson> getBody() {
        return body;
    }

    public void setBody(List<Lesson> body) {
        this.body = body;
    }

    public Result() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        dest.writeTypedList(this.body);
    }

    protected Result(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.createTypedArrayList(Lesson.CREATOR);
    }

    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
