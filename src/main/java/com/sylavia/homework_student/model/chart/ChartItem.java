/*
 * Implements Parcelable with no fields at all, so parceling writes no data and each unparceled
 * instance is a fresh empty object. A list of these keeps only its length and the order of its
 * elements.
 */
package com.sylavia.homework_student.model.chart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜中的一项, 通过 Fragment 参数 "items" 传入. 排行页只取出列表, 不读取其中的内容.
 */
public class ChartItem implements Parcelable {

    public ChartItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Has nothing to write, so the parcel gains no bytes for each item.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing, matching the empty write above; if fields are added, both methods must change
     * together and in the same order.
     */
    protected ChartItem(Parcel in) {
    }

    public static final Parcelable.Creator<ChartItem> CREATOR = new Parcelable.Creator<ChartItem>() {
        @Override
        public ChartItem createFromParcel(Parcel source) {
            return new ChartItem(source);
        }

        @Override
        public ChartItem[] newArray(int size) {
            return new ChartItem[size];
        }
    };
}
