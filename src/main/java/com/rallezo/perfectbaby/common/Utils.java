package com.rallezo.perfectbaby.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/** True when the date (yyyy-MM-dd) is after today; false for today, a past or a bad date. */
	public static boolean comparedWithCurrentDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return format.parse(date).after(format.parse(format.format(new Date())));
		} catch (ParseException e) {
			return false;
		}
	}
}
