/*
 * Formats the current time, and converts or shifts date texts written in caller-given
 * SimpleDateFormat patterns. Texts are parsed and written back with the same fixed-zone formatter,
 * and an unparsable text raises IllegalArgumentException.
 */
package kr.co.callalin.mdev.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NXDateUtil {

	/** The current time of this device's time zone in format. */
	public static String getCurrentTimeFormat(String format) {
		// Uses the device's default zone, unlike the helpers below; Locale.US keeps Western digits
		// and English names whatever the device language.
		return new SimpleDateFormat(format, Locale.US).format(new Date());
	}

	/** date, written in format, moved by hours, across days, months and years. */
	public static String changeHour(String date, String format, int hours) {
		SimpleDateFormat dateFormat = fixedFormat(format);
		Calendar calendar = Calendar.getInstance(dateFormat.getTimeZone());
		calendar.setTime(parse(dateFormat, date));
		// Negative hours move back; with format HH:mm, "23:30" plus 2 gives "01:30", the day
		// rolling over.
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		return dateFormat.format(calendar.getTime());
	}

	/** date, written in fromFormat, written again in toFormat. */
	public static String formattedDate(String date, String fromFormat, String toFormat) {
		return fixedFormat(toFormat).format(parse(fixedFormat(fromFormat), date));
	}

	// The dates are wall-clock texts, so they are read and written in one zone without daylight
	// saving, where adding hours is plain arithmetic.
	private static SimpleDateFormat fixedFormat(String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat;
	}

	private static Date parse(SimpleDateFormat dateFormat, String date) {
		try {
			return dateFormat.parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
