/*
 * Response for a single story's assessment score: the common Header plus one StoryScoreItemInfo
 * body, stored as given with no validation.
 */
package com.sylavia.homework_student.model.voiceTest;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 语音测评单个故事成绩返回结果
 */
public class StoryScoreInfo implements Serializable {
    private Header header;
    private StoryScoreItemInfo body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public StoryScoreItemInfo getBody() {
        return body;
    }

    public void setBody(StoryScoreItemInfo body) {
        this.body = body;
    }
}
