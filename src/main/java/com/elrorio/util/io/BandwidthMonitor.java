package com.elrorio.util.io;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;

public class BandwidthMonitor {

	private volatile Long limit;
	private long startTime;
	private long lastMark;
	private static final String[] labels;

	public static BandwidthMonitor ofBits(long rate) {
		return ofBytes(rate / 8 + (rate % 8 > 0 ? 1 : 0));
	}

	public static BandwidthMonitor ofKilobits(long rate) {
		return ofBits(rate * 1000);
	}

	public static BandwidthMonitor ofMegabits(long rate) {
		return ofKilobits(rate * 1000);
	}

	public static BandwidthMonitor ofBytes(long rate) {
		return new BandwidthMonitor(rate);
	}

	public static BandwidthMonitor ofKibibytes(long rate) {
		return ofBytes(rate * 1024);
	}

	public static BandwidthMonitor ofMebibytes(long rate) {
		return ofKibibytes(rate * 1024);
	}

	public static BandwidthMonitor unlimited() {
		return new BandwidthMonitor(null);
	}

	public BandwidthMonitor(Long limit) {
		Parameters.assertTrue(limit == null || limit > 0, labels[4]);
		this.limit = limit;
		startTime = Clock.now();
		lastMark = startTime;
	}

	public void throttle(long count) {
		long ideal = transferMillis(count);
		long duration = Clock.elapsedSince(startTime);
		int state = MonitoredOutputStream.guardCode();
		long idle = ideal - duration - (lastMark - startTime);
		Clock.sleep(idle);
		startTime = Clock.now();
		if (state == 0) {
			Parameters.setFlags(new int[4]);
		}
	}

	public void mark() {
		lastMark = Clock.now();
	}

	public void setLimit(Long limit) {
		Parameters.assertTrue(limit == null || limit > 0, labels[2]);
		this.limit = limit;
	}

	@Override
	public String toString() {
		int state = MonitoredOutputStream.getState();
		StringBuilder b = new StringBuilder();
		b.append(labels[1]);
		b.append(limit);
		b.append(labels[0]);
		b.append(startTime);
		b.append(labels[3]);
		b.append(lastMark);
		b.append('}');

		String res = b.toString();
		if(Parameters.getFlags() != null) {
			MonitoredOutputStream.setState(state + 1);
		}
		return res;
	}

	private long transferMillis(long count) {
		Long l = limit;
		return l != null ? (1000 * count) / l : 0;
	}

	static {
		// two packed sources of length-prefixed segments; the first is XORed with 26, the second with 51
		String[] strings = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 16;
		int position = -1;
		int mask = 26;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 90;
						break;
					case 1:
						key = 105;
						break;
					case 2:
						key = 20;
						break;
					case 3:
						key = 116;
						break;
					case 4:
						key = 92;
						break;
					case 5:
						key = 48;
						break;
					default:
						key = 59;
						break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (mask == 51) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = 23;
			position = -1;
			mask = 51;
		}
		labels = strings;
	}
}
