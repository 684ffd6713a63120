/*
 * Dialog callback whose confirm passes a Boolean and a string, while cancel passes nothing.
 */
package com.sylavia.homework_student.Interface;

public interface OnDialogClickListenerGold {
    void onConfirm(Boolean digit, String verson);

    void onCancel();
}
