/*
 * Takes a doctor's values through setters only, one call per field; no method of the class reads
 * them back. Every text field stays null until its setter runs.
 */
package com.alnodex.rzsrmyy.entity;

/**
 * A copy of a Doctor's fields, filled field by field from a Doctor.
 */
public class mDoctor {

	private String head;
	private String doctor_id;
	private String doctor_name;
	private String position;
	private String genius;
	private String bangzhu;
	private String office_id;
	private String office_name;
	/**
	 * The two times are long, unlike the text fields, and stay 0 until set.
	 */
	private long lastLoginTime;
	private long addtime;

	public void setHead(String head) {
		this.head = head;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setGenius(String genius) {
		this.genius = genius;
	}

	public void setBangzhu(String bangzhu) {
		this.bangzhu = bangzhu;
	}

	public void setOffice_id(String office_id) {
		this.office_id = office_id;
	}

	public void setOffice_name(String office_name) {
		this.office_name = office_name;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
}
