package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * An event carrying an offset and a non-negative length.
 */
public final class RangeEvent extends Message {

    private final long offset;
    private final long length;

    public RangeEvent(
            final Session session,
            final long offset,
            final long length) {
        super(session);
        this.offset = offset;
        Assert.greaterOrEqual(length, 0L, strings[0]);
        this.length = length;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[2]
                + timestamp
                + strings[1]
                + offset
                + strings[3]
                + length;
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((RangeEventHandler) handler).handleRange(this);
    }

    private static String decodeString(char[] str) {
        int len = str.length;
        for (int idx = 0; idx < len; idx++) {
            int tmp = idx % 5;
            int mask;
            switch (tmp) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 46;
                    break;
                default:
                    mask = 28;
            }
            str[idx] = (char)(str[idx] ^ mask);
        }
        return new String(str).intern();
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

}
