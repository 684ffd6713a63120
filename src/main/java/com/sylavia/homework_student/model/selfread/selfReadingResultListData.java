/*
 * An empty class with no fields, no methods and no Serializable marker.
 */
package com.sylavia.homework_student.model.selfread;

public  class  selfReadingResultListData
{
}
