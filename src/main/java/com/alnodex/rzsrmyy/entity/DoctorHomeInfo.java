/*
 * Serializable holder for a doctor's home-page data: a focus flag, counts kept as Strings, name,
 * head, hospital, office and position, a long server_time, several text fields and a list of
 * VisitTime entries. Every accessor only stores or returns its field, so nothing is parsed, copied
 * or validated; counts such as fans stay Strings and need parsing before arithmetic, and
 * visit_time is the same list object whoever set it still holds.
 */
package com.alnodex.rzsrmyy.entity;

import java.io.Serializable;
import java.util.List;

public class DoctorHomeInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable while the fields stay
	 * compatible; change it only when the field layout breaks compatibility.
	 */
	private static final long serialVersionUID = 156047771630888779L;
	/**
	 * doctor_focus is the only int among the flags and counts, so an unset value reads 0 rather
	 * than null.
	 */
	private int doctor_focus;
	/**
	 * fans, appointment_num, report_num and share_sum are Strings; a caller summing or comparing
	 * them must parse first, and Integer.parseInt throws on a null or empty value.
	 */
	private String fans;
	private String appointment_num;
	private String report_num;
	private String doctor_name;
	private String head;
	private String hospital_name;
	private String office_name;
	private String position;
	/**
	 * server_time is stored as a long and never converted here; this class fixes no unit for it.
	 */
	private long server_time;
	private String bangzhu;
	private String share_sum;
	private String introduce;
	private String domain;
	private String disease_require;
	private String area_require;
	private String patient_require;
	private String yswz;
	private String genius;
	/**
	 * visit_time is null until set, and the getter returns the same list, so edits through it
	 * change this object.
	 */
	private List<VisitTime> visit_time;
	private String out_info;

	public int getDoctor_focus() {
		return doctor_focus;
	}

	public void setDoctor_focus(int doctor_focus) {
		this.doctor_focus = doctor_focus;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getAppointment_num() {
		return appointment_num;
	}

	public void setAppointment_num(String appointment_num) {
		this.appointment_num = appointment_num;
	}

	public String getReport_num() {
		return report_num;
	}

	public void setReport_num(String report_num) {
		this.report_num = report_num;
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

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getOffice_name() {
		return office_name;
	}

	public void setOffice_name(String office_name) {
		this.office_name = office_name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public long getServer_time() {
		return server_time;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}

	public String getBangzhu() {
		return bangzhu;
	}

	public void setBangzhu(String bangzhu) {
		this.bangzhu = bangzhu;
	}

	public String getShare_sum() {
		return share_sum;
	}

	public void setShare_sum(String share_sum) {
		this.share_sum = share_sum;
	}

	public String getYswz() {
		return yswz;
	}

	public void setYswz(String yswz) {
		this.yswz = yswz;
	}

	public String getDisease_require() {
		return disease_require;
	}

	public void setDisease_require(String disease_require) {
		this.disease_require = disease_require;
	}

	public String getArea_require() {
		return area_require;
	}

	public void setArea_require(String area_require) {
		this.area_require = area_require;
	}

	public String getPatient_require() {
		return patient_require;
	}

	public void setPatient_require(String patient_require) {
		this.patient_require = patient_require;
	}

	public String getGenius() {
		return genius;
	}

	public void setGenius(String genius) {
		this.genius = genius;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getOut_info() {
		return out_info;
	}

	public void setOut_info(String out_info) {
		this.out_info = out_info;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public List<VisitTime> getVisit_time() {
		return visit_time;
	}

	public void setVisit_time(List<VisitTime> visit_time) {
		this.visit_time = visit_time;
	}

}
