package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class ConnectionLimit {

    public int maxConnections;
    public long resetPeriodMillis;

    public ConnectionLimit(int maxConnections, long resetPeriodMillis) {
        this.maxConnections = maxConnections;
        this.resetPeriodMillis = resetPeriodMillis;
    }

    public ConnectionLimit(ConnectionLimit that) {
        this(that.maxConnections, that.resetPeriodMillis);
    }

    public ConnectionLimit() {
    }

    @Override
    public String toString() {
        return labels[0] + maxConnections +
                labels[1] + resetPeriodMillis +
                '}';
    }

	private static final String[] labels;

	// Decodes the labels used by toString from length-prefixed chunks.
	static {
		String[] ss = new String[2];
		int labelIdx = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = ' ';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int idx = 0;
			do {
				int mask;
				switch (idx % 7) {
					case 0:
						mask = 56;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 108;
						break;
					case 4:
						mask = 3;
						break;
					case 5:
						mask = 8;
						break;
					default:
						mask = 30;
						break;
				}
				chars[idx] = (char) (chars[idx] ^ (55 ^ mask));
				idx++;
			} while (idx < chars.length);
			ss[labelIdx++] = new String(chars).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			labels = ss;
			break;
		}
	}

}
