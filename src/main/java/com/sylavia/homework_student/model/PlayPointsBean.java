package com.sylavia.homework_student.model;

import java.io.Serializable;

/**
 * Description: 这里存放的是点读的点
 */

public class PlayPointsBean implements Serializable {
}
