package com.elrorio.util;

public final class TimeConstants {
	private TimeConstants() {}

	public static final long secondsPerMinute = 60;
	public static final long minutesPerHour = 60;
	public static final long hoursPerDay = 24;

	public static final long minutesPerDay =	hoursPerDay * minutesPerHour;

	public static final long millisPerSecond =	1000;
	public static final long millisPerMinute =	secondsPerMinute * millisPerSecond;
	public static final long millisPerHour =	minutesPerHour * millisPerMinute;
	public static final long millisPerDay =		hoursPerDay * millisPerHour;


}
