package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.util.Parameters;

import java.util.Date;

public abstract class TimeAccessRule {

    protected long startTime;

    protected long endTime;

    public TimeAccessRule(long startTime, long endTime) {
        Parameters.assertGreaterOrEqual(startTime, 0L, messages[0]);
        this.startTime = startTime;
        Parameters.assertGreaterOrEqual(endTime, 0L, messages[2]);
        this.endTime = endTime;
    }

    public TimeAccessRule() {
        this(0L, 0L);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        Parameters.assertGreaterOrEqual(startTime, 0L, messages[3]);
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        Parameters.assertGreaterOrEqual(endTime, 0L, messages[4]);
        this.endTime = endTime;
    }

    public abstract boolean allowsAccessAt(Date date);

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[1]).append(startTime);
        sb.append(messages[5]).append(endTime);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] messages;

    // Decodes the packed message table at class load time.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        outer:
        while (true) {
            int seed = 32;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                int key = seed;
                boolean checkEnd = length > 1;
                while (true) {
                    if (checkEnd) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\r';
                                    offset = -1;
                                    break;
                            }
                            seed = 54;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int currentKey = key;
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 71;
                                break;
                            case 1:
                                mask = 107;
                                break;
                            case 2:
                                mask = 82;
                                break;
                            case 3:
                                mask = 78;
                                break;
                            case 4:
                                mask = 57;
                                break;
                            case 5:
                                mask = 116;
                                break;
                            default:
                                mask = 105;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (currentKey ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        currentKey = key;
                        position = key;
                    }
                }
            }
        }
    }
}
