/*
 * Plain data holder for one consultation entry: patient age and sex, problem text, the doctor's
 * id, name, head and position, a long addtime and an int isask; setters store values as given and
 * toString prints every field for logging.
 */
package com.alnodex.rzsrmyy.entity;

public class ConsultItem {

	/**
	 * age is kept as a String, so values pass through without any numeric parsing or range check.
	 */
	private String age;
	private long addtime;
	private String doctor_id;
	private String problemDescription;
	private String id; // 咨询编号
	/**
	 * isask holds the raw int as given; no value is checked here, so any int is accepted and an
	 * unset one reads 0.
	 */
	private int isask; // 回复状态
	private int sex;
	private String doctor_name;
	private String head;
	private String position;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getProblemDescription() {
		return problemDescription;
	}

	public void setProblemDescription(String problemDescription) {
		this.problemDescription = problemDescription;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsask() {
		return isask;
	}

	public void setIsask(int isask) {
		this.isask = isask;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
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

	@Override
	public String toString() {
		// Lists all ten fields in declaration order; null Strings print as null, while the unset
		// ints and the long print as 0.
		return "ConsultItem [age=" + age + ", addtime=" + addtime
				+ ", doctor_id=" + doctor_id + ", problemDescription="
				+ problemDescription + ", id=" + id + ", isask=" + isask
				+ ", sex=" + sex + ", doctor_name=" + doctor_name + ", head="
				+ head + ", position=" + position + "]";
	}

}
