package com.belvarex.taskdo.cross;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's date, dialog and preference helpers. Stored dates are "yyyy-MM-dd" or
 * "yyyy-MM-dd HH:mm"; only the display methods use the device locale.
 */
public final class Utils {

	private static final String showMainHelpKey = "showMainHelp";

	private Utils() {
	}

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm".
	 */
	public static String getDateTime() {
		return getDateTime("yyyy-MM-dd HH:mm");
	}

	public static String getDateTime(String pattern) {
		return format(pattern).format(new Date());
	}

	public static Date getDate(String s) {
		return getDate(s, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Text after the pattern is ignored, so "yyyy-MM-dd" reads the date of a date and time.
	 * @return	null when s can't be read
	 */
	public static Date getDate(String s, String pattern) {
		try {
			return format(pattern).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The "yyyy-MM-dd" part of s, read with inputPattern; null, a task's "no date", for an empty s.
	 */
	public static String getFormattedDate(String s, String inputPattern) {
		return TextUtils.isEmpty(s) ? null : format("yyyy-MM-dd").format(getDate(s, inputPattern));
	}

	/**
	 * The "HH:mm" part of s, read with inputPattern; "" for an empty s.
	 */
	public static String getFormattedTime(String s, String inputPattern) {
		return TextUtils.isEmpty(s) ? "" : format("HH:mm").format(getDate(s, inputPattern));
	}

	public static String getFormattedDate(int year, int month, int day, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return format(pattern).format(calendar.getTime());
	}

	public static String getFormattedTime(int hour, int minute, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		return format(pattern).format(calendar.getTime());
	}

	/**
	 * True when s has no time part.
	 */
	public static boolean isOnlyDate(String s) {
		return s.trim().indexOf(' ') < 0;
	}

	/**
	 * @return	1 when first is later, 0 when both are the same, -1 when first is earlier
	 */
	public static int compareDates(Date first, Date second) {
		return Integer.signum(first.compareTo(second));
	}

	public static int compareDates(String first, String second, String pattern) {
		return compareDates(getDate(first, pattern), getDate(second, pattern));
	}

	/**
	 * The date of s in the device locale, with a java.text.DateFormat style (LONG=1, MEDIUM=2).
	 */
	public static String getDateDisplayFormat(String s, int style) {
		return DateFormat.getDateInstance(style).format(getDate(s, "yyyy-MM-dd"));
	}

	/**
	 * A "HH:mm" time in the device locale.
	 */
	public static String getTimeDisplayFormat(String time) {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(getDate(time, "HH:mm"));
	}

	/**
	 * The device's date pattern, shown while no date is set.
	 */
	public static String getDateFormatPattern(Context context) {
		return ((SimpleDateFormat) android.text.format.DateFormat.getDateFormat(context)).toPattern();
	}

	/**
	 * The time pattern, shown while no time is set.
	 */
	public static String getTimeFormatPattern() {
		return "HH:mm";
	}

	public static String getDateSubstractedMinutes(String s, String pattern, int minutes) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDate(s, pattern));
		calendar.add(Calendar.MINUTE, -minutes);
		return format(pattern).format(calendar.getTime());
	}

	/**
	 * s with its first letter in upper case.
	 */
	public static String capitalize(String s) {
		return TextUtils.isEmpty(s) ? s : s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
	}

	public static void showAlertInfoMessage(Context context, int messageId, int yesId, int noId,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		new AlertDialog.Builder(context)
				.setMessage(messageId)
				.setPositiveButton(yesId, yesListener)
				.setNegativeButton(noId, noListener)
				.show();
	}

	/**
	 * Whether MainHelp shows when the main screen is shown; true until setShowMainHelp(false).
	 */
	public static boolean getShowMainHelp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(showMainHelpKey, true);
	}

	public static void setShowMainHelp(Context context, boolean show) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(showMainHelpKey, show).commit();
	}

	/**
	 * The default notification sound and a short vibration.
	 */
	public static void playSoundAndVibrate(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null)
			ringtone.play();

		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.vibrate(500);
	}

	/**
	 * Called before the tables are created; nothing to add yet.
	 */
	public static void onCreate(SQLiteDatabase database) {
	}
}
