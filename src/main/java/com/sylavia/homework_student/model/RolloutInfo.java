/*
 * Serializable plain holder of public float height and width, plus a url string.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

public class RolloutInfo implements Serializable {
    public float height;
    public float width;
    public String url;
}
