/*
 * Holds the app's custom permission name for JPush messages as a constant.
 */
package com.sylavia.homework_student;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.sylavia.homework_student.permission.JPUSH_MESSAGE";
    }
}
