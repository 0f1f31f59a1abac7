/*
 * Holds one post: its id, title, content, picture string, time string, moderator id and status
 * string. It is Parcelable, so writeToParcel and the Parcel constructor must agree on one field
 * order (an int, four strings, an int, a string) for a copy to come back intact. Getters and
 * setters give plain access, and toString lists every field. The class does not override equals or
 * hashCode, so two Invitations with equal fields are still different objects to collections.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable{
	
    /**
     * Android uses this to rebuild an Invitation, or an array of them, from a Parcel.
     */
    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
		
		@Override
		public Invitation[] newArray(int size) {
			return new Invitation[size];
		}
		
		@Override
		public Invitation createFromParcel(Parcel source) {
			return new Invitation(source);
		}
	};
	

	@Override
	public int describeContents() {
		return 0;
	}

	
	

	/**
	 * Mirrors writeToParcel field for field; moderatorId sits between postTime and postStatus, so
	 * it must be read sixth.
	 */
	public Invitation(Parcel source) {
		postId = source.readInt();
		postTitle = source.readString();
		postContent = source.readString();
		postPicture = source.readString();
		postTime = source.readString();
		moderatorId = source.readInt();
		postStatus = source.readString();
	}




	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(postId);
		dest.writeString(postTitle);
		dest.writeString(postContent);
		dest.writeString(postPicture);
		dest.writeString(postTime);
		dest.writeInt(moderatorId);
		dest.writeString(postStatus);
	}

	
	/**
	 * Leaves both ids at 0 and all strings null.
	 */
	public Invitation() {
		super();
	}

	
	public Invitation(int postId, String postTitle, String postContent,
			String postPicture, String postTime, int moderatorId,
			String postStatus) {
		super();
		this.postId = postId;
		this.postTitle = postTitle;
		this.postContent = postContent;
		this.postPicture = postPicture;
		this.postTime = postTime;
		this.moderatorId = moderatorId;
		this.postStatus = postStatus;
	}

	
	
	


	


	private int postId;
	private String postTitle;
	private String postContent;
	private String postPicture;
	private String postTime;
	private int moderatorId;
	private String postStatus;
	
	
	
	public int getPostId() {
		return postId;
	}
	public void setPostId(int postId) {
		this.postId = postId;
	}
	public String getPostTitle() {
		return postTitle;
	}
	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}
	public String getPostContent() {
		return postContent;
	}
	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}
	public String getPostPicture() {
		return postPicture;
	}
	public void setPostPicture(String postPicture) {
		this.postPicture = postPicture;
	}
	public String getPostTime() {
		return postTime;
	}
	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
	public int getModeratorId() {
		return moderatorId;
	}
	public void setModeratorId(int moderatorId) {
		this.moderatorId = moderatorId;
	}
	public String getPostStatus() {
		return postStatus;
	}
	public void setPostStatus(String postStatus) {
		this.postStatus = postStatus;
	}
	
	
	

	@Override
	public String toString() {
		return "Invitation [postId=" + postId + ", postTitle=" + postTitle
				+ ", postContent=" + postContent + ", postPicture="
				+ postPicture + ", postTime=" + postTime + ", moderatorId="
				+ moderatorId + ", postStatus=" + postStatus + "]";
	}

	
}
