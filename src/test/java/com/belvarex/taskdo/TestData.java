package com.belvarex.taskdo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.TaskState;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowCloseGuard;

/**
 * Rows for the tests, a wait for the loaders, which run on their own threads, and a check that
 * what a method opened was closed.
 */
final class TestData {

	static int insertTask(Context context, String title, String date, TaskState state) {
		TaskDao dao = new TaskDao(context);
		ContentValues values = new ContentValues();
		values.put("Title", title);
		values.put("TaskDate", date);
		values.put("State", state.getValue());
		int id = (int) dao.getDatabase().insert("Task", null, values);
		dao.close();
		return id;
	}

	/** Now plus days, as pattern. */
	static String date(int days, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("waited 10 s", condition.getAsBoolean());
	}

	/** Fails while a cursor or database opened under method ("Class.method") is still open. */
	static void assertClosed(String method) {
		for (Throwable opened : ShadowCloseGuard.getErrors()) {
			StringWriter trace = new StringWriter();
			opened.printStackTrace(new PrintWriter(trace));
			assertFalse(method + " left open", trace.toString().contains("." + method + "("));
		}
	}
}
