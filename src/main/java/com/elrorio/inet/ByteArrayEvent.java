package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class ByteArrayEvent extends TimestampedEvent {
    private final byte[] data;
    private static final String[] STRINGS = new String[]{decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

    public ByteArrayEvent(Session connection, long time, byte[] data) {
        super(connection, time);
        Assert.notNull(data);
        this.data = data;
    }

    public ByteArrayEvent(Session connection, byte[] data) {
        this(connection, readTimestamp(connection), data);
    }

    public byte[] getData() {
        return this.data;
    }

    @Override
    public String getName() {
        return STRINGS[2];
    }

    @Override
    public String getParametersString() {
        return STRINGS[0] + this.timestamp + STRINGS[1] + new HexFormat().format(this.data);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ByteArrayEventHandler)handler).handleEvent(this);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
