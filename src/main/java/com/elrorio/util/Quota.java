package com.elrorio.util;

public class Quota {

    private final long limit;
    private long used = 0;
    private static final String[] strings;

    // decodes the class's string table
    static {
        String[] table = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        outer:
        while (true) {
            int key = 23;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 78;
                            break;
                        case 1:
                            mask = 48;
                            break;
                        case 2:
                            mask = 61;
                            break;
                        case 3:
                            mask = 2;
                            break;
                        case 4:
                            mask = 90;
                            break;
                        case 5:
                            mask = 100;
                            break;
                        default:
                            mask = 24;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                table[count++] = new String(chars).intern();
                if (stage == 0) {
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                    } else {
                        strings = table;
                        break outer;
                    }
                } else {
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        continue outer;
                    }
                    // switch to the second packed block
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0014';
                    offset = -1;
                }
                key = 50;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public Quota(long limit) {
        Assert.atLeast(limit, 0, strings[1]);
        this.limit = limit;
    }

    public long getLimit() {
        return limit;
    }

    public long getUsed() {
        return used;
    }

    public long getRemaining() {
        return limit - used;
    }

    public Quota consumeOne() {
        return consume(1);
    }

    public Quota consume(long amount) {
        Assert.atLeast(amount, 0, strings[2]);
        used += Math.min(getRemaining(), amount);
        return this;
    }

    public Quota reset() {
        used = 0;
        return this;
    }

    public boolean isExhausted() {
        return limit <= used;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[3]).append(limit);
        sb.append(strings[0]).append(used);
        sb.append('}');
        return sb.toString();
    }
}
