/*
 * Carries header data for a shared page, meaning counts of clicks, comments and shares plus a URL,
 * and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must agree on field order, and CREATOR is how Android reaches that constructor.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
	private int shareId;
	private int modelId;
	private int clickNum;
	private int commentNum;
	private int shareNum;
	private String shareUrl;
	/**
	 * No constructor parameter sets num, so it is filled only by setNum or from a parcel and is 0
	 * otherwise.
	 */
	private int num;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Mirrors the writeToParcel order: five ints, then shareUrl, then num. Changing one side
	 * without the other shifts every later value.
	 */
	public PageInfo(Parcel source) {
		shareId = source.readInt();
		modelId = source.readInt();
		clickNum = source.readInt();
		commentNum = source.readInt();
		shareNum = source.readInt();
		shareUrl = source.readString();
		num = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(shareId);
		dest.writeInt(modelId);
		dest.writeInt(clickNum);
		dest.writeInt(commentNum);
		dest.writeInt(shareNum);
		dest.writeString(shareUrl);
		dest.writeInt(num);

	}

	/**
	 * Android looks up this static factory by the name CREATOR to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {
		public PageInfo createFromParcel(Parcel source) {
			return new PageInfo(source);
		}

		public PageInfo[] newArray(int size) {
			return new PageInfo[size];
		}
	};

	public PageInfo() {
		super();
	}

	/**
	 * Does not set num, so it keeps its default of 0.
	 */
	public PageInfo(int shareId, int modelId, int clickNum, int commentNum,
			int shareNum, String shareUrl) {
		super();
		this.shareId = shareId;
		this.modelId = modelId;
		this.clickNum = clickNum;
		this.commentNum = commentNum;
		this.shareNum = shareNum;
		this.shareUrl = shareUrl;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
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

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	public String toString() {
		return "PageInfo [shareId=" + shareId + ", modelId=" + modelId
				+ ", clickNum=" + clickNum + ", commentNum=" + commentNum
				+ ", shareNum=" + shareNum + ", shareUrl=" + shareUrl + "]";
	}

}
