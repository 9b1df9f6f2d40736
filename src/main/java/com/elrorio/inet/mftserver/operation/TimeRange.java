package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class TimeRange {

   public final long start;
   public final long end;
   public final Time maxAge;
   private static Parameters[] parameters;
   private static final String[] labels;
   
    static {
        // Decodes the string table.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0015';
        Parameters[] initialParameters = new Parameters[1];
        int offset = -1;
        setParameters(initialParameters);
        outer: while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] chars = chunk;
            int key = 9;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] buffer = chars;
                    int index = position;
                    while (true) {
                        char[] target = buffer;
                        int targetIndex = index;
                        int keyValue = currentKey;
                        char ch = buffer[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 110;
                                break;
                            case 1:
                                mask = 101;
                                break;
                            case 2:
                                mask = 103;
                                break;
                            case 3:
                                mask = 127;
                                break;
                            case 4:
                                mask = 21;
                                break;
                            case 5:
                                mask = 80;
                                break;
                            default:
                                mask = 90;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (keyValue ^ mask));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        buffer = chars;
                        index = key;
                    }
                    state = 1;
                    continue;
                }
                int remaining = limit;
                char[] buffer = chars;
                int currentKey = key;
                limit = remaining;
                if (remaining <= position) {
                    String value = new String(chars).intern();
                    int lastLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    labels = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public TimeRange(long start, long end, Time maxAge) {
        this.start = start;
        this.end = end;
        this.maxAge = maxAge;
    }

    public boolean contains(long timestamp) {
        return start <= timestamp && timestamp <= end;
    }

    public boolean isExpired(long timestamp) {
        return Clock.elapsedSince(timestamp) >= maxAge.toMillis();
    }

    @Override
    public String toString() {
        getParameters();
        final StringBuilder sb = new StringBuilder();
        String s3 = sb.append(labels[0]).append(start).append(labels[1]).append(end).append(labels[2]).append(maxAge).append('}').toString();
        if (Parameters.checkMarker()) {
          setParameters(new Parameters[2]);
        }
        return s3;
    }

    public static void setParameters(Parameters[] parameters) {
        TimeRange.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

}
