/*
 * Serializable option pairing a NewElement with a correct string. Java serialization writes the
 * element with it, so a non-null element must also be Serializable.
 */
package com.sylavia.homework_student.model.homework;

import java.io.Serializable;

public class NewOptions implements Serializable {
    private NewElement element;
    private String correct;

    public NewElement getElement() {
        return element;
    }

    public void setElement(NewElement element) {
        this.element = element;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }
}
