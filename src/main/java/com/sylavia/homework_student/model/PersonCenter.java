/*
 * Parcelable profile response made of a Header and a single PersonCenterBody, so one user's
 * details can be handed between Android components as one object. writeToParcel emits the header
 * and then the body as self-describing Parcelables. The Parcel constructor, reached through
 * CREATOR, reads them back in that order, using each class's own loader. PersonCenterBody holds
 * identity, counters, contact data, class and teacher name lists and membership fields, and
 * flattens them with its own matching write and read sequence.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PersonCenter implements Parcelable {

    private Header header;
    private PersonCenterBody body;

    public PersonCenterBody getBody() {
        return body;
    }

    public void setBody(PersonCenterBody body) {
        this.body = body;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        // writeParcelable stores the class name ahead of the data, which is why the reader below
        // passes a class loader that can resolve it.
        dest.writeParcelable(this.body, flags);
    }

    public PersonCenter() {
    }

    protected PersonCenter(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        // This read must stay after the header read; swapping the two lines would hand the
        // header's bytes to the body's creator.
        this.body = in.readParcelable(PersonCenterBody.class.getClassLoader());
    }

    /**
     * Android looks up this static field named CREATOR to rebuild PersonCenter instances from a
     * parcel. newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<PersonCenter> CREATOR = new Parcelable.Creator<PersonCenter>() {
        @Override
        public PersonCenter createFromParcel(Parcel source) {
            return new PersonCenter(source);
        }

        @Override
        public PersonCenter[] newArray(int size) {
            return new PersonCenter[size];
        }
    };

    /**
     * Nested body record with ints, strings, two string lists and a boolean. The default
     * constructor leaves every reference field null and every number 0 until the setters run.
     */
    public static class PersonCenterBody implements Parcelable {

        private int studentId;
        private String studentSerialNo;
        private String name;
        private String englishName;
        private String schoolName;
        private int goldBeans;
        private int unreadMessageNum;
        private String headImgUrl;
        private String mobile;
        /**
         * classes and teachers are plain String lists, so they travel with writeStringList rather
         * than as Parcelables.
         */
        private List<String> classes;
        private List<String> teachers;
        private boolean onlineMember;
        private String onlineMemberDate;
        private String memberLevel;

        public boolean isOnlineMember() {
            return onlineMember;
        }

        public void setOnlineMember(boolean onlineMember) {
            this.onlineMember = onlineMember;
        }

        public String getOnlineMemberDate() {
            return onlineMemberDate;
        }

        public void setOnlineMemberDate(String onlineMemberDate) {
            this.onlineMemberDate = onlineMemberDate;
        }

        public String getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(String memberLevel) {
            this.memberLevel = memberLevel;
        }

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getStudentSerialNo() {
            return studentSerialNo;
        }

        public void setStudentSerialNo(String studentSerialNo) {
            this.studentSerialNo = studentSerialNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public int getGoldBeans() {
            return goldBeans;
        }

        public void setGoldBeans(int goldBeans) {
            this.goldBeans = goldBeans;
        }

        public int getUnreadMessageNum() {
            return unreadMessageNum;
        }

        public void setUnreadMessageNum(int unreadMessageNum) {
            this.unreadMessageNum = unreadMessageNum;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public List<String> getClasses() {
            return classes;
        }

        public void setClasses(List<String> classes) {
            this.classes = classes;
        }

        public List<String> getTeachers() {
            return teachers;
        }

        public void setTeachers(List<String> teachers) {
            this.teachers = teachers;
        }

        public PersonCenterBody() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fourteen values go out in declaration order: an int, four strings, two ints, two
            // strings, two string lists, a byte for the flag and two strings. The Parcel
            // constructor mirrors this list one for one, so a new field must be inserted at the
            // same position in both methods.
            dest.writeInt(this.studentId);
            dest.writeString(this.studentSerialNo);
            dest.writeString(this.name);
            dest.writeString(this.englishName);
            dest.writeString(this.schoolName);
            dest.writeInt(this.goldBeans);
            dest.writeInt(this.unreadMessageNum);
            dest.writeString(this.headImgUrl);
            dest.writeString(this.mobile);
            dest.writeStringList(this.classes);
            dest.writeStringList(this.teachers);
            // The flag is packed as byte 1 for true or byte 0 for false, which matches the != 0
            // test on read.
            dest.writeByte(this.onlineMember ? (byte) 1 : (byte) 0);
            dest.writeString(this.onlineMemberDate);
            dest.writeString(this.memberLevel);
        }

        protected PersonCenterBody(Parcel in) {
            this.studentId = in.readInt();
            this.studentSerialNo = in.readString();
            this.name = in.readString();
            this.englishName = in.readString();
            this.schoolName = in.readString();
            this.goldBeans = in.readInt();
            this.unreadMessageNum = in.readInt();
            this.headImgUrl = in.readString();
            this.mobile = in.readString();
            // createStringArrayList builds a new ArrayList for each list instead of filling an
            // existing one, so unlike readList it needs no list allocated beforehand.
            this.classes = in.createStringArrayList();
            this.teachers = in.createStringArrayList();
            // Any nonzero byte reads as true; with the writer above, only 1 or 0 is ever written.
            this.onlineMember = in.readByte() != 0;
            this.onlineMemberDate = in.readString();
            this.memberLevel = in.readString();
        }

        public static final Parcelable.Creator<PersonCenterBody> CREATOR = new Parcelable.Creator<PersonCenterBody>() {
            @Override
            public PersonCenterBody createFromParcel(Parcel source) {
                return new PersonCenterBody(source);
            }

            @Override
            public PersonCenterBody[] newArray(int size) {
                return new PersonCenterBody[size];
            }
        };
    }
}
