/*
 * Holds a clientId string and a HomeWork object; declares no methods.
 */
package com.sylavia.homework_student.model.uploadHomework;

import com.sylavia.homework_student.model.homework.HomeWork;

public class Wrapper {

    private String clientId;
    private HomeWork homeworkDetail;

}
