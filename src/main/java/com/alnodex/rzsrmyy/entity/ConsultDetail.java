/*
 * Groups one QuestionInfo with a list of AnswerInfo and an int user_mark; accessors only store and
 * return references, so fields stay null or 0 until set and callers share any list passed in.
 */
package com.alnodex.rzsrmyy.entity;

import java.util.List;

public class ConsultDetail {
	private int user_mark;
	private QuestionInfo question_info;
	private List<AnswerInfo> answer_list;

	public int getUser_mark() {
		return user_mark;
	}

	public void setUser_mark(int user_mark) {
		this.user_mark = user_mark;
	}

	public QuestionInfo getQuestion_info() {
		return question_info;
	}

	public void setQuestion_info(QuestionInfo question_info) {
		this.question_info = question_info;
	}

	public List<AnswerInfo> getAnswer_list() {
		return answer_list;
	}

	public void setAnswer_list(List<AnswerInfo> answer_list) {
		this.answer_list = answer_list;
	}

}
