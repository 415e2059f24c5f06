/*
 * Provides time helpers that convert between UTC seconds, Date objects and zone-bound text. It
 * also owns an optional database handle, which release closes and clears.
 */
package com.alsadex.modules.maphdm.map.database;

import android.database.sqlite.SQLiteDatabase;

import com.alsadex.data.config.AppConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FeatureRepository {

	/**
	 * Selects geo ids with their UTC epoch range for features whose subtype is at least 1000,
	 * passing the bound as a query argument.
	 */
	private static final QuerySpec featureQuery = new QuerySpec
			(
					new String[] { "geo_id", "utc_epoch_from", "utc_epoch_to" },
					"featuresubtype >= ?",
					new String[] { "1000" }
			);

	private SQLiteDatabase database;

	public void release() {
		closeDatabase();
	}

	public static long getCurrentUtcTime() {
		return System.currentTimeMillis() / 1000L;
	}

	public static long toUtcTime(Date date) {
		// Integer division truncates: a Date at 1500 ms gives 1 second, and utcDateFromTime(1)
		// returns 1000 ms.
		return date.getTime() / 1000L;
	}

	public static Date utcDateFromTime(long utcTimeSeconds) {
		return new Date(utcTimeSeconds * 1000L);
	}

	/**
	 * timeZoneId is a TimeZone ID, and an unknown ID silently becomes GMT. Each call returns a
	 * new formatter, so none is shared between threads.
	 */
	public static DateFormat getDateFormatter(String timeZoneId) {
		Locale appLocale = new Locale(AppConfig.getInstance().getLanguage());
		// The pattern has no zone field, so the formatter's zone alone decides which instant a
		// string means.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", appLocale);
		format.setTimeZone(TimeZone.getTimeZone(timeZoneId));

		return format;
	}

	public static long utcTimeFromString(String date, String timeZone) throws ParseException {
		return toUtcTime(getDateFormatter(timeZone).parse(date));
	}

	private void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
