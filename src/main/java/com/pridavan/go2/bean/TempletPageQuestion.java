/*
 * Pairs one question with its list of answers as a plain holder; unlike the template beans, it
 * does not implement Parcelable.
 */
package com.pridavan.go2.bean;

import java.util.List;

public class TempletPageQuestion {

	/** 问题对象 **/
	private Question qb;

	/** 答案集合 **/
	private List<Answer> answers;

	public TempletPageQuestion() {
		
	}
	
	public TempletPageQuestion(Question qb, List<Answer> answers) {
		this.qb = qb;
		this.answers = answers;
	}

	public Question getQb() {
		return qb;
	}

	public void setQb(Question qb) {
		this.qb = qb;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}

	@Override
	public String toString() {
		return "Templet_page_question [qb=" + qb + ", answers=" + answers + "]";
	}

}
