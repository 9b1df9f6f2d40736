package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

public class MonitoredInputStream
		extends InputStream
		implements RateLimitable {

	private final InputStream source;
	private final BandwidthMonitor monitor;
	private final byte[] singleByte;
	private static final String[] labels;

	public MonitoredInputStream(InputStream source, BandwidthMonitor monitor) {
		Parameters.assertNotNull(source);
		this.source = source;
		Parameters.assertNotNull(monitor);
		this.monitor = monitor;
		singleByte = new byte[1];
	}

	@Override
	@SuppressWarnings({"all"})
	public int read()
			throws IOException {
		int guard = MonitoredOutputStream.guardCode();
		do {
			int count = read(singleByte, 0, 1);
			// a read of zero bytes is retried
			while (count != 0) {
				if (guard != 0) {
					return count != -1 ? singleByte[0] & 255 : -1;
				}
			}
		} while (true);
	}

	@Override
	public int read(byte[] buffer, int offset, int length)
			throws IOException {
		int count = source.read(buffer, offset, length);
		if (count != -1) {
			monitor.mark();
			monitor.throttle(count);
		}
		return count;
	}

	@Override
	public void close()
			throws IOException {
		source.close();
	}

	@Override
	public void setLimit(Long limit) {
		monitor.setLimit(limit);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(labels[0]);
		b.append(source);
		b.append(labels[1]);
		b.append(monitor);
		b.append('}');
		return b.toString();
	}

	static {
		// packed segments, each preceded by its length; characters are XORed with 33 and a cycling key
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 27;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 123;
						break;
					case 1:
						key = 32;
						break;
					case 2:
						key = 3;
						break;
					case 3:
						key = 124;
						break;
					case 4:
						key = 48;
						break;
					case 5:
						key = 119;
						break;
					default:
						key = 17;
						break;
				}
				chars[index] = (char) (chars[index] ^ (33 ^ key));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(position);
		}
		labels = strings;
	}

}
