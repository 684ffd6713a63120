/*
 * Holds display data for one homework card: a color int and a text string, plus the homework id,
 * summary, type, timing, status, unit, image and title values. It is a plain bean with Parcelable
 * support. writeToParcel and the Parcel constructor move its 13 fields in declaration order,
 * starting with color and text. It has no course hours, redo or score fields, so its parcel stream
 * differs from WorkPaperHeaderItem's and the two types are not interchangeable in a Parcel.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkPaperItem implements Parcelable{
	/**
	 * BLUE and GREEN are static int fields holding 1 and 2. No method in this class reads them or
	 * checks color against them, so color accepts any int.
	 */
	public static int BLUE = 1;
	public static int GREEN = 2;


	/**
	 * color and text lead the parcel stream, ahead of homeworkId, matching their declaration order
	 * here.
	 */
	private int color;
	private String text;


	private int homeworkId;
	private String summary;
	private String type;
	private String publishTimeInSec;
	private String dueTimeInMin;
	/**
	 * The only int among the time values; publishTimeInSec and dueTimeInMin are strings with no
	 * conversion in this class.
	 */
	private int timeLimitInSec ;
	private String status ;
	private String unit;
	private int overviewImageId;
	private String title;
	private String overviewImageUrl;

	public WorkPaperItem() {
	}

	public int getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(int homeworkId) {
		this.homeworkId = homeworkId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPublishTimeInSec() {
		return publishTimeInSec;
	}

	public void setPublishTimeInSec(String publishTimeInSec) {
		this.publishTimeInSec = publishTimeInSec;
	}

	public String getDueTimeInMin() {
		return dueTimeInMin;
	}

	public void setDueTimeInMin(String dueTimeInMin) {
		this.dueTimeInMin = dueTimeInMin;
	}

	public int getTimeLimitInSec() {
		return timeLimitInSec;
	}

	public void setTimeLimitInSec(int timeLimitInSec) {
		this.timeLimitInSec = timeLimitInSec;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getOverviewImageId() {
		return overviewImageId;
	}

	public void setOverviewImageId(int overviewImageId) {
		this.overviewImageId = overviewImageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOverviewImageUrl() {
		return overviewImageUrl;
	}

	public void setOverviewImageUrl(String overviewImageUrl) {
		this.overviewImageUrl = overviewImageUrl;
	}


	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "WorkPaperItem{" +
				"color=" + color +
				", text='" + text + '\'' +
				", homeworkId=" + homeworkId +
				", summary='" + summary + '\'' +
				", type='" + type + '\'' +
				", publishTimeInSec='" + publishTimeInSec + '\'' +
				", dueTimeInMin='" + dueTimeInMin + '\'' +
				", timeLimitInSec=" + timeLimitInSec +
				", status='" + status + '\'' +
				", unit='" + unit + '\'' +
				", overviewImageId=" + overviewImageId +
				", title='" + title + '\'' +
				", overviewImageUrl='" + overviewImageUrl + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes follow declaration order exactly. A new field can go at its declared position as
		// long as the Parcel constructor reads it at the same position with the same type.
		dest.writeInt(this.color);
		dest.writeString(this.text);
		dest.writeInt(this.homeworkId);
		dest.writeString(this.summary);
		dest.writeString(this.type);
		dest.writeString(this.publishTimeInSec);
		dest.writeString(this.dueTimeInMin);
		dest.writeInt(this.timeLimitInSec);
		dest.writeString(this.status);
		dest.writeString(this.unit);
		dest.writeInt(this.overviewImageId);
		dest.writeString(this.title);
		dest.writeString(this.overviewImageUrl);
	}

	protected WorkPaperItem(Parcel in) {
		this.color = in.readInt();
		this.text = in.readString();
		this.homeworkId = in.readInt();
		this.summary = in.readString();
		this.type = in.readString();
		this.publishTimeInSec = in.readString();
		this.dueTimeInMin = in.readString();
		this.timeLimitInSec = in.readInt();
		this.status = in.readString();
		this.unit = in.readString();
		this.overviewImageId = in.readInt();
		this.title = in.readString();
		this.overviewImageUrl = in.readString();
	}

	/**
	 * Uses the fully qualified Parcelable.Creator name for the same interface the other models
	 * reach as Creator; createFromParcel hands the parcel to the protected constructor.
	 */
	public static final Parcelable.Creator<WorkPaperItem> CREATOR = new Parcelable.Creator<WorkPaperItem>() {
		@Override
		public WorkPaperItem createFromParcel(Parcel source) {
			return new WorkPaperItem(source);
		}

		@Override
		public WorkPaperItem[] newArray(int size) {
			return new WorkPaperItem[size];
		}
	};
}
