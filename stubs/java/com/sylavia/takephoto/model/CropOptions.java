package com.sylavia.takephoto.model;

/**
 * Stand-in for the photo picker's crop settings (CropOptions): the aspect ratio of the crop and
 * the size of the cropped picture. The stand-in always crops with its own code (a centred crop of
 * that ratio, scaled to that size), which is what setWithOwnCrop(true) asks for.
 */
public class CropOptions {

    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;

    private CropOptions(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private int aspectX;
        private int aspectY;
        private int outputX;
        private int outputY;

        public Builder setAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            this.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            this.outputY = outputY;
            return this;
        }

        /**
         * 用自带的裁剪；替身只有自带的裁剪，所以这里不改变什么。
         */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions(aspectX, aspectY, outputX, outputY);
        }
    }
}
