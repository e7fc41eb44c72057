package com.alnodex.rzsrmyy.entity;

/**
 * One entry of a consultation's conversation: type 1 or 2 is the patient's own follow-up, other types a doctor's answer with doctor_info; picture holds paths joined by |.
 */
public class AnswerInfo {

	private String id;
	/**
	 * Types 1 and 2 are the patient's follow-ups. Every other type is a doctor's answer.
	 */
	private int type;
	private long time;
	private String content;
	/**
	 * For example, a.jpg|b.jpg holds two pictures. Split on | to get each path.
	 */
	private String picture;
	/**
	 * Read only for doctor answers, which are the types other than 1 and 2.
	 */
	private DoctorInfo doctor_info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public DoctorInfo getDoctor_info() {
		return doctor_info;
	}

	public void setDoctor_info(DoctorInfo doctor_info) {
		this.doctor_info = doctor_info;
	}

	/** The doctor who answered. */
	public static class DoctorInfo {
		private String head;
		private String doctor_name;

		public String getHead() {
			return head;
		}

		public void setHead(String head) {
			this.head = head;
		}

		public String getDoctor_name() {
			return doctor_name;
		}

		public void setDoctor_name(String doctor_name) {
			this.doctor_name = doctor_name;
		}
	}
}
