package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringValueEvent
        extends Command
{
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private final String value;

    public StringValueEvent(Session connection, String value)
    {
        super(connection);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public String getName()
    {
        return strings[1];
    }

    public String getParametersString()
    {
        return strings[0] + value;
    }

    protected void accept(EventHandler handler)
    {
        ((ItemEventHandler2) handler).handleStringValue(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '{';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] result = chars;
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            result[i] ^= switch (i % 5) {
                case 0 -> 23;
                case 1 -> 62;
                case 2 -> 14;
                case 3 -> 51;
                default -> 123;
            };
        }
        return new String(result).intern();
    }
}
