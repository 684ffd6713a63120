/*
 * Dialog callbacks: onDis, plus confirm and cancel.
 */
package com.sylavia.homework_student.Interface;

public interface OnDialogClickListener2 {
    public void onDis();
    public void onConfirm();
    public void onCancel();
}
