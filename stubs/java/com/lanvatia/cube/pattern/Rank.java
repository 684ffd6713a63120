package com.lanvatia.cube.pattern;

/**
 * Stand-in for the speech-evaluation engine's score scale (Rank): the full mark the scores are
 * given on.
 */
public enum Rank {
    /** 百分制 */
    rank100(100);

    private final int fullMark;

    Rank(int fullMark) {
        this.fullMark = fullMark;
    }

    public int getFullMark() {
        return fullMark;
    }
}
