/*
 * A purchased page summary passed between Android components as a Parcelable. It holds an id, a
 * new-comment count, time, title and picture strings, and a star count. writeToParcel and the
 * Parcel constructor must list the six values in the same order. CREATOR wires that constructor in
 * so Android can rebuild the object. Every field also has a plain getter and setter.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Same leading fields as Page, but without shareUrl and modelType. Its parcel holds only six
 * values, so Page's CREATOR cannot read a parcel written by this class.
 */
public class PurchasePage implements Parcelable {
	private int shareId;
	private int newComment;
	private String shareTime;
	private String shareTitle;
	private String sharePicture;
	private int modelStars;

	/**
	 * Returns 0 because no file descriptors or other special objects are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order must match writeToParcel: shareId, newComment, three strings, then modelStars.
	 */
	public PurchasePage(Parcel source) {
		// A string written as null by writeString is read back as null here.
		shareId = source.readInt();
		newComment = source.readInt();
		shareTime = source.readString();
		shareTitle = source.readString();
		sharePicture = source.readString();
		modelStars = source.readInt();

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags is ignored. The order here is the contract the Parcel constructor depends on, so a
		// new field must be added at the same place in both.
		dest.writeInt(shareId);
		dest.writeInt(newComment);
		dest.writeString(shareTime);
		dest.writeString(shareTitle);
		dest.writeString(sharePicture);
		dest.writeInt(modelStars);

	}

	/**
	 * Android finds this static field by name when unparcelling. newArray only allocates the
	 * array, so every slot is null.
	 */
	public static final Parcelable.Creator<PurchasePage> CREATOR = new Parcelable.Creator<PurchasePage>() {
		public PurchasePage createFromParcel(Parcel source) {
			return new PurchasePage(source);
		}

		public PurchasePage[] newArray(int size) {
			return new PurchasePage[size];
		}
	};

	/**
	 * Ints start at 0 and strings at null until the setters fill them.
	 */
	public PurchasePage() {
		super();
	}

	/**
	 * Stores the six values as given, with no checks.
	 */
	public PurchasePage(int shareId, int newComment, String shareTime,
			String shareTitle, String sharePicture, int modelStars) {
		super();
		this.shareId = shareId;
		this.newComment = newComment;
		this.shareTime = shareTime;
		this.shareTitle = shareTitle;
		this.sharePicture = sharePicture;
		this.modelStars = modelStars;
	}

	/**
	 * With no toString override, logging prints Object's default form instead of the field values.
	 */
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

}
