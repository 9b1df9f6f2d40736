package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class RangeRequest extends NumberedRequest
{
    private final long offset;
    private final long length;

    public RangeRequest(Connection2 connection, long offset, long length)
    {
        super(connection);
        this.offset = offset;
        Assert.greaterOrEqual(length, 0L, strings[4]); this.length = length;
    }

    public long getOffset() { return offset; }
    public long getLength() { return length; }

    public String getName() { return strings[0]; }
    public String getParametersString()
    {
        return strings[1] + requestId + strings[3] + offset + strings[2] + length;
    }

    protected void accept(EventHandler handler) { ((RangeRequestHandler)handler).handleRangeRequest(this); }

    private static final char[] xorChars(final String text)
    {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x24;
        return chars;
    }


    private static final String xorDecode(final char[] cryptic)
    {
        int mask = 0;
        for (int i = 0; cryptic.length > i; i++) {
            switch (i % 5) {
                case 0: mask = 125; break;
                case 1: mask = 12; break;
                case 2: mask = 56; break;
                case 3: mask = 2; break;
                default: mask = 36; break;
            }

            cryptic[i] = (char)(cryptic[i] ^ mask);
        }

        return (new String(cryptic)).intern();
    }

    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };
}
