/*
 * Callbacks for re-recording or submitting the item at a position, each with its text.
 */
package com.sylavia.homework_student.Interface;

public interface OnKuoAnswertimeClickListener {
    void onReVoiceAgain(int position, String text);
    void onSubmit(int position, String text);
}
