/*
 * Holds one user's data as plain fields, each with a getter and setter. It implements Serializable
 * so a user can be passed as one object. SharedPreferencesUtil turns it into JSON text and back,
 * so the property names keep the underscores of the accessors.
 */
package com.alnodex.rzsrmyy.entity;

import java.io.Serializable;

/**
 * A user of the app, as /user/login, /user/regist and /user/getUserInfo return it.
 */
public class User implements Serializable {

	private String id;
	private String user_name;
	private String name;
	/**
	 * sex and dot are int, so a value that never arrives reads as 0.
	 */
	private int sex;
	private String birth;
	private String code_id;
	private String head;
	private int dot;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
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

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getCode_id() {
		return code_id;
	}

	public void setCode_id(String code_id) {
		this.code_id = code_id;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getDot() {
		return dot;
	}

	public void setDot(int dot) {
		this.dot = dot;
	}
}
