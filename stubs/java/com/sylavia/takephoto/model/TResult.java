package com.sylavia.takephoto.model;

/**
 * Stand-in for the photo picker's result (TResult): the picture one pick or capture produced
 * (null when it failed).
 */
public class TResult {

    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
