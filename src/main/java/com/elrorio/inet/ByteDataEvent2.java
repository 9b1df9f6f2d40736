package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * An event carrying a timestamp and raw byte data.
 */
public class ByteDataEvent2 extends TimestampedEvent {

    private final byte[] data;

    public ByteDataEvent2(
            final Session session,
            final long timestamp,
            final byte[] data) {
        super(session, timestamp);
        Assert.notNull(data);
        this.data = data;
    }
    public ByteDataEvent2(
            final Session session,
            final String data) {
        this(
                session,
                readTimestamp(session),
                StringTools.encode(data, strings[0]));
    }
    public byte[] getData() {
        return data;
    }
    public String getText() {
        return StringTools.decode(data, strings[0]);
    }

    @Override
    public String getName() {
        return strings[3];
    }
    @Override
    public String getParametersString() {
        return strings[2]
                + timestamp
                + strings[1]
                + getText();
    }
    @Override
    protected void accept(final EventHandler handler) {
        ((ByteDataEventHandler) handler).handleByteData(this);
    }

    private static String decodeString(char[] str) {
        int len = str.length;
        for (int idx = 0; idx < len; idx++) {
            int tmp = idx % 5;
            int mask;
            switch (tmp) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 109;
                    break;
                default:
                    mask = 33;
            }
            str[idx] = (char)(str[idx] ^ mask);
        }
        return new String(str).intern();
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

}
