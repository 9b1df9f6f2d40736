package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Duration;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BandwidthThrottle implements ChannelListener {

	private final Duration source;
	private final long periodMicros;
	private final Logger logger;
	private int bitsPerSample;
	private double bytesPerMicro;
	private volatile long elapsedMicros;
	private volatile long pauseMicros;
	private static final String[] strings;
	
	static {
		int i = 7;
		String[] values = new String[i--];
		
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		
		strings = values;
	}
	
	public BandwidthThrottle(Duration source, Time period) {
		ArgumentChecks.requireNonNull(source);
		this.source = source;
		periodMicros = period.toMicros();
		logger = Logger.getLogger(strings[6]);
	}

	@Override
	public void setSampleSize(int bits) {
		bitsPerSample = bits;
		recalculate();
		updateDelay();
	}

	@Override
    public long getPeriodMicros() {
		return periodMicros;
	}

	@Override
	public void setElapsedMicros(long delta) {
		elapsedMicros = delta;
	}

	@Override
	public long getPauseMicros() {
		return pauseMicros;
	}

	@Override
	public long getElapsedMicros() {
		return elapsedMicros;
	}

	@Override
	public String toString() {
		return strings[0] + source +
				strings[3] + periodMicros +
				strings[4] + bitsPerSample +
				strings[2] + elapsedMicros +
				strings[1] + pauseMicros + '}';
	}

	private void recalculate() {
		bytesPerMicro = source.toBaseUnits() / (8.0 * bitsPerSample);
	}

	private void updateDelay() {
		pauseMicros = Math.round(1E6 / bytesPerMicro );
		logStats();
	}

	private void logStats() {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, String.format(strings[5], bytesPerMicro, elapsedMicros, pauseMicros));
	}
	
	/*
	 * The following are string handling utilities
	 */

	private static char[] stringToXorChars(String s) {
		char[] chars = s.toCharArray();
		
		if (chars.length < 2) {
			char tmp = 117;
			char tmp2 = chars[0];
			
			chars[0] = (char) (tmp2 ^ tmp);
		}
		return chars;
	}
	
	private static String xorDecode(char[] chars) {
		// XOR each char with a key chosen by its position and intern the result
		int index = 0;
		int chars_len = chars.length;
		
		for (; index < chars_len; index++) {
			char tmp = chars[index];
			int which = index % 5;
			char key;
			
			switch (which) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 117;
			}
			tmp ^= key;
			chars[index] = tmp;
		}
		String decoded = new String(chars).intern();
		
		return decoded;
	}
}
