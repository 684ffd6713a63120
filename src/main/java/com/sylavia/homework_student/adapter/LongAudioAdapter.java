/*
 * Declares LongAudioAdapter, a class with no fields or methods.
 */
package com.sylavia.homework_student.adapter;

public class LongAudioAdapter {
}
