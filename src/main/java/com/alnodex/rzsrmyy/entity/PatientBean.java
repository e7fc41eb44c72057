/*
 * One patient registered under the user; because it is Serializable, it can be passed between
 * screens in an Intent extra.
 */
package com.alnodex.rzsrmyy.entity;

import java.io.Serializable;

/**
 * A patient of the user; age is a number followed by one unit character, such as 25岁.
 */
public class PatientBean implements Serializable {

	private String id;
	private String name;
	/**
	 * 0 for 女 and 1 for 男, the codes PatientListAdapter uses to index its labels.
	 */
	private int sex;
	private String phone;
	/**
	 * To get the number, drop the last character, so 25岁 gives 25.
	 */
	private String age;
	private String code_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCode_id() {
		return code_id;
	}

	public void setCode_id(String code_id) {
		this.code_id = code_id;
	}
}
