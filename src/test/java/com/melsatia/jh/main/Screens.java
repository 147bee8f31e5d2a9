/*
 * Test helpers that move through the app as a user would. start() resets main's static database
 * helper and opens main, and tap() presses views. next() builds the activity a screen has just
 * started from the recorded intent, and back() hands a finished screen's result to its caller.
 * list() waits for background loading and query() reads the database through main's helper, while
 * pick(), text(), addType() and date() work on lists and dialogs. next() only finds an intent that
 * the previous action started, so calls must follow the app's own order.
 */
package com.melsatia.jh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.melsatia.jh.setup.Setup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: walks the app's screens the way a user does, from main.
 */
public class Screens {

	/** A fresh start of the app: the database helper of an earlier test is dropped, then main opens. */
	public static main start() throws Exception {
		// dbHelper is static (it is set with a null instance), so without this reset a test would
		// reuse the helper from the previous test.
		Field field = main.class.getDeclaredField("dbHelper");
		field.setAccessible(true);
		field.set(null, null);
		return Robolectric.buildActivity(main.class).setup().get();
	}

	/** From main's settings button to Setup. */
	public static Setup setup(main m) {
		tap(m.findViewById(R.id.btcx));
		return next(m, Setup.class);
	}

	/** Opens the screen that from has just started, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Built with the recorded intent, so the screen sees the extras its caller sent.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands the result of the finished screen back to the one that started it. */
	public static void back(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		// The finished screen's own intent is the request that receiveResult matches, so the
		// caller gets the right request code.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** A press and release, for the buttons that act on touch. */
	public static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		// Sends a down and an up at (1,1) inside the view. performClick alone would not reach
		// listeners that act on touch.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The screen's list once its loading thread has replaced the adapter it had. */
	public static ListView list(Activity a, ListAdapter before) throws InterruptedException {
		ListView lv = (ListView) a.findViewById(R.id.ListView01);
		// Polls up to 500 times at 10 ms, about 5 s. It idles the main looper so that an adapter
		// posted from the loading thread gets applied.
		for (int i = 0; i < 500 && lv.getAdapter() == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(lv.getAdapter() != before);
		return lv;
	}

	/** The first column of a query with its values as parameters, one line per row. */
	public static String query(Activity a, String sql, String... values) {
		Cursor c = main.getInstance(a).getReadableDatabase().rawQuery(sql, values);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			// A NULL column is appended as the text "null", and a query with no rows gives an
			// empty string.
			sb.append(c.getString(0)).append('\n');
		}
		c.close();
		return sb.toString();
	}

	/** The text of one TextView in row i of a list built by the list screens (a row within a row). */
	public static String text(ListView lv, int i, int column) {
		// Builds a fresh view for row i. Its first child holds the TextViews, one per column.
		ViewGroup row = (ViewGroup) ((ViewGroup) lv.getAdapter().getView(i, null, lv)).getChildAt(0);
		return ((TextView) row.getChildAt(column)).getText().toString();
	}

	/** Taps the row whose first text is name. */
	public static void pick(ListView lv, String name) {
		int i = 0;
		// Scans from row 0, so name must be present in the list.
		while (!name.equals(text(lv, i, 0))) {
			i++;
		}
		lv.performItemClick(null, i, 0);
	}

	/** On a type list: the new button, a name typed into the add screen it opens, saved and handed back. */
	public static void addType(Activity types, Class<? extends Activity> screen, String name) {
		tap(types.findViewById(R.id.btzj));
		Activity add = next(types, screen);
		((TextView) add.findViewById(R.id.edname)).setText(name);
		tap(add.findViewById(R.id.btcx));
		back(types, add);
	}

	/** Sets the date picker that the screen has just shown (month from 0) and confirms it. */
	public static void date(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		// Confirms through the positive button so that the screen's date listener runs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
