package com.elrorio.inet;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class RangeRequest extends AbstractWindowedDataMessage {
    public static final String name = decodeXor(toXorChars(""));
    public static final byte[] nameBytes;

    static {
        nameBytes = StringTools.encode(RangeRequest.name, decodeXor(toXorChars("")));
    }

    public RangeRequest(final Session session, final long senderChannel, final long windowSize, final long maxPacketSize) {
        super(session, RangeRequest.nameBytes, senderChannel, windowSize, maxPacketSize);
    }

    protected void accept(final EventHandler eventHandler) {
        ((RangeRequestHandler) eventHandler).onRangeRequest(this);
    }

    private static char[] toXorChars(final String value) {
        final char[] charArray = value.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int index = 0;
            array[index] ^= '8';
        }
        return charArray;
    }

    private static String decodeXor(final char[] chars) {
        int i = 0;
        final int length = chars.length;
        while (i < length) {
            chars[i] = (char)(chars[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? '8' : '\f') : '\u0012') : ' ') : 'J'));
            ++i;
        }
        return new String(chars).intern();
    }

}
