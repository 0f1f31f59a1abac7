/*
 * Write-only data. Request.UploadUserQuestion turns a list of these into JSON with Gson, which
 * reads fields directly, so no getters are needed.
 */
package com.pridavan.go2.bean;

import java.util.List;

/**
 * 上传的一页问答：问题和它的答案文字
 */
public class TempletPageQuestionUpload {

	private QuestionUpload question;
	private List<String> answers;

	public void setQuestion(QuestionUpload question) {
		this.question = question;
	}

	public void setAnswers(List<String> answers) {
		this.answers = answers;
	}
}
