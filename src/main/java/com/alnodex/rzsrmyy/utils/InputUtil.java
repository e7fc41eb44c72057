/*
 * One regex: a letter first, then 5 to 14 characters of any kind.
 */
package com.alnodex.rzsrmyy.utils;

/**
 * 输入格式校验
 */
public class InputUtil {

	/** 密码必须是以字母开头的6到15位字符 */
	public static boolean isPassword(String password) {
		return password.matches("[A-Za-z].{5,14}");
	}
}
