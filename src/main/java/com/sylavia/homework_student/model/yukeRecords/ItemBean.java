/*
 * Holds one row of a mixed list in two public, mutable fields; readers must cast data themselves.
 */
package com.sylavia.homework_student.model.yukeRecords;

/**
 * 多类型列表中的一行: 行的类型(用作 viewType)和该行显示的数据
 */
public class ItemBean {

    public int type;
    public Object data;

    public ItemBean(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
