/*
 * Single callback carrying an English text, a Chinese text, a type and the current index.
 */
package com.sylavia.homework_student.Interface;

public interface OnVoiceReportDetailCallbackListener {
    void onCallback(String english, String chinese, int type, int currentIndex);
}
