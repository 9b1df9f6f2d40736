package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Preconditions;

public class ExemptionRule {

    public final String name;
    public final boolean enabled;
    private static final String[] parts;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0019';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int limit = charCount;
            char[] buffer = chars;
            int mask = 15;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentMask = mask;
                    char[] currentBuffer = buffer;
                    int currentIndex = position;
                    while (true) {
                        char[] target = currentBuffer;
                        int targetIndex = currentIndex;
                        int keyValue = currentMask;
                        char original = currentBuffer[currentIndex];
                        int step;
                        switch (position % 7) {
                            case 0:
                                step = 34;
                                break;
                            case 1:
                                step = 96;
                                break;
                            case 2:
                                step = 82;
                                break;
                            case 3:
                                step = 125;
                                break;
                            case 4:
                                step = 59;
                                break;
                            case 5:
                                step = 8;
                                break;
                            default:
                                step = 91;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (keyValue ^ step));
                        position++;
                        if (mask != 0) {
                            break;
                        }
                        currentMask = mask;
                        currentBuffer = buffer;
                        currentIndex = mask;
                    }
                    state = 1;
                    continue;
                }
                int currentLimit = limit;
                char[] currentBuffer = buffer;
                int currentMask = mask;
                limit = currentLimit;
                if (currentLimit <= position) {
                    String value = new String(buffer).intern();
                    int lastLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    parts = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public ExemptionRule(String name, boolean enabled) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] parts = ExemptionRule.parts;
        return builder.append(parts[1]).append(name).append('\'').append(parts[0]).append(enabled).append('}').toString();
    }
}
