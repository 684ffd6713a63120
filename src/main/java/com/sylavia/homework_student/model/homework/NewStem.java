/*
 * Serializable stem holding NewElement items and a playPoints map keyed by Double. A lookup finds
 * an entry only on an exactly equal key, so 1.0 misses an entry stored under 1.0000001.
 */
package com.sylavia.homework_student.model.homework;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NewStem implements Serializable {
    public HashMap<Double, Integer> playPoints;
    private List<NewElement> elements;

    public List<NewElement> getElements() {
        return elements;
    }

    public void setElements(List<NewElement> elements) {
        this.elements = elements;
    }

    public HashMap<Double, Integer> getPlayPoints() {
        return playPoints;
    }

    public void setPlayPoints(HashMap<Double, Integer> playPoints) {
        this.playPoints = playPoints;
    }
}
