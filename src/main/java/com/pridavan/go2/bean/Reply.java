/*
 * Holds one reply to a comment: ids for the reply, the comment and the replier, the reply time and
 * text, plus the replier's name and head image. It passes between Android components as a
 * Parcelable, but only five of the seven fields travel in the parcel.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Reply implements Parcelable {
	private String userName;
	private String userHead;
	private int ceoReplyId;
	private int ceoCommentId;
	private int replyerId;
	private String replyerTime;
	private String reply;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the five parcelled fields in writeToParcel order. userName and userHead are not in the
	 * parcel, so a rebuilt Reply has them null.
	 */
	public Reply(Parcel source) {
		ceoReplyId = source.readInt();
		ceoCommentId = source.readInt();
		replyerId = source.readInt();
		replyerTime = source.readString();
		reply = source.readString();
	}

	/**
	 * Writes three ints and then two strings, and the Parcel constructor reads them in this order,
	 * so both methods must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ceoReplyId);
		dest.writeInt(ceoCommentId);
		dest.writeInt(replyerId);
		dest.writeString(replyerTime);
		dest.writeString(reply);

	}

	/**
	 * Android locates this field by the name CREATOR to unparcel Reply objects.
	 */
	public static final Parcelable.Creator<Reply> CREATOR = new Parcelable.Creator<Reply>() {
		public Reply createFromParcel(Parcel source) {
			return new Reply(source);
		}

		public Reply[] newArray(int size) {
			return new Reply[size];
		}
	};

	public Reply() {
		super();
	}

	/**
	 * Sets the five parcelled fields, while userName and userHead stay null until their setters
	 * run.
	 */
	public Reply(int ceoReplyId, int ceoCommentId, int replyerId,
			String replyerTime, String reply) {
		super();
		this.ceoReplyId = ceoReplyId;
		this.ceoCommentId = ceoCommentId;
		this.replyerId = replyerId;
		this.replyerTime = replyerTime;
		this.reply = reply;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public int getCeoReplyId() {
		return ceoReplyId;
	}

	public void setCeoReplyId(int ceoReplyId) {
		this.ceoReplyId = ceoReplyId;
	}

	public int getCeoCommentId() {
		return ceoCommentId;
	}

	public void setCeoCommentId(int ceoCommentId) {
		this.ceoCommentId = ceoCommentId;
	}

	public int getReplyerId() {
		return replyerId;
	}

	public void setReplyerId(int replyerId) {
		this.replyerId = replyerId;
	}

	public String getReplyerTime() {
		return replyerTime;
	}

	public void setReplyerTime(String replyerTime) {
		this.replyerTime = replyerTime;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	@Override
	public String toString() {
		return "Reply [ceoReplyId=" + ceoReplyId + ", ceoCommentId="
				+ ceoCommentId + ", replyerId=" + replyerId + ", replyerTime="
				+ replyerTime + ", reply=" + reply + "]";
	}

}
