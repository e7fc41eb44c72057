/*
 * Holds the question side of a consultation as parsed from the server, with one getter and setter
 * for each field; unlike the appointment and doctor beans, it is not Serializable.
 */
package com.alnodex.rzsrmyy.entity;

/**
 * The question of a consultation: sex is a code (0 女, 1 男) or text; loadimg holds the picture paths joined by |.
 */
public class QuestionInfo {

	/**
	 * Kept as a String because it may hold either the code or the text, so callers must handle
	 * both forms.
	 */
	private String sex;
	private long addtime;
	private String age;
	private String bangzhu;
	private String problemDescription;
	private String person_user_id;
	/**
	 * Split on the bar to get each path; String.split needs the bar escaped as \\|.
	 */
	private String loadimg;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBangzhu() {
		return bangzhu;
	}

	public void setBangzhu(String bangzhu) {
		this.bangzhu = bangzhu;
	}

	public String getProblemDescription() {
		return problemDescription;
	}

	public void setProblemDescription(String problemDescription) {
		this.problemDescription = problemDescription;
	}

	public String getPerson_user_id() {
		return person_user_id;
	}

	public void setPerson_user_id(String person_user_id) {
		this.person_user_id = person_user_id;
	}

	public String getLoadimg() {
		return loadimg;
	}

	public void setLoadimg(String loadimg) {
		this.loadimg = loadimg;
	}
}
