/*
 * Static facade over the app's default SharedPreferences. init(Context) must run first to set the
 * one shared instance. After that, each static getter reads one key with a fixed default, and the
 * two setters write their key with apply().
 */
package com.brivono.test.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsWrapper
{
	/**
	 * Fallback map style, used when the stored style string cannot be parsed as an integer.
	 */
	private static final int		NORMAL					= 1;

	private static final String		AUTO_CAR_NAV			= "auto_car_navigation";
	private static final String		COPY_COORDS_URL			= "copy_coords_url";
	private static final String		CURRENT_MAP_STYLE		= "map_style_key";
	private static final String		FULL_ADDRESS			= "full_address";
	private static final String		METRIC_SYSTEM			= "use_metric_system";
	private static final String		SHOW_ADDRESS			= "display_address_bar";
	private static final String		SORT					= "SORT_TYPE";

	/**
	 * Set only by init; calling init again replaces it with a new wrapper.
	 */
	private static SettingsWrapper	settingsWrapper;

	private final SharedPreferences	preferences;

	private SettingsWrapper(final Context context)
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The interval is kept as a string, so "30" yields 30, while a value such as "abc" makes
	 * Integer.valueOf throw and the catch returns 60.
	 */
	public static int getLocationUpdateInSeconds()
	{
		try
		{
			return Integer
					.valueOf(getSettingsWrapper().preferences.getString("update_interval", "60"));
		}
		catch (final Exception e)
		{
			return 60;
		}
	}

	public static int getMapStyle()
	{
		int mapStyle;
		try
		{
			// The style is stored as a string, which is why setCurrentMapStyle writes
			// String.valueOf(mapStyle); an unparseable value falls back to NORMAL.
			mapStyle = Integer
					.valueOf(getSettingsWrapper().preferences.getString(CURRENT_MAP_STYLE, "1"));
		}
		catch (final Exception e)
		{
			// Default map type must be NORMAL
			mapStyle = NORMAL;
		}

		return mapStyle;
	}

	private static SettingsWrapper getSettingsWrapper()
	{
		return settingsWrapper;
	}

	public static int getSortType()
	{
		// Unlike the map style, the sort type is stored as an int, and 4 is returned when it was
		// never set.
		return getSettingsWrapper().preferences.getInt(SORT, 4);
	}

	public static void init(final Context context)
	{
		settingsWrapper = new SettingsWrapper(context);
	}

	public static boolean isAutoRefreshAddressEnabled()
	{
		return getSettingsWrapper().preferences.getBoolean("auto_refresh_address", true);
	}

	public static boolean isCopyCoordinatesURL()
	{
		return getSettingsWrapper().preferences.getBoolean(COPY_COORDS_URL, true);
	}

	public static boolean isLongPressMap()
	{
		return getSettingsWrapper().preferences.getBoolean("long_press", false);
	}

	public static boolean isMapZoomEnabled()
	{
		return getSettingsWrapper().preferences.getBoolean("map_zoom_controls", true);
	}

	public static boolean isTrafficEnabled()
	{
		return getSettingsWrapper().preferences.getBoolean("traffic", false);
	}

	public static void setCurrentMapStyle(final int mapStyle)
	{
		final SharedPreferences prefs = getSettingsWrapper().preferences;
		// apply() writes to disk in the background, but the new value is visible at once to later
		// reads through the same preferences.
		prefs.edit().putString(CURRENT_MAP_STYLE, String.valueOf(mapStyle)).apply();
	}

	public static void setSortType(final int sort)
	{
		final SharedPreferences prefs = getSettingsWrapper().preferences;
		prefs.edit().putInt(SORT, sort).apply();
	}

	public static boolean shouldAutoStartCarNav()
	{
		return getSettingsWrapper().preferences.getBoolean(AUTO_CAR_NAV, false);
	}

	public static boolean shouldUseMetricSystem()
	{
		return getSettingsWrapper().preferences.getBoolean(METRIC_SYSTEM, true);
	}

	public static boolean showAddressBar()
	{
		return getSettingsWrapper().preferences.getBoolean(SHOW_ADDRESS, true);
	}

	public static boolean showFullAddress()
	{
		return getSettingsWrapper().preferences.getBoolean(FULL_ADDRESS, false);
	}
}
