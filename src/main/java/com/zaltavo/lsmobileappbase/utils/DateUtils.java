/*
 * Builds short runs of consecutive days around a given date and formats dates as weekday names,
 * "MMM dd" labels or yyyy-MM-dd strings, in the default locale and time zone. The run builders
 * step a Calendar one day at a time and use the static field start as their loop index, so every
 * call shares that field. A null date makes a run start from the current moment instead.
 */
package com.zaltavo.lsmobileappbase.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	private final static int NUM = 3;
	static int start = 0;
	/**
	 * Evaluated once at class load while start is 0, so it stays 3 even as start changes later.
	 */
	static int loopnum = start + NUM;

	public static List<Date> getMutiDate(Date date) {
		List<Date> mDates = new ArrayList<Date>();
		Calendar calendar = Calendar.getInstance(Locale.getDefault());

		if (date != null) {
			calendar.setTime(date);
			// Going back NUM days and then adding one day five times yields date-2 through date+2;
			// for the 10th that gives the 8th to the 12th. With a null date the run is tomorrow
			// through five days ahead.
			calendar.add(Calendar.DATE, -NUM);
		}

		for (start = 0; start < 5;) {
			calendar.add(Calendar.DATE, 1);
			mDates.add(start, calendar.getTime());
			++start;
		}
		return mDates;
	}

	public static void reBuildDate(List<Date> mDates, Date date,
			int pos) {

		// temp is the five-day run around date, with date-2 at index 0 and date+2 at index 4;
		// mDates must already hold five entries.
		List<Date> temp = getMutiDate(date);
		// A position past the middle slides the window forward, dropping the first day and
		// appending date+2; a position before the middle drops the last day and prepends date-2;
		// position 2 leaves the list unchanged.
		if (pos > 2) {
			mDates.remove(0);
			mDates.add(4, temp.get(4));
		} else if (pos < 2) {
			mDates.remove(4);
			mDates.add(0, temp.get(0));
		}
	}

	public static Date[] getDate(Date date) {
		Date[] dates = new Date[NUM];
		Calendar calendar = Calendar.getInstance(Locale.getDefault());

		if (date != null) {
			calendar.setTime(date);
			// Going back two days and then taking three single steps gives date-1, date and
			// date+1; with a null date they are tomorrow through three days ahead.
			calendar.add(Calendar.DATE, -2);
		}

		for (start = 0; start < loopnum;) {
			calendar.add(Calendar.DATE, 1);
			dates[start] = calendar.getTime();
			++start;
		}
		return dates;
	}

	public static String[] getWeeks(Date date) {
		String[] str = new String[NUM];
		// "E" gives the short weekday name for the same three days getDate returns.
		String strDateFormat = "E";
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		if (date != null) {
			calendar.setTime(date);
			calendar.add(Calendar.DATE, -2);
		}
		for (start = 0; start < loopnum;) {
			calendar.add(Calendar.DATE, 1);
			SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.getDefault());
			str[start] = sdf.format(calendar.getTime());
			++start;
		}
		return str;
	}

	public static String getWeek(Date date) {
		String str = "";
		String strDateFormat = "E";
		Calendar calendar = Calendar.getInstance(Locale.getDefault());

		if (date != null) {
			calendar.setTime(date);
			SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.getDefault());
			str = sdf.format(calendar.getTime());			
		}
		return str;
	}
	
	public static String[] getDays(Date date) {
		String[] str = new String[NUM];
		// "MMM dd" gives the month abbreviation and two-digit day for the same three days.
		String strDateFormat = "MMM dd";
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		if (date != null) {
			calendar.setTime(date);
			calendar.add(Calendar.DATE, -2);
		}

		for (start = 0; start < loopnum;) {
			calendar.add(Calendar.DATE, 1);
			SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.getDefault());
			str[start] = sdf.format(calendar.getTime());
			++start;
		}
		return str;
	}

	public static String getDay(Date date) {
		String str = "";
		String strDateFormat = "MMM dd";
		Calendar calendar = Calendar.getInstance(Locale.getDefault());

		if (date != null) {
			calendar.setTime(date);
			SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.getDefault());
			str = sdf.format(calendar.getTime());			
		}
		return str;
	}
	
	public static String getStringFromDate(Date date) {
		String strDateFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.getDefault());
		return sdf.format(date);
	}
	public static Date getStringFromDate(String date) {
		String strDateFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.getDefault());
		Date val = null;
		try {
			// Returns null, after printing the stack trace, when the text does not parse as
			// yyyy-MM-dd.
			val = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return val;
	}
	
	public static boolean isOneDay(Date date) {
		String strDateFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.getDefault());
		String now = sdf.format(new Date());
		String compart = sdf.format(date);		
		// True when date falls on today's calendar day in the default time zone, compared as
		// yyyy-MM-dd strings.
		return now.equals(compart);
	}
	
	public static String getDateToGMT0() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        // Formats today's date in the GMT zone, which can differ from the local date near
        // midnight.
        df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date date=new Date();
        return df.format(date);
	}
}
