/*
 * Pairs a Header with a list of ListAudiosBody entries and lets Android flatten the pair into a
 * Parcel and rebuild it through CREATOR. writeToParcel and the Parcel constructor share one order,
 * header then list, and must keep it.
 */
package com.sylavia.homework_student.model.lessonAudio;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

import java.util.ArrayList;

public class ListAudios implements Parcelable {
    private Header header;
    private ArrayList<ListAudiosBody> body;

    public ArrayList<ListAudiosBody> getBody() {
        return body;
    }

    public void setBody(ArrayList<ListAudiosBody> body) {
        this.body = body;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        // writeList tags each entry with its class name, so readList can rebuild ListAudiosBody
        // entries when it is given that class's loader.
        dest.writeList(this.body);
    }

    public ListAudios() {
    }

    protected ListAudios(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        // The list exists before readList fills it, so a body written as null comes back as an
        // empty list, not null.
        this.body = new ArrayList<ListAudiosBody>();
        in.readList(this.body, ListAudiosBody.class.getClassLoader());
    }

    public static final Creator<ListAudios> CREATOR = new Creator<ListAudios>() {
        @Override
        public ListAudios createFromParcel(Parcel source) {
            return new ListAudios(source);
        }

        @Override
        public ListAudios[] newArray(int size) {
            return new ListAudios[size];
        }
    };
}
