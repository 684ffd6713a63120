/*
 * Callbacks for a dialog's confirm and cancel actions.
 */
package com.sylavia.homework_student.Interface;

public interface OnDialogClickListener {
    void onConfirm();

    void onCancel();
}
