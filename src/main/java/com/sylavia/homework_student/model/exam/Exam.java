/*
 * Pairs a response header with an ExamBody describing one exam sitting, and moves both through an
 * Android Parcel. The sample above the fields shows the response shape the two fields mirror. The
 * header is written and read first, then the body.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

public class Exam implements Parcelable {

    /**
     * header : {"status":200,"title":null,"errMsg":null,"logId":"U20212231140827457zqe2judiv"}
     * body : {"paperId":80,"examPlanId":82,"questionNos":["28736233","28736231","28736229","28736227"],"storyNos":null,"timeLimitInMin":5,"startTime":"2017-12-27 21:40:00","endTime":"2017-12-27 21:45:00","examType":"APP"}
     */

    private Header header;
    private ExamBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ExamBody getBody() {
        return body;
    }

    public void setBody(ExamBody body) {
        this.body = body;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }

    public Exam() {
    }

    protected Exam(Parcel in) {
        // Each readParcelable call passes the class loader of the expected type, so the framework
        // can resolve the class name that writeParcelable stored. The two reads must stay in write
        // order.
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.readParcelable(ExamBody.class.getClassLoader());
    }

    public static final Parcelable.Creator<Exam> CREATOR = new Parcelable.Creator<Exam>() {
        @Override
        public Exam createFromParcel(Parcel source) {
            return new Exam(source);
        }

        @Override
        public Exam[] newArray(int size) {
            return new Exam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
