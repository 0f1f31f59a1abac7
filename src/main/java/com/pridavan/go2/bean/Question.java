/*
 * A question on a template page with its text, an x and y position, a type string and modelSort;
 * only the question text has a setter.
 */
package com.pridavan.go2.bean;

/**
 * 问答模板中的问题
 */
public class Question {

	private int questionId;
	private String question;
	private int x;
	private int y;
	/** "yes" 表示可以修改 */
	private String type;
	private int modelSort;

	public int getQuestionId() {
		return questionId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public String getType() {
		return type;
	}

	public int getModelSort() {
		return modelSort;
	}
}
