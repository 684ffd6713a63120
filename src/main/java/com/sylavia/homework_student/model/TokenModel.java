/*
 * Carries a token value with its creation and expiry stamps and moves them through a Parcel. All
 * three are kept as raw strings, with no parsing or expiry check here. The serialized order is
 * value, createAt, expireAt, which differs from declaration order, so the writer and the Parcel
 * constructor have to stay in step.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenModel implements Parcelable {

    private String createAt;
    private String value;
    private String expireAt;

    public TokenModel() {
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TokenModel{" +
                "createAt='" + createAt + '\'' +
                ", value='" + value + '\'' +
                ", expireAt='" + expireAt + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // value leads the stream even though createAt is declared first. Because all three are
        // plain strings, reading createAt first would silently swap the values rather than fail.
        dest.writeString(this.value);
        dest.writeString(this.createAt);
        dest.writeString(this.expireAt);
    }

    protected TokenModel(Parcel in) {
        this.value = in.readString();
        this.createAt = in.readString();
        this.expireAt = in.readString();
    }

    public static final Creator<TokenModel> CREATOR = new Creator<TokenModel>() {
        @Override
        public TokenModel createFromParcel(Parcel source) {
            return new TokenModel(source);
        }

        @Override
        public TokenModel[] newArray(int size) {
            return new TokenModel[size];
        }
    };
}
