/*
 * An answer tied to its question by questionId, with an x, y position; only the answer text has a
 * setter.
 */
package com.pridavan.go2.bean;

/**
 * 问答模板中问题的一个答案
 */
public class Answer {

	private int answerId;
	private int questionId;
	private String answer;
	private int x;
	private int y;

	public int getAnswerId() {
		return answerId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
