package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.util.BeanMarker;

@BeanMarker
public class AttemptLimit {

    public int maxAttempts;
    public long attemptsPeriodMillis;
    public long resetPeriodMillis;

    public AttemptLimit(int maxAttempts, long attemptsPeriodMillis, long resetPeriodMillis) {
        this.maxAttempts = maxAttempts;
        this.attemptsPeriodMillis = attemptsPeriodMillis;
        this.resetPeriodMillis = resetPeriodMillis;
    }

    public AttemptLimit(AttemptLimit limit) {
        this(limit.maxAttempts, limit.attemptsPeriodMillis, limit.resetPeriodMillis);
    }

    public AttemptLimit() {}

    @Override
    public String toString() {
        return toStringLabels[1]
                + maxAttempts
                + toStringLabels[2]
                + attemptsPeriodMillis
                + toStringLabels[0]
                + resetPeriodMillis
                + '}';
    }
    private static final String[] toStringLabels;

    // Decodes the packed toString labels chunk by chunk.
    static {
        String[] labels = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 107;
                        break;
                    case 4:
                        key = 28;
                        break;
                    case 5:
                        key = 11;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (115 ^ key));
                pos++;
            } while (pos < chars.length);
            labels[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        toStringLabels = labels;
    }
}
