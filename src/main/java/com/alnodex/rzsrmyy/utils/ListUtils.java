package com.alnodex.rzsrmyy.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表与字符串互转
 */
public class ListUtils {

	/** Joins the items with the separator; an empty list gives "". */
	public static String listToString(List<String> list, String separator) {
		StringBuilder text = new StringBuilder();
		for (String item : list) {
			// Tests the text so far, not the index: a leading empty item adds no separator, so
			// ["", "a"] gives "a".
			if (text.length() > 0) {
				text.append(separator);
			}
			text.append(item);
		}
		return text.toString();
	}

	/** Splits the text on the regular expression. */
	public static ArrayList<String> stringToList(String text, String regex) {
		// split drops trailing empty strings and "" gives one empty item; the result can be
		// changed.
		return new ArrayList<String>(Arrays.asList(text.split(regex)));
	}
}
