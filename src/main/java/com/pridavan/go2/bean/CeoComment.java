/*
 * Holds one comment record: its id, the post it belongs to, the commenter's id, a time string, the
 * text and a status string. It is Parcelable, so the Parcel constructor and writeToParcel must
 * handle the fields in the same order, three ints then three strings, for an instance to survive
 * being passed between Android components. equals and hashCode compare all six fields and treat
 * two null strings as equal.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CeoComment implements Parcelable{
	
	private int ceoCommentId;
	private int postId;
	private int commenterId;
	private String commenterTime;
	private String comment;
	private String commentStatus;
	
	/**
	 * Android uses this when it unpacks a CeoComment from a Parcel, including when CeoCommentBody
	 * reads its nested comment.
	 */
	public static final Creator<CeoComment> CREATOR = new Creator<CeoComment>() {
		
		@Override
		public CeoComment[] newArray(int size) {
			return new CeoComment[size];
		}
		
		@Override
		public CeoComment createFromParcel(Parcel source) {
			return new CeoComment(source);
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because none of the fields is a file descriptor.
		return 0;
	}

	/**
	 * Reads in the exact order that writeToParcel writes; swapping two reads of the same type
	 * would silently swap field values instead of failing.
	 */
	public CeoComment(Parcel source) {
		ceoCommentId = source.readInt();
		postId = source.readInt();
		commenterId = source.readInt();
		commenterTime = source.readString();
		comment = source.readString();
		commentStatus = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(ceoCommentId);
		dest.writeInt(postId);
		dest.writeInt(commenterId);
		dest.writeString(commenterTime);
		dest.writeString(comment);
		dest.writeString(commentStatus);
	}

	public CeoComment(int ceoCommentId, int postId, int commenterId,
			String commenterTime, String comment, String commentStatus) {
		super();
		this.ceoCommentId = ceoCommentId;
		this.postId = postId;
		this.commenterId = commenterId;
		this.commenterTime = commenterTime;
		this.comment = comment;
		this.commentStatus = commentStatus;
	}

	/**
	 * Leaves the ints at 0 and the strings null until setters fill them.
	 */
	public CeoComment() {
		super();
	}

	public int getCeoCommentId() {
		return ceoCommentId;
	}

	public void setCeoCommentId(int ceoCommentId) {
		this.ceoCommentId = ceoCommentId;
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public int getCommenterId() {
		return commenterId;
	}

	public void setCommenterId(int commenterId) {
		this.commenterId = commenterId;
	}

	public String getCommenterTime() {
		return commenterTime;
	}

	public void setCommenterTime(String commenterTime) {
		this.commenterTime = commenterTime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}

	
	
	@Override
	public int hashCode() {
		// With every int 0 and every string null, each of the six steps multiplies by 31 and adds
		// 0, giving 31^6 = 887503681; a null string adds 0, which matches equals counting two
		// nulls as equal.
		final int prime = 31;
		int result = 1;
		result = prime * result + ceoCommentId;
		result = prime * result + ((comment == null) ? 0 : comment.hashCode());
		result = prime * result
				+ ((commentStatus == null) ? 0 : commentStatus.hashCode());
		result = prime * result + commenterId;
		result = prime * result
				+ ((commenterTime == null) ? 0 : commenterTime.hashCode());
		result = prime * result + postId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// CeoComment.
		if (getClass() != obj.getClass())
			return false;
		CeoComment other = (CeoComment) obj;
		if (ceoCommentId != other.ceoCommentId)
			return false;
		if (comment == null) {
			if (other.comment != null)
				return false;
		} else if (!comment.equals(other.comment))
			return false;
		if (commentStatus == null) {
			if (other.commentStatus != null)
				return false;
		} else if (!commentStatus.equals(other.commentStatus))
			return false;
		if (commenterId != other.commenterId)
			return false;
		if (commenterTime == null) {
			if (other.commenterTime != null)
				return false;
		} else if (!commenterTime.equals(other.commenterTime))
			return false;
		if (postId != other.postId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CeoComment [ceoCommentId=" + ceoCommentId + ", postId="
				+ postId + ", commenterId=" + commenterId + ", commenterTime="
				+ commenterTime + ", comment=" + comment + ", commentStatus="
				+ commentStatus + "]";
	}
	
	

}
