package com.elrorio.inet;

import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RateController implements TransferTimer {
	private static final int INCREASE_LIMIT = 1;
	private static final int DECREASE_LIMIT = 5;
	private static final int MAX_STEP = 10;
	private static final int DAMPING = 3;
	private static final int LARGE_STEP = 10;
	private static final double EXPONENT = 1.5D;

	private final com.elrorio.Bandwidth limiter;
	private final long windowMicros;
	private final TimeoutEstimator window;
	private final Logger logger;
	private int connections;
	private RateState state;
	private double rate;
	private double maxRate;
	private volatile long lastSample;
	private volatile long interval;
	private double increment;
	public static boolean aggressive = false;

	public RateController(com.elrorio.Bandwidth limiter, Time timeout, long windowTime, Time windowSize) {
		com.elrorio.Preconditions.checkNotNull(limiter);
		this.limiter = limiter;
		windowMicros = timeout.toMicros();
		window = new TimeoutEstimator(windowTime, windowSize);
		logger = Logger.getLogger(stringTable[9]);
	}

	public void setPriority(int priority) {
		connections = priority;
		state = RateState.INITIAL;
		recalculateRate();
		updateInterval();
	}

	public long getTimeout() {
		return windowMicros;
	}

	public void setTimeout(long timeout) {
		lastSample = timeout;
		window.submit(lastSample);
		state.apply(this);
	}

	public long getElapsed() {
		return interval;
	}

	public long getSize() {
		return lastSample;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(stringTable[8]);
		sb.append(limiter);
		sb.append(stringTable[7]);
		sb.append(connections);
		sb.append(stringTable[4]);
		sb.append(windowMicros);
		sb.append(stringTable[1]);
		sb.append(window);
		sb.append(stringTable[0]);
		sb.append(state);
		sb.append(stringTable[5]);
		sb.append(rate);
		sb.append(stringTable[2]);
		sb.append(lastSample);
		sb.append(stringTable[6]);
		sb.append(interval);
		sb.append(stringTable[3]);
		sb.append(increment);
		sb.append('}');
		return sb.toString();
	}

	private void recalculateRate() {
		rate = limiter.getValue() / (connections * 8.0D);
		maxRate = rate;
	}

	private void updateInterval() {
		interval = Math.round(1000000.0D / rate);
		logRate();
	}

	final void increaseRate() {
		if (window.getFastStreak() > INCREASE_LIMIT) {
			increment = Math.round(Math.pow(window.getFastStreak(), EXPONENT));
			rate += increment;

			if(!aggressive) {
				clampRate();
				updateInterval();
				return;
			}
		}

		if (window.getSlowStreak() > DECREASE_LIMIT) {
			rate -= increment;
			state = RateState.ADJUSTING;
		}

		clampRate();
		updateInterval();
	}

	final void adjustRate() {
		int fastStreak = window.getFastStreak();
		int slowStreak = window.getSlowStreak();

		if (fastStreak > INCREASE_LIMIT) {
			rate += fastStreak > MAX_STEP ? rate / LARGE_STEP : fastStreak % DAMPING;

			if(!aggressive) {
				clampRate();
				updateInterval();
				return;
			}
		}

		if (slowStreak > INCREASE_LIMIT) {
			rate -= slowStreak > MAX_STEP ? rate / LARGE_STEP : slowStreak % DAMPING;
		}

		clampRate();
		updateInterval();
	}

	private void clampRate() {
		rate = Math.min(rate, maxRate);
	}

	private void logRate() {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, String.format(stringTable[10], new Object[]{
				Double.valueOf(rate), 
				Long.valueOf(lastSample), 
		Long.valueOf(interval) }));
	}

	private static final String[] stringTable = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

	private static char[] decodeChars(String source) {
		char[] chars;

		chars = source.toCharArray();
		if(chars.length < 2){
			chars[0] = (char)(chars[0] ^ 0x5d);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		char[] buffer;
		char current;
		char decoded;
		int index;
		int length;

		buffer = chars;
		length = chars.length;
		index = 0;

		while(length > index) {
			current = buffer[index];
			switch(index%5) {

			case 0:  decoded=(char)(current^15);break;
			case 1:  decoded=(char)(current^66);break;
			case 2:  decoded=(char)(current^126);break;
			case 3:  decoded=(char)(current^78);break;
			default: decoded=(char)(current^93);
			}
			buffer[index] = decoded;
			index++;
			length = buffer.length;
		}
		return new String(buffer).intern();
	}
}
