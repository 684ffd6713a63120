/*
 * Bundles a response header and a Detail body into one Parcelable, so an update-check result can
 * be passed between Android components. writeToParcel and the Parcel constructor both handle the
 * header first, then the body.
 */
package com.sylavia.homework_student.model.apkupdate;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

public class VersionInfo implements Parcelable {

    private Detail body;
    private Header header;

    public Detail getBody() {
        return body;
    }

    public void setBody(Detail body) {
        this.body = body;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each child's class name ahead of its data, and a null child is
        // written as a null marker that readParcelable turns back into null.
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }

    public VersionInfo() {
    }

    protected VersionInfo(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.readParcelable(Detail.class.getClassLoader());
    }

    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
