/*
 * Carries one doctor from the server's doctor list to the screens that show it. It is a bean with
 * a getter and setter for each field, and the names keep the server's underscores. Because it is
 * Serializable, a Doctor can travel in an Intent extra. head needs the server's base address in
 * front before it can be loaded. genius needs HTML rendering, for instance through Html.fromHtml,
 * rather than plain setText.
 */
package com.alnodex.rzsrmyy.entity;

import java.io.Serializable;

/**
 * A doctor as /appointment/doctorList returns it; head is a path on the server, genius is HTML, lastLoginTime and addtime are Unix seconds.
 */
public class Doctor implements Serializable {

	private String doctor_id;
	private String doctor_name;
	private String head;
	private String position;
	/**
	 * Matches the id of a department from the department list, which is the office filter sent for
	 * this list.
	 */
	private String office_id;
	private String office_name;
	private String bangzhu;
	private String genius;
	private long lastLoginTime;
	private long addtime;

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOffice_id() {
		return office_id;
	}

	public void setOffice_id(String office_id) {
		this.office_id = office_id;
	}

	public String getOffice_name() {
		return office_name;
	}

	public void setOffice_name(String office_name) {
		this.office_name = office_name;
	}

	public String getBangzhu() {
		return bangzhu;
	}

	public void setBangzhu(String bangzhu) {
		this.bangzhu = bangzhu;
	}

	public String getGenius() {
		return genius;
	}

	public void setGenius(String genius) {
		this.genius = genius;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
}
