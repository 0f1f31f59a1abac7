/*
 * Holds one shared item's fields and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the eight fields in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, and the two lists must stay aligned or values land
 * in the wrong fields. Getters and setters give plain access with no checks.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Page implements Parcelable {
	private String modelType;
	private int shareId;
	private int newComment;
	private String shareTime;
	private String shareTitle;
	private String sharePicture;
	private int modelStars;
	private String shareUrl;

	/**
	 * Returns 0 because no field is a file descriptor that needs special marshalling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, with modelType last even though
	 * it is declared first. A new field must be added at the same position in both methods.
	 */
	public Page(Parcel source) {
		shareId = source.readInt();
		newComment = source.readInt();
		shareTime = source.readString();
		shareTitle = source.readString();
		sharePicture = source.readString();
		modelStars = source.readInt();
		shareUrl = source.readString();
		modelType = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(shareId);
		dest.writeInt(newComment);
		dest.writeString(shareTime);
		dest.writeString(shareTitle);
		dest.writeString(sharePicture);
		dest.writeInt(modelStars);
		dest.writeString(shareUrl);
		dest.writeString(modelType);

	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild Page objects and arrays
	 * from a parcel.
	 */
	public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
		public Page createFromParcel(Parcel source) {
			return new Page(source);
		}

		public Page[] newArray(int size) {
			return new Page[size];
		}
	};

	public Page() {
		super();
	}

	/**
	 * Sets every field except modelType, which stays null until setModelType is called.
	 */
	public Page(int shareId, int newComment, String shareTime,
			String shareTitle, String sharePicture, int modelStars,
			String shareUrl) {
		super();
		this.shareId = shareId;
		this.newComment = newComment;
		this.shareTime = shareTime;
		this.shareTitle = shareTitle;
		this.sharePicture = sharePicture;
		this.modelStars = modelStars;
		this.shareUrl = shareUrl;
	}

	public String getModelType() {
		return modelType;
	}

	public void setModelType(String modelType) {
		this.modelType = modelType;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public int getNewComment() {
		return newComment;
	}

	public void setNewComment(int newComment) {
		this.newComment = newComment;
	}

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getSharePicture() {
		return sharePicture;
	}

	public void setSharePicture(String sharePicture) {
		this.sharePicture = sharePicture;
	}

	public int getModelStars() {
		return modelStars;
	}

	public void setModelStars(int modelStars) {
		this.modelStars = modelStars;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	public String toString() {
		return "Page [shareId=" + shareId + ", newComment=" + newComment
				+ ", shareTime=" + shareTime + ", shareTitle=" + shareTitle
				+ ", sharePicture=" + sharePicture + ", modelStars="
				+ modelStars + ", shareUrl=" + shareUrl + "]";
	}

}
