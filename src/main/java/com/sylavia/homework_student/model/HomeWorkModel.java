/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.sylavia.homework_student.model;

public class HomeWorkModel {
}
