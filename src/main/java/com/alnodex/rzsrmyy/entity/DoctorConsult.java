package com.alnodex.rzsrmyy.entity;

/**
 * One of a doctor's answered consultations, as /consult/viewConsultFromDoctor returns it: the
 * patient's question and the doctor's answer.
 */
public class DoctorConsult {

	private QuestionDetail question_info;
	private AnswerDetail answer_info;

	public QuestionDetail getQuestion_info() {
		return question_info;
	}

	public void setQuestion_info(QuestionDetail question_info) {
		this.question_info = question_info;
	}

	public AnswerDetail getAnswer_info() {
		return answer_info;
	}

	public void setAnswer_info(AnswerDetail answer_info) {
		this.answer_info = answer_info;
	}

	/**
	 * The question: its id opens the consultation's detail; sex is the text shown, such as 男.
	 */
	public static class QuestionDetail {

		private String id;
		/**
		 * This is display text here, unlike QuestionInfo, where sex may be a numeric code.
		 */
		private String sex;
		/**
		 * Kept as a string and shown as the server sends it.
		 */
		private String age;
		private String title;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * The doctor's answer; time is Unix seconds.
	 */
	public static class AnswerDetail {

		private String content;
		/**
		 * Unix seconds. Multiply by 1000 for milliseconds.
		 */
		private long time;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}
}
