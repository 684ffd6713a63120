/*
 * Wraps a Header and a HomeWorkBody as one Parcelable object. writeToParcel stores the header and
 * then the body as nested Parcelables. The Parcel constructor rebuilds them in the same order,
 * using each class's own loader.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeWork implements Parcelable {
    private  com.sylavia.homework_student.model.Header header;
    private  HomeWorkBody body;

    public  HomeWork(){

    }

    public  com.sylavia.homework_student.model.Header getHeader() {
        return header;
    }

    public void setHeader(com.sylavia.homework_student.model.Header header) {
        this.header = header;
    }

    public HomeWorkBody getBody() {
        return body;
    }

    public void setBody(HomeWorkBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Prints body before header and relies on each part's toString. HomeWorkBody defines none,
        // so the body prints as its class name and hash code.
        return "HomeWork{" +
                "body=" + body +
                ", header=" + header +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }

    protected HomeWork(Parcel in) {
        // Each readParcelable must line up with the matching writeParcelable. A header or body
        // written as null reads back as null.
        this.header = in.readParcelable(com.sylavia.homework_student.model.Header.class.getClassLoader());
        this.body = in.readParcelable(HomeWorkBody.class.getClassLoader());
    }

    public static final Creator<HomeWork> CREATOR = new Creator<HomeWork>() {
        @Override
        public HomeWork createFromParcel(Parcel source) {
            return new HomeWork(source);
        }

        @Override
        public HomeWork[] newArray(int size) {
            return new HomeWork[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
