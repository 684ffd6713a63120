/*
 * Holds scoring output for a read-aloud attempt: three integer scores, an audio URL and a per-word
 * list of VoiceKeyResultWorlds. The class only stores what callers set, so unset ints read as 0
 * and the URL and list read as null.
 */
package com.sylavia.homework_student.model.selfread;

import com.sylavia.homework_student.model.voiceTest.VoiceKeyResultWorlds;

import java.io.Serializable;
import java.util.List;

public class SelfReadKeyResult implements Serializable {

    /**
     * KeyPointScore
     */
    private int KeyPointScore;
    /**
     * fluency : 1
     * integrity : 1
     * listWords
     */

    private int fluency;
    private int integrity;
    private String audioUrl;
    /**
     * listWords
     */
    private List<VoiceKeyResultWorlds> listWords;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getKeyPointScore() {
        return KeyPointScore;
    }

    /**
     * The field name starts with a capital letter, so the assignment needs no this prefix. If the
     * field is renamed to match the parameter without adding this, the line assigns the parameter
     * to itself and the field never changes.
     */
    public void setKeyPointScore(int keyPointScore) {
        KeyPointScore = keyPointScore;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }


    public List<VoiceKeyResultWorlds> getListWords() {
        return listWords;
    }

    public void setListWords(List<VoiceKeyResultWorlds> listWords) {
        this.listWords = listWords;
    }
}
