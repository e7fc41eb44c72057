/*
 * Validates an ID number in four ordered steps: length, characters, birth date, then check code.
 * isCorrect stores the first failing code, so getErrMsg reads a message only after isCorrect has
 * run; before that it gives the empty message of code 0.
 */
package com.alnodex.rzsrmyy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验：18位（含校验码）或15位旧号码，出生日期须真实
 */
public class IdCardUtil {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";
	private static final String[] MESSAGES = { "", "身份证号码长度应该为15位或18位", "身份证15位号码都应为数字，18位号码除最后一位外都应为数字",
			"身份证出生日期无效", "身份证校验码无效，不是合法的身份证号码" };

	private String idNumber;
	private int errCode;

	public IdCardUtil(String idNumber) {
		// Null becomes empty text, which then fails the length check; a lowercase x is made
		// uppercase to match X.
		this.idNumber = idNumber == null ? "" : idNumber.trim().toUpperCase();
	}

	/** 0 when the number is valid, else the code of what is wrong with it. */
	public int isCorrect() {
		errCode = check();
		return errCode;
	}

	public String getErrMsg() {
		return MESSAGES[errCode];
	}

	private int check() {
		int length = idNumber.length();
		if (length != 15 && length != 18) {
			return 1;
		}
		String digits = length == 18 ? idNumber.substring(0, 17) : idNumber;
		if (!digits.matches("\\d+") || (length == 18 && !idNumber.substring(17).matches("[0-9X]"))) {
			return 2;
		}
		// A 15-digit number holds the birth date without its century, so 19 goes in front, e.g.
		// 850312 becomes 19850312.
		String birth = length == 18 ? idNumber.substring(6, 14) : "19" + idNumber.substring(6, 12);
		if (!isRealDate(birth)) {
			return 3;
		}
		if (length == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// The first 17 digits are each multiplied by their weight and summed; the sum
				// modulo 11 picks the expected last character, e.g. remainder 2 gives X.
				sum += (digits.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECK_CODES.charAt(sum % 11) != idNumber.charAt(17)) {
				return 4;
			}
		}
		return 0;
	}

	private static boolean isRealDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			// Non-lenient parsing rejects days such as 19850230, and a date after today also
			// fails.
			return !format.parse(yyyyMMdd).after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
