/*
 * Holds the content of a share (its title, introduction, picture, URL and an address) and passes
 * it between Android components as a Parcelable. The parcel layout starts with shareAddress,
 * unlike the field and constructor order, so only writeToParcel and the Parcel constructor define
 * that layout.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Share implements Parcelable {
	private String shareTitle;
	private String shareIntroduce;
	private String sharePicture;
	private String url;
	private String shareAddress;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * All five values are strings, so a mismatched order would not fail but would silently swap
	 * fields. Keep this list identical to writeToParcel.
	 */
	public Share(Parcel source) {
		shareAddress = source.readString();
		shareTitle = source.readString();
		shareIntroduce = source.readString();
		sharePicture = source.readString();
		url = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(shareAddress);
		dest.writeString(shareTitle);
		dest.writeString(shareIntroduce);
		dest.writeString(sharePicture);
		dest.writeString(url);

	}

	/**
	 * Named CREATOR so Android can rebuild Share objects and arrays from a parcel.
	 */
	public static final Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
		public Share createFromParcel(Parcel source) {
			return new Share(source);
		}

		public Share[] newArray(int size) {
			return new Share[size];
		}
	};

	public Share() {
		super();
	}

	/**
	 * The parameter order differs from the parcel order: shareAddress comes last here but first in
	 * the parcel.
	 */
	public Share(String shareTitle, String shareIntroduce, String sharePicture,
			String url, String shareAddress) {
		super();
		this.shareTitle = shareTitle;
		this.shareIntroduce = shareIntroduce;
		this.sharePicture = sharePicture;
		this.url = url;
		this.shareAddress = shareAddress;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareAddress() {
		return shareAddress;
	}

	public void setShareAddress(String shareAddress) {
		this.shareAddress = shareAddress;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareIntroduce() {
		return shareIntroduce;
	}

	public void setShareIntroduce(String shareIntroduce) {
		this.shareIntroduce = shareIntroduce;
	}

	public String getSharePicture() {
		return sharePicture;
	}

	public void setSharePicture(String sharePicture) {
		this.sharePicture = sharePicture;
	}

	@Override
	public String toString() {
		return "Share [shareAddress=" + shareAddress + ", shareTitle="
				+ shareTitle + ", shareIntroduce=" + shareIntroduce
				+ ", sharePicture=" + sharePicture + "]";
	}

}
