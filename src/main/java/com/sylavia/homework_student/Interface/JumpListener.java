/*
 * Callbacks for opening a screen class with a unit and lesson, optionally with a FushuStatusBody.
 */
package com.sylavia.homework_student.Interface;

import com.sylavia.homework_student.model.homework.FushuStatusBody;

public interface JumpListener {
    void start(Class cls, int unitId, String unitName, int lessonId);

    void startfushu(Class cls, int unitId, String unitName, int lessonId, FushuStatusBody body);
}
