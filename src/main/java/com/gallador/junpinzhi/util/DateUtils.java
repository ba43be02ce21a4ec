/*
 * Date formatting and parsing helpers that hold one SimpleDateFormat per thread through
 * ThreadLocal holders, so each thread reuses its own instance. Text in "yyyy-MM-dd HH:mm:ss" is
 * read by parseDate in the GMT+8 zone; getSmartDateStr, getShortTimeStr and getShortDateStr parse
 * first and give back the input unchanged when it does not match. Relative and same-day checks use
 * Jodd JDateTime year and day-of-year values, and the header spans pair a two-digit day with an
 * English month abbreviation at two text sizes.
 */
package com.gallador.junpinzhi.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.mcxiaoke.next.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jodd.datetime.JDateTime;

/**
 * 日期工具类
 */

public final class DateUtils {

	public static final String TAG = DateUtils.class.getSimpleName();

	public static final String DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_SHORT_STRING = "yyyy-MM-dd";
	public static final String LOG_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS Z";
	public static final TimeZone TIME_ZONE_CHINA = TimeZone.getTimeZone("GMT+8");

	public static final String PRESTO_API_FORMAT = "YYYY-MM-DD";
	public static final String PRESTO_HEADER_FORMAT = "DD MMS";

	/**
	 * Index 0 is empty so a month number from 1 to 12 can index the array directly, for example 3
	 * gives "Mar".
	 */
	public static final String[] MONTHS = { "", "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec" };

	private static final String  DATE_FORMAT_CN = "%1$d年%2$d月%3$d日";
	private static final String  DATE_FORMAT_CN_NO_YEAR = "%1$d月%2$d日";

	private static final String  DATE_FORMAT_DATE_ONLY_TEXT = "yyyy-MM-dd";
	private static final String  DATE_FORMAT_TIME_ONLY_TEXT = "HH:mm";
	private static final String  DATE_FORMAT_DATE_AND_TIME_TEXT = "yyyy-MM-dd HH:mm";
	private static final String  DATE_FORMAT_DATE_AND_TIME_TEXT_NO_YEAR = "MM-dd HH:mm";

