package com.elrorio.inet;

import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NamedEvent extends Message
{
    private final String key;
    private final String value;

    public static final String PREFIX     = "";
    public static final String SUFFIX     = "";
    public static final String SEPARATOR  = "";
    public static final String EMPTY      = "";

    public NamedEvent(Connection2 connection, String key, String value) {
        super(connection);
        Assert.isValidString(key); this.key = key.toUpperCase();
        Assert.notNull(value);     this.value = value;
    }

    /**
     * Key, upper-cased.
     */
    public String getKey() { return key; }

    /**
     * Value string.
     */
    public String getValue() { return value; }

    public String getName() { return strings[2]; }
    public String getParametersString() {
        return strings[1] + key + strings[0] + value;
    }

    protected void accept(EventHandler handler) { ((NamedEventHandler)handler).handleNamedEvent(this); }

    private static final char[] xorChars(final String text)
    {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x56;
        return chars;
    }


    private static final String xorDecode(final char[] cryptic)
    {
        int mask = 0;
        for (int i = 0; cryptic.length > i; i++) {
            switch (i % 5) {
                case 0: mask = 27; break;
                case 1: mask = 13; break;
                case 2: mask = 43; break;
                case 3: mask = 92; break;
                default: mask = 86; break;
            }

            cryptic[i] = (char)(cryptic[i] ^ mask);
        }

        return (new String(cryptic)).intern();
    }

    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };
}
