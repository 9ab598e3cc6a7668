package com.fennotor.pda;

import java.util.Date;

/**
 * Null-safe conversions used by the beans and screens
 */
public class StringHelper {

	private StringHelper() {
	// prevent instantiation
	}

	/**
	 * Returns "" for null, so the value can always be written with writeUTF
	 */
	public static String safeString(String s) {
		if (s == null) {
			return "";
		}
		return s;
	}

	/**
	 * Returns the number in the text, or 0 for "" and for text that is no number
	 */
	public static int safeInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the zero date, which means "unset", for null
	 */
	public static Date safeDate(Date date) {
		if (date == null) {
			return new Date(0);
		}
		return date;
	}

	/**
	 * Pads a number below 10 with a leading zero: 7 gives "07", 12 gives "12"
	 */
	public static String zeroPad(int number) {
		if (number < 10) {
			return "0" + number;
		}
		return Integer.toString(number);
	}
}
