/*
 * Parcelable response model that pairs a Header with a list of BodyBean records, so the whole
 * result can be handed between Android components as one object. Sending goes through
 * writeToParcel, which writes the header as a self-describing Parcelable and then the list.
 * Receiving goes through CREATOR into the Parcel constructor, which must read the same two items
 * in the same order. Each BodyBean flattens its six fields with its own writeToParcel and rebuilds
 * them in the matching order.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyBeanModel implements Parcelable {

    private Header header;
    private List<BodyBean> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        // writeList tags each element with its type, so each BodyBean entry goes through its own
        // writeToParcel and can be found again by class name on read.
        dest.writeList(this.body);
    }

    public MyBeanModel() {
    }

    protected MyBeanModel(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        // The list is allocated before readList because readList only appends into an existing
        // list. After unparcelling, body is therefore a non-null ArrayList even when it has no
        // entries. BodyBean's class loader lets the reader resolve the class names that writeList
        // stored.
        this.body = new ArrayList<BodyBean>();
        in.readList(this.body, BodyBean.class.getClassLoader());
    }

    public static final Creator<MyBeanModel> CREATOR = new Creator<MyBeanModel>() {
        @Override
        public MyBeanModel createFromParcel(Parcel source) {
            return new MyBeanModel(source);
        }

        @Override
        public MyBeanModel[] newArray(int size) {
            return new MyBeanModel[size];
        }
    };

    /**
     * Parcelable record of one body entry: three ints and three strings, written and read as one
     * fixed sequence.
     */
    public static class BodyBean implements Parcelable {

        private int transactionId;
        private int studentId;
        private String actionType;
        private int amount;
        private String actionDay;
        private String desc;

        public int getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(int transactionId) {
            this.transactionId = transactionId;
        }

        public Object getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public Object getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getActionDay() {
            return actionDay;
        }

        public void setActionDay(String actionDay) {
            this.actionDay = actionDay;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is int, int, string, int, string, string. The Parcel constructor
            // below must read exactly this sequence, or every later field shifts into the wrong
            // slot.
            dest.writeInt(this.transactionId);
            dest.writeInt(this.studentId);
            dest.writeString(this.actionType);
            dest.writeInt(this.amount);
            dest.writeString(this.actionDay);
            dest.writeString(this.desc);
        }

        public BodyBean() {
        }

        protected BodyBean(Parcel in) {
            this.transactionId = in.readInt();
            this.studentId = in.readInt();
            this.actionType = in.readString();
            this.amount = in.readInt();
            this.actionDay = in.readString();
            this.desc = in.readString();
        }

        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            @Override
            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };
    }

}
