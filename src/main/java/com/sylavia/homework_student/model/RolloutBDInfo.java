/*
 * Serializable plain holder of public float height, width, x and y.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

public class RolloutBDInfo  implements Serializable {
    public float height;
    public float width;
    public float x;
    public float y;
}
