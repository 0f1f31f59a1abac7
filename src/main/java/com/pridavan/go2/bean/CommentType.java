/*
 * Lists the two comment modes, replying and commenting.
 */
package com.pridavan.go2.bean;

public enum CommentType {
	replying,commenting
}
