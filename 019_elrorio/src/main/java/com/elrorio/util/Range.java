package com.elrorio.util;

import static com.elrorio.util.Checks.checkArgument;
import static com.elrorio.util.Checks.checkNotNull;

public class Range implements Comparable {

    protected Comparable lower;
    protected Comparable upper;

    public Range(Comparable lower, Comparable upper) {
        checkNotNull(lower);
        checkNotNull(upper);
        checkArgument(lower.getClass() == upper.getClass(), messages[2]);
        checkArgument(lower.compareTo(upper) <= 0, messages[0]);
        this.lower = lower;
        this.upper = upper;
    }

    public Comparable getLower() {
        return lower;
    }

    public Comparable getUpper() {
        return upper;
    }

    public boolean contains(Comparable obj) {
        return lower.compareTo(obj) <= 0 && upper.compareTo(obj) >= 0;
    }

    public boolean contains(Range o) {
        checkNotNull(o);
        return contains(o.lower) && contains(o.upper);
    }

    public boolean overlaps(Range o) {
        checkNotNull(o);
        return o.contains(lower) || o.contains(upper) || contains(o);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        Range that = (Range) o;
        if (!lower.equals(that.lower))
            return false;

        if(!upper.equals(that.upper))
            return false;

        return true;
    }

    public int hashCode() {
        int result = lower.hashCode();
        result = 29 * result + upper.hashCode();
        return result;
    }

    public String toString() {
        return lower.toString() + messages[1] + upper.toString();
    }

    public int compareTo(Object other) {
        Range that = (Range) other;
        if (!lower.equals(that.lower))
            return lower.compareTo(that.lower);

        return upper.compareTo(that.upper);
    }

    private static final String[] messages;

    // Decodes the string table chunk by chunk; each chunk's length precedes it in the data.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '&';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                char c = chars[i];
                switch (i % 7) {
                    case 0:
                        c ^= 108 ^ 109;
                        break;
                    case 1:
                        c ^= 108 ^ 100;
                        break;
                    case 2:
                        c ^= 108 ^ 52;
                        break;
                    case 3:
                        c ^= 108 ^ 6;
                        break;
                    case 4:
                        c ^= 108 ^ 58;
                        break;
                    case 5:
                        c ^= 108 ^ 47;
                        break;
                    default:
                        c ^= 108 ^ 121;
                        break;
                }
                chars[i] = c;
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        messages = decoded;
    }
}
