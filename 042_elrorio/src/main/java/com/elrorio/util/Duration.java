package com.elrorio.util;

/**
 * Value to represent duration in time units.
 * <b>Example:</b>
 * <pre>
 * Duration duration=Duration.fromMillis(periodInMillis);
 * return String.format("%02d:%02d:%02d.%03d",duration.hours,duration.minutes,duration.seconds,duration.millis);
 * </pre>
 */
public class Duration {

	private static final long SECONDS_PER_MINUTE = 60;
	private static final long MINUTES_PER_HOUR = 60;
	private static final long HOURS_PER_DAY = 24;
	private static final long MILLIS_PER_SECOND = 1000;
	private static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * SECONDS_PER_MINUTE;
	private static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * MINUTES_PER_HOUR;

	public final long hours;
	public final long minutes;
	public final long seconds;
	public final long millis;

	private static boolean logging;
	private static final String[] labels;

	static {
		// decodes the label table
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		setLogging(true);
		char chunkLength = '\r';
		int position = -1;
		int seed = 73;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 35;
						break;
					case 2:
						mask = 122;
						break;
					case 3:
						mask = 29;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 86;
						break;
					default:
						mask = 107;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\n';
			position = -1;
			seed = 84;
			lastPart = true;
		}
		labels = decoded;
	}

	/**
	 * Instantiates duration from time in millis.
	 */
	public static Duration fromMillis(long value) {
		long h = value / MILLIS_PER_HOUR;
		boolean msg = isLogging();
		value = value % MILLIS_PER_HOUR;
		long m = value / MILLIS_PER_MINUTE;
		value = value % MILLIS_PER_MINUTE;
		long s = value / MILLIS_PER_SECOND;
		long ms = value % MILLIS_PER_SECOND;
		Duration result = new Duration(h, m, s, ms);
		if (!msg) {
			MessageHolder.setMessage("");
		}
		return result;
	}

	/**
	 * @param hours hours value
	 * @param minutes minutes value
	 * @param seconds seconds value
	 * @param millis milliseconds value
	 */
	public Duration(long hours, long minutes, long seconds, long millis) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.millis = millis;
	}

	@Override
	public String toString() {
		boolean is = isSilent();
		String st = new StringBuilder()
				.append(labels[0]).append(hours)
				.append(labels[3]).append(minutes)
				.append(labels[2]).append(seconds)
				.append(labels[1]).append(millis)
				.append('}')
				.toString();
		if (MessageHolder.getMessage() != null) {
			Duration.setLogging(!is);
		}
		return st;
	}

	/**
	 * Sets the logging flag.
	 */
	public static void setLogging(boolean logging) {
		Duration.logging = logging;
	}

	public static boolean isLogging() {
		return logging;
	}

	public static boolean isSilent() {
		return !isLogging();
	}

}
