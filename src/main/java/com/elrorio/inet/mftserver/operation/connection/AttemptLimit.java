package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.util.ClassMarker;

@ClassMarker
public class AttemptLimit {

    public int maxAttempts;
    public long attemptsPeriodMillis;
    public long resetPeriodMillis;

    public AttemptLimit(int maxAttempts,
                        long attemptsPeriodMillis,
                        long resetPeriodMillis) {
        this.maxAttempts = maxAttempts;
        this.attemptsPeriodMillis = attemptsPeriodMillis;
        this.resetPeriodMillis = resetPeriodMillis;
    }

    public AttemptLimit(AttemptLimit attemptLimit){
        this(attemptLimit.maxAttempts,
             attemptLimit.attemptsPeriodMillis,
             attemptLimit.resetPeriodMillis
        );
    }

    @Override
    public String toString() {
        return new StringBuilder().append(attemptLimitLabels[1]).append(this.maxAttempts).append(attemptLimitLabels[2]).append(this.attemptsPeriodMillis).append(attemptLimitLabels[0]).append(this.resetPeriodMillis).append('}').toString();
    }

    public AttemptLimit() {
    }

    private static final String[] attemptLimitLabels;

    // decodes the toString labels; each chunk is prefixed by its length
    static {
        String[] labels = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0014';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (97 ^ mask));
                j++;
            } while (j < chars.length);
            labels[index++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        attemptLimitLabels = labels;
    }

}
