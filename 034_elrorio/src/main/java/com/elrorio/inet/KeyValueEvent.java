package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * An event carrying a name and a value as encoded text.
 */
public class KeyValueEvent extends TimestampedEvent {

    public KeyValueEvent(Session session, long timestamp, byte[] nameBytes,
            byte[] valueBytes) {
        super(session, timestamp);
        Assert.notNull(nameBytes);
        this.nameBytes = nameBytes;
        Assert.notNull(valueBytes);
        this.valueBytes = valueBytes;
    }

    public KeyValueEvent(Session session, String name, String value) {
        this(session, readTimestamp(session), StringTools.encode(name, strings[0]), StringTools.encode(value, strings[0]));
    }

    public byte[] getNameBytes() {
        return nameBytes;
    }

    public String getNameString() {
        return StringTools.decode(nameBytes, strings[0]);
    }

    public byte[] getValueBytes() {
        return valueBytes;
    }

    public String getValueString() {
        return StringTools.decode(valueBytes, strings[0]);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[3] + timestamp
                + strings[2]
                + getNameString()
                + strings[4]
                + getValueString();
    }

    @Override
    protected void accept(EventHandler handler_) {
        KeyValueEventHandler handler = (KeyValueEventHandler) handler_;
        handler.handle(KeyValueEvent.this);
    }
    private final byte[] nameBytes;
    private final byte[] valueBytes;
    private static final String[] strings = {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    // Decodes the obfuscated string constants above.
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(final char[] value) {
        final int size = value.length;
        final char[] dest = value;
        for (int i = 0; i < size; i++) {
            final int rightSide = i % 5;
            int leftSide;
            switch (rightSide) {
                case 0:
                    leftSide = 54;
                    break;
                case 1:
                    leftSide = 35;
                    break;
                case 2:
                    leftSide = 89;
                    break;
                case 3:
                    leftSide = 117;
                    break;
                default:
                    leftSide = 25;
                    break;
            }
            dest[i] = (char) (dest[i] ^ leftSide);
        }
        final String s = new String(dest);
        return s.intern();
    }
}
