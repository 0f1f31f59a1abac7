/*
 * Holds one entry of a ranking list, combining a share's ids, counters, time and picture with a
 * user's name, sex and photo, and passes it between Android components as a Parcelable.
 * writeToParcel writes seven ints followed by five strings, and the Parcel constructor reached
 * through CREATOR reads them back in that exact order. Values come from setters or from a parcel,
 * since the only other constructor is empty.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Ranking implements Parcelable {
	private int shareId;
	private int modelId;
	private int userId;
	private int clickNum;
	private int commentNum;
	private int shareNum;
	private int num;
	private String shareTime;
	private String sharePicture;
	private String userName;
	private String userSex;
	private String userPhoto;

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each readInt and readString here must match the type and position of its writeToParcel
	 * counterpart. Reading a string where an int was written would corrupt every later field.
	 */
	public Ranking(Parcel source) {
		shareId = source.readInt();
		modelId = source.readInt();
		userId = source.readInt();
		clickNum = source.readInt();
		commentNum = source.readInt();
		shareNum = source.readInt();
		num = source.readInt();
		shareTime = source.readString();
		sharePicture = source.readString();
		userName = source.readString();
		userSex = source.readString();
		userPhoto = source.readString();
	}

	/**
	 * flags is not used and every field is written unconditionally. Parcel.writeString accepts
	 * null strings, and they read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(shareId);
		dest.writeInt(modelId);
		dest.writeInt(userId);
		dest.writeInt(clickNum);
		dest.writeInt(commentNum);
		dest.writeInt(shareNum);
		dest.writeInt(num);
		dest.writeString(shareTime);
		dest.writeString(sharePicture);
		dest.writeString(userName);
		dest.writeString(userSex);
		dest.writeString(userPhoto);

	}

	/**
	 * Must be public, static and named CREATOR for Android to unparcel Ranking objects and arrays.
	 */
	public static final Parcelable.Creator<Ranking> CREATOR = new Parcelable.Creator<Ranking>() {
		public Ranking createFromParcel(Parcel source) {
			return new Ranking(source);
		}

		public Ranking[] newArray(int size) {
			return new Ranking[size];
		}
	};

	/**
	 * Apart from the parcel constructor this is the only constructor, so ints start at 0 and
	 * strings at null.
	 */
	public Ranking() {
		super();
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public String getSharePicture() {
		return sharePicture;
	}

	public void setSharePicture(String sharePicture) {
		this.sharePicture = sharePicture;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	@Override
	public String toString() {
		return "Ranking [shareId=" + shareId + ", modelId=" + modelId
				+ ", userId=" + userId + ", clickNum=" + clickNum
				+ ", commentNum=" + commentNum + ", shareNum=" + shareNum
				+ ", num=" + num + ", shareTime=" + shareTime
				+ ", sharePicture=" + sharePicture + ", userName=" + userName
				+ ", userSex=" + userSex + ", userPhoto=" + userPhoto + "]";
	}

}
