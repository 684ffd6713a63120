/*
 * Holds one answer response: a correct string plus a nested Response, which must itself be
 * Parcelable. writeToParcel flattens the two, and CREATOR rebuilds them through the protected
 * Parcel constructor.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerResponses implements Parcelable {
    private String correct;
    private Response response;

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // correct goes first and response second. The Parcel constructor reads in this exact
        // order, so any added value must be written and read at the same position in both places.
        dest.writeString(this.correct);
        dest.writeParcelable(this.response, flags);
    }
    public AnswerResponses() {
    }

    protected AnswerResponses(Parcel in) {
        this.correct = in.readString();
        this.response = in.readParcelable(Response.class.getClassLoader());
    }

    public static final Creator<AnswerResponses> CREATOR = new Creator<AnswerResponses>() {
        @Override
        public AnswerResponses createFromParcel(Parcel source) {
            return new AnswerResponses(source);
        }

        @Override
        public AnswerResponses[] newArray(int size) {
            return new AnswerResponses[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
