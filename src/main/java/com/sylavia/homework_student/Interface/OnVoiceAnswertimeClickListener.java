/*
 * Callbacks to re-record or submit the item at a position, and to replay voice for a given layout.
 */
package com.sylavia.homework_student.Interface;

import android.widget.RelativeLayout;

public interface OnVoiceAnswertimeClickListener {
    void onReVoiceAgain(int position);
    void onReplayVoice(RelativeLayout biaoqian);
    void onSubmit(int position);
}
