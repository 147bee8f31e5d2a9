/*
 * Formats the present moment as yyyy/MM/dd HH:mm:ss in the device's default time zone, using a new
 * formatter on each call.
 */
package com.melsatia.jh.main;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current time as text whose order is time order: year first, every field zero-padded.
 */
public class TimeDeal {

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}
}
