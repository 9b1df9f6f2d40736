package com.elrorio;

public class Duration implements Comparable<Duration> {
	public final long value;
	public final TimeScale unit;

	public static Duration ofNanos(long value) {
		return new Duration(value, TimeScale.NANOS);
	}

	public static Duration ofMicros(long value) {
		return new Duration(value, TimeScale.MICROS);
	}

	public static Duration ofMillis(long value) {
		return new Duration(value, TimeScale.MILLIS);
	}

	public static Duration ofSeconds(long value) {
		return new Duration(value, TimeScale.SECONDS);
	}

	public Duration(long value, TimeScale unit) {
		this.value = value;
		ArgumentChecks.requireNonNull(unit);
		this.unit = unit;
	}

    public long toBaseUnits() {
		return value * unit.baseUnits;
	}

	@Override
	public int compareTo(Duration other) {
	    long val = this.toBaseUnits(), otherVal = other.toBaseUnits();

	    return val < otherVal ? -1 : val == otherVal ? 0 : 1;
    }

    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Duration duration = (Duration) o;
		return compareTo(duration) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * (int) (value ^ value >>> 32) + unit.hashCode();
	}

	@Override
	public String toString() {
		return strings[1] + value + strings[0] + unit + '}';
	}

	private static final String[] strings;

	// Decodes the encoded string table used by toString.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		while (true) {
			pos++;
			String value = decrypt(76, toXorChars(data.substring(pos, pos + chunkLength)));
			decoded[count++] = value;
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		strings = decoded;
	}

	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 'X';
		return chars;
	}

	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 104;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
