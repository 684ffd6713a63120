/*
 * Callbacks a download reports through: a thread finishing, progress, and a pause.
 */
package com.sylavia.homework_student.Interface;

import com.sylavia.homework_student.model.download.ThreadBean;

public interface DownloadCallBack {
    void threadDownLoadFinished(ThreadBean threadBean);

    void progressCallBack(int progress);

    void pauseCallBack(ThreadBean threadBean);

}
