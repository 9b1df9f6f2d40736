package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class KeyValueCommand extends TimestampedEvent {

    private final byte[] keyBytes;
    private final byte[] valueBytes;

    public KeyValueCommand(Session connection, long timestamp, byte[] keyBytes, byte[] valueBytes) {
        super(connection, timestamp);

        Assert.notNull(keyBytes);
        this.keyBytes = keyBytes;

        Assert.notNull(valueBytes);
        this.valueBytes = valueBytes;
    }

    public KeyValueCommand(Session connection, String key, String value) {
        this(connection, readTimestamp(connection), StringTools.encode(key, strings[0]), StringTools.encode(value, strings[0]));
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public String getKey() {
        return StringTools.decode(keyBytes, strings[0]);
    }

    public byte[] getValueBytes() {
        return valueBytes;
    }

    public String getValue() {
        return StringTools.decode(valueBytes, strings[0]);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return (strings[3] + timestamp + strings[4] + getKey() + strings[2] + getValue());
    }

    @Override
    protected void accept(EventHandler handler) {
        ((KeyValueCommandHandler) handler).handle(this);
    }


    private static final String[] strings =    {fromXorChars(toXorChars("")),
                                                fromXorChars(toXorChars("")),
                                                fromXorChars(toXorChars("")),
                                                fromXorChars(toXorChars("")),
                                                fromXorChars(toXorChars("")) };

    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 0x44);
        }
        return c;
    }

    private static String fromXorChars(char[] encoded) {
        final char[] xorChars = encoded;

        for (int i = 0, n = xorChars.length; i < n; i++) {
            xorChars[i] = (char) (xorChars[i] ^ getXorChar(i % 5));
        }

        return new String(xorChars).intern();
    }

    private static char getXorChar(int n) {
        switch (n) {
            case 0: return 0x31;
            case 1: return 0x52;
            case 2: return 0x63;
            case 3: return 0x13;
            default: return 0x44;
        }
    }
}
