/*
 * Static helpers that turn dates into display text: fixed-pattern formatting, relative Chinese
 * phrases such as 刚刚 or N分钟前, and parsing of "yyyy-MM-dd HH:mm:ss" text. Several methods build a
 * fresh SimpleDateFormat on each call, while the four pattern constants and dateFormat are single
 * shared instances reused by formatDate and parseDate. formatSmartDateTime finds the start of
 * today and of yesterday by formatting with formatDateTime and reading back with parseDate, and
 * getInterval and getSimpleDate fall back to formatDate for the plain pattern.
 */
package com.gallador.junpinzhi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
	
	
	private static final String SIMPLE_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm";
	private static final String FILENAME_DATE_FORMAT_STRING = "yyyy_MM_dd_HH_mm_ss";
	private static final String DATE_ONLY_FORMAT_STRING = "yyyy-MM-dd";
	private static final String TIME_ONLY_FORMAT_STRING = "HH:mm:ss";
	
	/**
	 * Units in seconds, used against second differences; for example 90000 s divided by DAY
	 * (86400) gives 1 day.
	 */
	static final private long MIN = 60;
	static final private long HOUR = 3600;
	static final private long DAY = 24 * HOUR;
	static final private long WEEK = 7 * DAY;
	
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING, Locale.US); 
	private static final SimpleDateFormat FILENAME_DATE_FORMAT = new SimpleDateFormat(FILENAME_DATE_FORMAT_STRING, Locale.US);
	private static final SimpleDateFormat DATE_ONLY_FORMAT = new SimpleDateFormat(DATE_ONLY_FORMAT_STRING, Locale.US);
	private static final SimpleDateFormat TIME_ONLY_FORMAT = new SimpleDateFormat(TIME_ONLY_FORMAT_STRING, Locale.US);
	private static SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	
	/**
	 * 获取时间差的描述（刚刚、N分钟前、N小时前或MM月dd日）
	 * @param dateText
	 * @return
	 */
	public static String getDateDiff(String dateText){
		if(dateText != null && !dateText.equals("") && !dateText.equals("null")){
			String normalizedDate = dateText.replace("/", "-");
			// Slashes were already turned into dashes, so "2020/01/02 03:04:05" parses with this
			// pattern.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式 
			Date dateValue = new Date();
			Date nowDateValue = new Date();
			try {
				dateValue = df.parse(normalizedDate);
				// Formatting and parsing now again drops its milliseconds, so both sides are whole
				// seconds; if the input does not parse, dateValue stays at the current time and
				// the result is 刚刚.
				nowDateValue = df.parse(df.format(nowDateValue));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			long diff = nowDateValue.getTime() - dateValue.getTime();
			long secDiff = diff / 1000;
			long day = secDiff / DAY;//剩余的天数
			long hour = (secDiff % DAY / HOUR);//剩余的小时
			// Taken modulo HOUR, so min stays in 0..59; for example 150 s gives day 0, hour 0, min
			// 2 and the text "2分钟前".
			long min = (secDiff % HOUR / MIN);//剩余的分钟数
			String result = "刚刚";
			if(day == 0 && hour == 0){
				if(min <= 1){
					result = "刚刚";
				}else if(min < 60){
					result = min + "分钟前";
				}
			}else if(day == 0 && hour > 0){
				result = hour + "小时前";
			}else if(day >= 1){
				SimpleDateFormat resultDate = new SimpleDateFormat("MM月dd日");
				result = resultDate.format(dateValue);
			}
			return result;
		}
		return "";
	}
	
	/**
	 * 获取时间差（返回小时数）
	 * @param dateText
	 * @return
	 */
	public static long getDateHour(String dateText){
		if(dateText != null && !dateText.equals("") && !dateText.equals("null")){
			if(dateText.contains("/")){
				dateText = dateText.replace("/", "-");
			}
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式 
			Date dateValue = new Date();
			Date nowDateValue = new Date();
			try {
				dateValue = df.parse(dateText);
				nowDateValue = df.parse(df.format(nowDateValue));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			long diff = nowDateValue.getTime() - dateValue.getTime();
			long secDiff = diff / 1000;
			long day = secDiff / DAY;//剩余的天数
			long hour = (secDiff % DAY / HOUR);//剩余的小时
			// Whole hours, truncated; for example 95400 s gives day 1 and hour 2, so 26 is
			// returned.
			return day * 24 + hour;
		}
		return 0;
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	public static String getNowDate(){
		String dateText = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式 
		Date nowDateValue = new Date();
		try {
			dateText = df.format(nowDateValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateText;
	}

	public static String formatDate(Date date) {
		return formatDate(date, SIMPLE_DATE_FORMAT);
	}
	
	
	public static String formatDate(Date date, SimpleDateFormat format) {
		if (date == null) {
			return "";
		}
		// A null format falls back to the shared "yyyy-MM-dd HH:mm" instance rather than failing.
		if (format == null) {
			return SIMPLE_DATE_FORMAT.format(date);
		} else {
			return format.format(date);
		}
	}

	public static String formatDateFileName(Date date) {
		return formatDate(date, FILENAME_DATE_FORMAT);
	}
	
	public static String formatDateOnly(Date date) {
		return formatDate(date, DATE_ONLY_FORMAT);
	}
	
	public static String formatTimeOnly(Date date) {
		return formatDate(date, TIME_ONLY_FORMAT);
	}
	
	public static String getInterval(Date date) {
		if (date == null) {
			return "";
		}
		// For example 125 s gives "2分钟前"; 8 days is at least WEEK and shows the full date through
		// formatDate.
		long secDiff = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (secDiff < 3) {
			return "刚刚";
		} else if (secDiff < MIN) {
			return secDiff + "秒钟前";
		} else if (secDiff < HOUR) {
			return (secDiff / MIN) + "分钟前";
		} else if (secDiff < DAY) {
			return (secDiff / HOUR) + "小时前";
		} else if (secDiff < WEEK) {
			return (secDiff / DAY) + "天前";
		} else {
			return formatDate(date);
		}
	}
	
	public static long interval(Date date) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		// Calendar millis are counted from the epoch whatever the zone, so this is the same as the
		// current system time.
		long now = calendar.getTimeInMillis();
		long diff = now - date.getTime();
		return diff / 1000;
	}



	public static String getDate(String epochSeconds) {
		SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		SimpleDateFormat formater2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long millis = 0;
		String date = "";
		try {
			// epochSeconds is seconds since the epoch; if it is not a number, millis stays 0.
			millis = Long.parseLong(epochSeconds)*1000;
		} catch (Exception e) {
			System.out.println("String转换Long错误，请确认数据可以转换！");
		}
		try {
			date = formater.format(millis); // 再类型转换
			// The text from the first pattern (month first, as Date(String) reads it) is read back
			// and then reformatted; on failure the message is printed and date keeps its last value.
			date = formater2.format(new Date(date)); // 再类型转换
		} catch (Exception e) {
			System.out.println("String转换Date错误，请确认数据可以转换！");
		}
		System.out.println(date);
		return date;
	}

	/**
	 * 返回 0 到 999 之间的随机数
	 * 
	 * @throws ParseException
	 */
	public static long getTimestamp() throws ParseException {
		// 生成随机数
		long temp = (int) ((Math.random() * 1000));
		return temp;
	}

	/**
	 * 文本时间转换为时间戳
	 * 
	 * @param dateStr
	 * @return
	 * @throws ParseException
	 */
	public static long string2Timestamp(String dateStr) throws ParseException {
		// Parsed in the default time zone; text that does not match throws ParseException to the
		// caller.
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
		return date.getTime();
	}

	/**
	 * 时间戳转换为文本时间
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String getSimpleDate(long timestamp) {
		Date date = new Date(timestamp);
		return formatDate(date);
	}

	/**
	 * 获取经过时间的描述
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String getElapseDes(long timestamp) {
		long now = System.currentTimeMillis();
		long interval = now - timestamp;
		// 一分钟内
		if (interval < 60000) {
			return interval / 1000 + "秒前";
		} else if (interval < 60 * 60000) {
			return interval / 60000 + "分钟前";
		} else if (interval < 24 * 60 * 60000) {
			return interval / (60 * 60000) + "小时前";
		} else if (interval < 30L * 24 * 60 * 60000) {
			return interval / (24 * 60 * 60000) + "天前";
		}
		return "一个月前";
	}
	
	public static Date parseDate(String text) {
		Date date = null;
		try {
			if (text != null) {
				// Uses the shared dateFormat; null text, or text that fails to parse (stack trace
				// printed), returns null.
				date = dateFormat.parse(text);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String formatDateTime(Date date, String format) {
		
		if (date == null) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	/**
	 * 根据当前日期格式化日期显示，如当天显示为：今天 HH:mm
     * 如果是昨天显示为：昨天 HH:mm
     * 如果是其他，按 format 格式显示
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formatSmartDateTime(Date date, String format) {
		
		if (date == null) {
			return "";
		}
		
		Date now = new Date();
		
		// Digits and colons in a pattern are literal, so this yields today's date at midnight,
		// which parseDate turns back into a Date.
		String temp = formatDateTime(now, "yyyy-MM-dd 00:00:00");
		Date today = parseDate(temp);
		
		// Strictly greater, so a date exactly at midnight is treated as yesterday.
		if (date.getTime() > today.getTime()) {
			return formatDateTime(date, "今天 HH:mm");
		}
		
		// Now minus 24 hours, then truncated to midnight the same way, gives the start of
		// yesterday.
		Date beforeToday = new Date(now.getTime() - 86400000);
		temp = formatDateTime(beforeToday, "yyyy-MM-dd 00:00:00");
		Date yesterday = parseDate(temp);
		if (date.getTime() > yesterday.getTime()) {
			return formatDateTime(date, "昨天 HH:mm");
		}
		
		return formatDateTime(date, format);
	}
	
	public static String formatSmartTime(Date date, String format) {
		
		if (date == null) {
			return null;
		}

		String time = null;
		
		// Whole minutes elapsed: 0 to 9 show 刚刚, 10 to 59 show N分钟前.
		long minute = (System.currentTimeMillis() - date.getTime()) / 1000 / 60;
		if (minute <= 59) {
			if (minute <= 9) {
				time = "刚刚";
			} else {
				time = minute + "分钟前";
			}
		} else {
			// For example 90 minutes gives hour 1 and "1小时前"; from 24 hours on, the caller's
			// format is used.
			long hour = (System.currentTimeMillis() - date.getTime()) / 1000 / 60 / 60;
			if (hour <= 23) {
				time = hour + "小时前";
			} else {
				time = formatDateTime(date, format);
			}
		}

		return time;
	}
	
	
}