	private final static ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_STRING, Locale.US);
			// Only this full-pattern format is pinned to GMT+8; the other holders use the device's
			// default zone.
			format.setTimeZone(TIME_ZONE_CHINA);
			return format;
		}
	};

	private final static ThreadLocal<DateFormat> LOG_DATE_FORMAT = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat(LOG_DATE_FORMAT_STRING, Locale.US);
		}
	};

	private final static ThreadLocal<DateFormat> DATE_FORMAT_SHORT = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		}
	};

	private final static ThreadLocal<DateFormat> DATE_FORMAT_DATE_ONLY = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat(DATE_FORMAT_DATE_ONLY_TEXT, Locale.US);
		}
	};

	private final static ThreadLocal<DateFormat> DATE_FORMAT_TIME_ONLY = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat(DATE_FORMAT_TIME_ONLY_TEXT, Locale.US);
		}
	};

	private final static ThreadLocal<DateFormat> DATE_FORMAT_DATE_AND_TIME_NO_YEAR = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat(DATE_FORMAT_DATE_AND_TIME_TEXT_NO_YEAR, Locale.US);
		}
	};


	private final static ThreadLocal<DateFormat> DATE_FORMAT_DATE_AND_TIME = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat(DATE_FORMAT_DATE_AND_TIME_TEXT, Locale.US);
		}
	};

	public static String formatDate(long timeStamp) {
		return formatDate(new Date(timeStamp));
	}

	public static String formatDate(DateFormat format, Date date) {
		return format.format(date);
	}

	public static String formatDate(Date date) {
		// Output is in GMT+8 through DATE_FORMAT, matching what parseDate reads.
		return DATE_FORMAT.get().format(date);
	}

	public static String formatShortDate(Date date) {
		return DATE_FORMAT_SHORT.get().format(date);
	}

	public static String getSmartDateStr(String value) {

		if (StringUtils.isEmpty(value)) {
			return "";
		}

		Date date = parseDate(value);
		if (date == null) {
			// Text not in the full date-time pattern is shown as it is.
			return value;
		}
		final JDateTime item = new JDateTime(date);
		final JDateTime today = new JDateTime();

		// Dates from another year skip the relative text and show only yyyy-MM-dd.
		boolean isThisYear = today.getYear() == item.getYear();

		StringBuilder builder = new StringBuilder();
		if (!isThisYear) {
			builder.append(formatShortDate(date));
		} else {

			long interval = today.getTimeInMillis() - date.getTime();
			// Within the same year: under 1 minute shows 刚刚, under 30 minutes shows N分钟前, for
			// example 12 minutes gives "12分钟前"; 45 minutes ago on the same day reaches case 0 and
			// shows 今天 with the time.
			if (interval < 60000) {
				builder.append("刚刚");
			} else if (interval < 30 * 60000L) {
				long amount = interval / 60000;
				builder.append(amount).append("分钟前");
			} else {
				// The difference of day-of-year values (same year here) picks today, yesterday or
				// the day before; any other difference shows the date only.
				switch (today.getDayOfYear() - item.getDayOfYear()) {
					case 0:
						builder.append("今天 ");
						builder.append(formatTimeOnly(date));
						break;
					case 1:
						builder.append("昨天 ");
						builder.append(formatTimeOnly(date));
						break;
					case 2:
						builder.append("前天 ");
						builder.append(formatTimeOnly(date));
						builder.append(" ");
						builder.append(formatShortDate(date));
						break;
					default:
						builder.append(formatShortDate(date));
						break;
				}
			}

		}

		return builder.toString();

	}

	public static CharSequence getCurrentHeaderDateSpan(JDateTime jdt) {
		return getHeaderDateSpan(jdt, 32, 14);
	}

	public static CharSequence getPastHeaderDateSpan(JDateTime jdt) {
		return getHeaderDateSpan(jdt, 18, 14);
	}

	/**
	 * Sizes are in density-independent pixels because the spans are built with dip set to true;
	 * for the 5th of March the text is "05 Mar" with "05" at topSize and "Mar" at bottomSize.
	 */
	private static CharSequence getHeaderDateSpan(JDateTime jdt, int topSize, int bottomSize) {

		String topText = String.format("%02d",jdt.getDayOfMonth());
		String bottomText = MONTHS[jdt.getMonth()];

		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString topSpan = new SpannableString(topText);
		topSpan.setSpan(new AbsoluteSizeSpan(topSize, true), 0, topSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString bottomSpan = new SpannableString(bottomText);
		bottomSpan.setSpan(new AbsoluteSizeSpan(bottomSize, true), 0, bottomSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.append(topSpan).append(" ").append(bottomSpan);

		return builder;
	}

	public static String getShortTimeStr(String value) {
		if (value == null) {
			return "";
		}
		Date date = parseDate(value);
		if (date == null) {
			return value;
		}
		// Only hours and minutes of a parsed date are kept, for example "2020-03-05 14:07:09"
		// becomes "14:07".
		return formatDate(DATE_FORMAT_TIME_ONLY.get(), date);
	}

	public static String getShortDateStr(String value) {

		if (value == null) {
			return "";
		}

		Date date = parseDate(value);
		if (date == null) {
			return value;
		}
		return formatShortDate(date);
	}

	public static String getTime(long timeStamp) {
		// The log pattern includes milliseconds and the zone offset, in the device's default zone.
		return LOG_DATE_FORMAT.get().format(new Date(timeStamp));
	}

	public static String getNow() {
		return LOG_DATE_FORMAT.get().format(new Date());
	}

	private static long interval(Date date) {
		Calendar calendar = Calendar.getInstance(TIME_ZONE_CHINA);
		// Calendar millis are counted from the epoch, so the GMT+8 zone does not change the
		// result; the value is elapsed seconds.
		long now = calendar.getTimeInMillis();
		long diff = now - date.getTime();
		return diff / 1000;
	}

	private static String formatTimeOnly(Date date) {
		return DATE_FORMAT_TIME_ONLY.get().format(date);
	}

	public static Date parseDate(String value) {
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition form returns null instead of throwing when parsing fails, and text
		// after a matching prefix is ignored.
		return DATE_FORMAT.get().parse(value, pos);
	}

	/**
	 * 两个日期之间是否是同一天，同年的同一天
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameDay(Date date1,Date date2) {
		JDateTime item1 = new JDateTime(date1);
		JDateTime item2 = new JDateTime(date2);
		// Year and day-of-year together identify a calendar day, so the same day in two different
		// years is not a match.
		return item1.getYear() == item2.getYear()
				&& item1.getDayOfYear() == item2.getDayOfYear();
	}

	/**
	 * 两个日期之间是否是同一年
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameYear(Date date1,Date date2) {
		JDateTime item1 = new JDateTime(date1);
		JDateTime item2 = new JDateTime(date2);
		return item1.getYear() == item2.getYear();
	}


	/*
	 * Get the given date as YYYY-MM-DD format
	 */
	public static String getPrestoDate(JDateTime jdt) {
		return jdt.toString(PRESTO_API_FORMAT);
	}

}
