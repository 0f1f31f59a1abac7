/*
 * Pairs a question text with an int modelSort in a mutable holder that implements neither
 * Parcelable nor Serializable.
 */
package com.pridavan.go2.bean;

public class QuestionUpload {
	private String question;
	private int modelSort;

	/**
	 * Leaves question null and modelSort 0 until the setters run.
	 */
	public QuestionUpload() {
		super();
	}

	public QuestionUpload(String question, int modelSort) {
		super();
		this.question = question;
		this.modelSort = modelSort;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public int getModelSort() {
		return modelSort;
	}

	public void setModelSort(int modelSort) {
		this.modelSort = modelSort;
	}

	@Override
	public String toString() {
		return "QuestionUpload [question=" + question + ", modelSort="
				+ modelSort + "]";
	}

}
