/*
 * Holds one slot of a doctor's clinic week as plain fields with accessors. It implements
 * Serializable so a slot can travel as one object, and its int fields carry the codes the class
 * comment lists.
 */
package com.alnodex.rzsrmyy.entity;

import java.io.Serializable;

/**
 * One clinic slot of a doctor's week: day_time 1 to 3 is morning, afternoon, evening; type 0 is no clinic; status 0 is full.
 */
public class VisitTime implements Serializable {

	private String day_name;
	private String time_name1;
	private int day_time;
	private int type;
	private String type_name;
	/**
	 * The price is kept as text, so any sum or comparison needs it parsed first.
	 */
	private String type_price;
	private int status;
	/**
	 * The slot names its hospital by id only; no hospital object is held here.
	 */
	private String hospital_id;

	public String getDay_name() {
		return day_name;
	}

	public void setDay_name(String day_name) {
		this.day_name = day_name;
	}

	public String getTime_name1() {
		return time_name1;
	}

	public void setTime_name1(String time_name1) {
		this.time_name1 = time_name1;
	}

	public int getDay_time() {
		return day_time;
	}

	public void setDay_time(int day_time) {
		this.day_time = day_time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_price() {
		return type_price;
	}

	public void setType_price(String type_price) {
		this.type_price = type_price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getHospital_id() {
		return hospital_id;
	}

	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}
}
