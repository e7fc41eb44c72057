/*
 * Carries one appointment from the server's reserve list to the screens that show it. It is a
 * plain bean with a getter and setter for each field, and its names keep the server's underscores,
 * such as real_name and office_name, so a parser that maps keys to setters by name can fill it.
 * Because it is Serializable, a whole item can be passed to another screen in an Intent extra.
 */
package com.alnodex.rzsrmyy.entity;

import java.io.Serializable;

/**
 * An appointment of the user, as /appointment/reserveList returns it: status 3 is cancelled; order_status 0 to 2 is applied, booked, refused; cases are the case pictures' addresses joined by |.
 */
public class AppointItem implements Serializable {

	private String id;
	private int status;
	private int order_status;
	private String real_name;
	private String head;
	private String doctor_name;
	private String position;
	private String office_name;
	private String hospital_name;
	private long addtime;
	private String duan;
	private int type;
	/**
	 * Kept as text, so it shows exactly as the server sends it and must be parsed before any
	 * arithmetic.
	 */
	private String type_price;
	private String content;
	private String disease;
	private String lasthospital;
	private String describe;
	/**
	 * To get the addresses, split on the bar; with String.split the bar must be escaped as \\|
	 * because split takes a regular expression.
	 */
	private String cases;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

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

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOffice_name() {
		return office_name;
	}

	public void setOffice_name(String office_name) {
		this.office_name = office_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getDuan() {
		return duan;
	}

	public void setDuan(String duan) {
		this.duan = duan;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getType_price() {
		return type_price;
	}

	public void setType_price(String type_price) {
		this.type_price = type_price;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public String getLasthospital() {
		return lasthospital;
	}

	public void setLasthospital(String lasthospital) {
		this.lasthospital = lasthospital;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getCases() {
		return cases;
	}

	public void setCases(String cases) {
		this.cases = cases;
	}
}
