/*
 * Holds a screen's width and height as two plain ints with getters and setters. Both read as 0
 * until set.
 */
package com.sylavia.homework_student.model;

//屏幕宽高(像素)
public class ScreenInfo {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
