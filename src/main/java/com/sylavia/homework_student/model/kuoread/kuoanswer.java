package com.sylavia.homework_student.model.kuoread;

import java.io.Serializable;

/**
 * 扩读测评答案集中的一项；界面没有读取其中内容
 */
public class kuoanswer implements Serializable {
}
