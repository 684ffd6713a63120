/*
 * Groups one lesson's name with its list of per-story results. The list is stored and returned by
 * reference without copying and stays null until set, so a lesson without results may hold either
 * null or an empty list.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;
import java.util.List;

public class VoicekeCepinglessonResults implements Serializable{
    private String lessonProgressName;
    private List<VoicekeCepinglesson_voiceStoryResults> voiceStoryResults;

    public String getLessonProgressName() {
        return lessonProgressName;
    }

    public void setLessonProgressName(String lessonProgressName) {
        this.lessonProgressName = lessonProgressName;
    }

    public List<VoicekeCepinglesson_voiceStoryResults> getVoiceStoryResults() {
        return voiceStoryResults;
    }

    public void setVoiceStoryResults(List<VoicekeCepinglesson_voiceStoryResults> voiceStoryResults) {
        this.voiceStoryResults = voiceStoryResults;
    }
}
