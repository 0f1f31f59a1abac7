/*
 * A comment or reply holding ids, commenter name and photo, time, the replied-to name, a type and
 * the text, written with Java serialization.
 */
package com.pridavan.go2.bean;

import java.io.Serializable;

/**
 * 页面的评论或回复，PageData 序列化时一同写出
 */
public class Comment implements Serializable {

	/**
	 * Changing this value makes objects that were serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int commentId;
	private int shareId;
	private String commenterName;
	private String commenterPhoto;
	private String commentTime;
	/** 被回复人的名字，普通评论时为空 */
	private String replyerName;
	/** CommentType 的名字 */
	private String type;
	private String comment;

	public int getCommentId() {
		return commentId;
	}

	/**
	 * shareId and type can be set but not read back. Gson reads fields directly, so both still
	 * reach the JSON that Request.sendPageInvitation posts.
	 */
	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public String getCommenterName() {
		return commenterName;
	}

	public String getCommenterPhoto() {
		return commenterPhoto;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getReplyerName() {
		return replyerName;
	}

	public void setReplyerName(String replyerName) {
		this.replyerName = replyerName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
