package com.elrorio.util;

public class BoundedCounter {

    private final long limit;
    private long consumed;
    private static final String[] STRINGS;

    // Decodes the obfuscated string table, stored in two packed parts
    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0010';
        int position = -1;
        int seed = 38;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 28;
                        break;
                    case 5:
                        key = 22;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
            }
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\n';
            position = -1;
            seed = 1;
            secondPart = true;
        }
        STRINGS = strings;
    }

    public BoundedCounter(long limit) {
        Guard.atLeast(limit, 0, STRINGS[0]);

        this.limit = limit;
    }

    public long getLimit() {
        return limit;
    }

    public long getConsumed() {
        return consumed;
    }

    public long getRemaining() {
        return limit - consumed;
    }

    public BoundedCounter step() {
        return advance(1);
    }

    public BoundedCounter advance(long step) {
        Guard.atLeast(step, 0, STRINGS[3]);

        consumed += Math.min(getRemaining(), step);
        return this;
    }

    public BoundedCounter reset() {
        this.consumed = 0;
        return this;
    }

    public boolean isExhausted() {
        return limit <= consumed;
    }

    public String toString() {
        return STRINGS[1] + limit +
                STRINGS[2] + consumed +
                '}';
    }

}
