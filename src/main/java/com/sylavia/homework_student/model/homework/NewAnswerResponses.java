/*
 * Serializable answer response pairing a correct string with a NewResponse. Serializing it also
 * serializes a non-null response, so that object must be Serializable too.
 */
package com.sylavia.homework_student.model.homework;

import java.io.Serializable;

public class NewAnswerResponses implements Serializable {
    private String correct;
    private NewResponse response;

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public NewResponse getResponse() {
        return response;
    }

    public void setResponse(NewResponse response) {
        this.response = response;
    }
}
