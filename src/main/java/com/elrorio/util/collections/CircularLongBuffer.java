/*
 * Fixed-size ring of long values that overwrites the oldest entry once it is full. put writes at
 * position and wraps to zero at the end of the array, setting overflow on the first wrap. iterator
 * then reads from the oldest slot onward. The nested Iterator shares the live data array rather
 * than a copy, so values put during iteration change what it returns.
 */
package com.elrorio.util.collections;

import com.elrorio.util.ArrayTools;

public class CircularLongBuffer {

    private final long[] data;
    /**
     * Next slot to write; once overflow is set it is also the slot of the oldest entry.
     */
    private int position;
    /**
     * Set on the first wrap and kept until reset.
     */
    private boolean overflow;

    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public CircularLongBuffer(int size) {
        this.data = new long[size];
    }

    public void put(long value) {
        // Size must be at least 1, since a zero-length array cannot take a write.
        data[position++] = value;
        adjustPosition();
    }

    public LongIterator iterator() {
        return new Iterator(data, position, overflow);
    }

    public int size() {
        return data.length;
    }

    public int filled() {
        // Before the first wrap only the first position slots hold values; after it, every slot
        // does.
        return overflow ? data.length : position;
    }

    public boolean isEmpty() {
        return filled() == 0;
    }

    public void reset() {
        // Old values stay in the array but are no longer counted or iterated.
        position = 0;
        overflow = false;
    }

    @Override
    public String toString() {
        return encodedStrings[2] + ArrayTools.toString(data) + encodedStrings[0] + position + encodedStrings[1] + overflow + '}';
    }

    private void adjustPosition() {
        if (position >= data.length) {
            position = 0;
            overflow = true;
        }
    }

    /**
     * Reads from oldest to newest by starting at the write position and wrapping at the end of the
     * array. Example: a size-4 buffer after putting 1 to 5 holds [5,2,3,4] with position 1 and
     * overflow set, so it yields 2, 3 and 4, then wraps to index 0 for 5.
     */
    public static class Iterator extends LongArrayIterator {

        private final boolean overflow;
        /**
         * Count of values returned. It bounds iteration because position wraps and so cannot be
         * compared with an end index.
         */
        private int read;

        private static final String[] encodedStrings = {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };

        public Iterator(long[] data, int position, boolean overflow) {
            // Without overflow the values occupy indices 0 to position-1; with overflow all slots
            // are read, starting at position.
            super(data, overflow ? position : 0, overflow ? data.length : position);
            this.overflow = overflow;
        }

        @Override
        public boolean hasNext() {
            // Replaces the base check, which assumes a range that does not wrap.
            return read < length;
        }

        @Override
        public long next() {
            long next = super.next();
            read++;
            adjustPosition();
            return next;
        }

        @Override
        public void reset() {
            super.reset();
            read = 0;
        }

        @Override
        public String toString() {
            return encodedStrings[2] + overflow + encodedStrings[1] + read + encodedStrings[0] + super.toString();
        }

        private void adjustPosition() {
            // Wraps only for a full buffer; otherwise iteration stops before reaching the end of
            // the array.
            if (position >= data.length && overflow) {
                position = 0;
            }
        }

        private static char[] decodeChars(String str) {
            char[] b = str.toCharArray();
            if (b.length < 2) {
                b[0] ^= 0x17;
            }
            return b;
        }

        // XOR each char with a five-value rolling key
        private static String decodeString(char[] b) {
            for (int i = 0; i < b.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 53; break;
                    case 1: key = 26; break;
                    case 2: key = 47; break;
                    case 3: key = 126; break;
                    default: key = 23; break;
                }
                b[i] = (char) (b[i] ^ key);
            }
            return new String(b).intern();
        }
    }

    private static char[] decodeChars(String str) {
        char[] b = str.toCharArray();
        if (b.length < 2) {
            b[0] ^= 0x6b;
        }
        return b;
    }

    // XOR each char with a five-value rolling key
    private static String decodeString(char[] b) {
        for (int i = 0; i < b.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 28; break;
                case 1: key = 113; break;
                case 2: key = 80; break;
                case 3: key = 35; break;
                default: key = 107; break;
            }
            b[i] = (char) (b[i] ^ key);
        }
        return new String(b).intern();
    }
}
