package com.alnodex.rzsrmyy.entity;

/**
 * The reply of /user/getPhoneCode: code is the MD5 hex of the SMS code that was sent.
 */
public class PhoneCodeResponse {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
