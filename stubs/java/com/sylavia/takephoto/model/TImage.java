package com.sylavia.takephoto.model;

/**
 * Stand-in for the photo picker's picture (TImage): the path of the cropped picture and of its
 * compressed copy (null when compression is off).
 */
public class TImage {

    private final String originalPath;
    private final String compressPath;

    private TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public static TImage of(String originalPath, String compressPath) {
        return new TImage(originalPath, compressPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
