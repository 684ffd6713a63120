/*
 * Holds one download thread's progress record, with a no-argument constructor for building it
 * field by field and a full constructor for building it in one call. All offsets and counts are
 * ints, so a file or range larger than Integer.MAX_VALUE bytes (about 2 GB) cannot be represented.
 */
package com.sylavia.homework_student.model.download;

import java.io.Serializable;

/**
 * 一个下载线程的记录（thread_info 表的一行）：负责 url 文件中 [start, end] 这段字节，
 * finished 为这段已下载的字节数，length 为整个文件的长度
 */
public class ThreadBean implements Serializable {
    private int id;
    private String url;
    private int length;
    /**
     * start and end are both inclusive: a range of 0 to 999 covers end - start + 1 = 1000 bytes,
     * so finished reaches 1000 when that range is complete.
     */
    private int start;
    private int end;
    /**
     * Counts bytes done within this thread's range rather than an absolute file offset; for a
     * range of 500 to 999 with finished 200, the bytes done are 500 to 699.
     */
    private int finished;

    public ThreadBean() {
    }

    /**
     * Parameters follow the field order, and every int position is easy to mix up with a
     * neighbour, for example start and end.
     */
    public ThreadBean(int id, String url, int length, int start, int end, int finished) {
        this.id = id;
        this.url = url;
        this.length = length;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
