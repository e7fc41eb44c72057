/*
 * Envelope for a server reply, parsed with fastjson by the home fragment: an int result code,
 * paging counts all_num and pages, a long time, two ids and four payload fields typed as Object.
 * Payloads stay untyped so each caller re-parses them into its own entity, as the home fragment
 * does with info.
 */
package com.alnodex.rzsrmyy.entity;

public class Response {

	private int result;
	private String doctor_id;
	private int all_num;
	private int pages;
	/**
	 * After parsing, info holds whatever structure the reply carried; its toString yields JSON
	 * text that can be parsed again, for example into a list of Doctor.
	 */
	private Object info;
	private long time;
	private Object seek_1;
	private Object user_group;
	private Object user_list;
	private String hospital_id;

	public String getHospital_id() {
		return hospital_id;
	}

	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}

	public Object getUser_group() {
		return user_group;
	}

	public void setUser_group(Object user_group) {
		this.user_group = user_group;
	}

	public Object getUser_list() {
		return user_list;
	}

	public void setUser_list(Object user_list) {
		this.user_list = user_list;
	}

	public Object getSeek_1() {
		return seek_1;
	}

	public void setSeek_1(Object seek_1) {
		this.seek_1 = seek_1;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public int getAll_num() {
		return all_num;
	}

	public void setAll_num(int all_num) {
		this.all_num = all_num;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public Object getInfo() {
		return info;
	}

	public void setInfo(Object info) {
		this.info = info;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		// Prints every field; each Object payload shows through its own toString, and null fields
		// print as null.
		return "Response [result=" + result + ", doctor_id=" + doctor_id
				+ ", all_num=" + all_num + ", pages=" + pages + ", info="
				+ info + ", time=" + time + ", seek_1=" + seek_1
				+ ", user_group=" + user_group + ", user_list=" + user_list
				+ ", hospital_id=" + hospital_id + "]";
	}

}
