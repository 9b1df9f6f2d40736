package com.elrorio.util;

public class CyclicLongReader extends LongArrayReader {

    private final boolean cyclic;

    private int position;

    private static final String[] strings;

    static {
        // Each part is prefixed by its length and masked with the key and a 7-entry table.
        String[] decoded = new String[2];
        int next = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (76 ^ mask));
            }
            decoded[next++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public CyclicLongReader(long[] a, int n, boolean cyclic) {
        super(a, cyclic ? n : 0, cyclic ? a.length : n);

        this.cyclic = cyclic;
    }

    @Override
    public boolean hasMore() {
        return position < length;
    }

    @Override
    public long next() {
        long result = super.next();

        position++;

        wrapIfNeeded();

        return result;
    }

    @Override
    public void reset() {
        super.reset();

        position = 0;
    }

    @Override
    public String toString() {
        return strings[0] +
                cyclic +
                strings[1] + position +
                '}';
    }

    private void wrapIfNeeded() {
        if (index >= array.length && cyclic) {
            index = 0;
        }
    }
}
