package com.elrorio.util;

/**
 * Duration.
 */
public class Duration2 {

	// seconds in a minute
	private static final long secondsPerMinute = 60;

	// minutes in an hour
	private static final long minutesPerHour = 60;

	// hours in a day
	private static final long hoursPerDay = 24;

	// milliseconds per second
	private static final long millisPerSecond = 1000;

	// milliseconds per minute
	private static final long millisPerMinute = secondsPerMinute * millisPerSecond;

	// milliseconds per hour
	private static final long millisPerHour = minutesPerHour * millisPerMinute;

	public final long hours;

	public final long minutes;

	public final long seconds;

	public final long millis;

	private static Parameters[] parameters;

	private static final String[] strings;

	static {
		// decodes the masked string table: two blobs of length-prefixed segments, each with its own key
		String[] decoded = new String[4];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		setParameters(null);
		int segmentLength = '\r';
		int position = -1;
		int key = 25;
		boolean lastBlob = false;
		while (true) {
			position++;
			char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 73;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 7;
						break;
					case 3:
						mask = 48;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 91;
						break;
					default:
						mask = 22;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < blobLength) {
				segmentLength = blob.charAt(position);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			segmentLength = '\n';
			position = -1;
			key = 78;
			lastBlob = true;
		}
		strings = decoded;
	}

	// Converts millis to a Duration2 object
	public static Duration2 fromMillis(long millis) {
		long currentMillis = millis;
		long hours = currentMillis / millisPerHour;
		final Parameters[] current = getParameters();
		currentMillis %= millisPerHour;
		long minutes = currentMillis / millisPerMinute;
		currentMillis %= millisPerMinute;
		long seconds = currentMillis / millisPerSecond;
		currentMillis %= millisPerSecond;
		final Duration2 duration = new Duration2(hours, minutes, seconds, currentMillis);
		if (current != null) {
			Parameters.setValues(new String[3]);
		}
		return duration;
	}

	public Duration2(long hours, long minutes, long seconds, long millis) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.millis = millis;
	}

	@Override
	public String toString() {
		getParameters();
		StringBuilder sb = new StringBuilder();
		sb.append(strings[0]).append(hours);
		sb.append(strings[2]).append(minutes);
		sb.append(strings[1]).append(seconds);
		sb.append(strings[3]).append(millis);
		sb.append('}');
		final String result = sb.toString();
		if (Parameters.getValues() != null) {
			setParameters(new Parameters[1]);
		}
		return result;
	}

	public static void setParameters(Parameters[] parameters) {
		Duration2.parameters = parameters;
	}

	public static Parameters[] getParameters() {
		return parameters;
	}
}
