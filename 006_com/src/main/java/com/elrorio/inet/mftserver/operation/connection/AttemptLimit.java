package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class AttemptLimit {

    public int maxAttempts;
    public long attemptsPeriodMillis;
    public long resetPeriodMillis;

    public AttemptLimit(int maxAttempts, long attemptsPeriodMillis, long resetPeriodMillis) {
        this.maxAttempts = maxAttempts;
        this.attemptsPeriodMillis = attemptsPeriodMillis;
        this.resetPeriodMillis = resetPeriodMillis;
    }

    public AttemptLimit(AttemptLimit that) {
        this(that.maxAttempts, that.attemptsPeriodMillis, that.resetPeriodMillis);
    }

    public AttemptLimit() {
    }

    @Override
    public String toString() {
        return labels[2] + maxAttempts +
                labels[1] + attemptsPeriodMillis +
                labels[0] + resetPeriodMillis +
                '}';
    }

	private static final String[] labels;

	// Decodes the labels used by toString from length-prefixed chunks.
	static {
		String[] ss = new String[3];
		int labelIdx = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0014';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int idx = 0;
			do {
				int mask;
				switch (idx % 7) {
					case 0:
						mask = 76;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 119;
						break;
					case 4:
						mask = 75;
						break;
					case 5:
						mask = 86;
						break;
					default:
						mask = 4;
						break;
				}
				chars[idx] = (char) (chars[idx] ^ (24 ^ mask));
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
