/*
 * Pairs a CeoComment with the name and photo string of the user who wrote it, and is Parcelable so
 * the pair can travel between Android components. The nested comment is written with
 * writeParcelable and read back using CeoComment's class loader, followed by the two strings in
 * the same order. equals is not overridden, so two bodies with the same content are still distinct
 * objects.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CeoCommentBody implements Parcelable{
	
	/**
	 * Reached through getComment and setComment rather than through accessors named after the
	 * field.
	 */
	private CeoComment ccb;
	private String userName;
	private String userPhoto;

	 public static final Creator<CeoCommentBody> CREATOR = new Creator<CeoCommentBody>() {
		@Override
		public CeoCommentBody[] newArray(int size) {
			return new CeoCommentBody[size];
		}
		
		@Override
		public CeoCommentBody createFromParcel(Parcel source) {
			return new CeoCommentBody(source);
		}
	};
	

	 
	public CeoCommentBody(Parcel source) {
		// The class loader lets the Parcel find CeoComment's CREATOR when it rebuilds the nested
		// object.
		ccb = source.readParcelable(CeoComment.class.getClassLoader());
		userName = source.readString();
		userPhoto = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeParcelable(ccb, flag);
		dest.writeString(userName);
		dest.writeString(userPhoto);
	}

	public CeoCommentBody() {
		super();
	}

	public CeoCommentBody(CeoComment ccb, String userName, String userPhoto) {
		super();
		this.ccb = ccb;
		this.userName = userName;
		this.userPhoto = userPhoto;
	}

	public CeoComment getComment() {
		return ccb;
	}

	public void setComment(CeoComment ccb) {
		this.ccb = ccb;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	@Override
	public String toString() {
		return "CeoCommentBody [comment=" + ccb + ", userName="
				+ userName + ", userPhoto=" + userPhoto + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
