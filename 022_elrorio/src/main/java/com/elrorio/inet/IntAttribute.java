package com.elrorio.inet;

public class IntAttribute extends Attribute {

    public final int value;
    private static final String PREFIX;

    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int remaining = charCount;
        char[] buffer = chars;
        int seed = 126;
        int state;
        if (charCount <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentSeed = seed;
                char[] target = buffer;
                int targetPos = pos;
                while (true) {
                    char[] dest = target;
                    int destPos = targetPos;
                    int mixSeed = currentSeed;
                    char ch = target[targetPos];
                    int key;
                    switch (pos % 7) {
                        case 0:
                            key = 106;
                            break;
                        case 1:
                            key = 37;
                            break;
                        case 2:
                            key = 14;
                            break;
                        case 3:
                            key = 77;
                            break;
                        case 4:
                            key = 56;
                            break;
                        case 5:
                            key = 97;
                            break;
                        default:
                            key = 61;
                            break;
                    }
                    dest[destPos] = (char) (ch ^ (mixSeed ^ key));
                    pos++;
                    if (seed != 0) {
                        break;
                    }
                    currentSeed = seed;
                    target = buffer;
                    targetPos = seed;
                }
                state = 1;
                continue;
            }
            int limit = remaining;
            char[] bufferCopy = buffer;
            int seedCopy = seed;
            remaining = limit;
            if (limit <= pos) {
                String value = new String(buffer).intern();
                int remainingCopy = remaining;
                PREFIX = value;
                break;
            }
            state = 0;
        }
    }

    public IntAttribute(int value) {

        this.value = value;
    }

    @Override
    public String toString() {
        return PREFIX + value + '}';
    }
}
