package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class HexDataEvent
        extends TimedEvent
{
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private final byte[] data;

    public HexDataEvent(Session connection, long timestamp, byte[] data) {
        super(connection, timestamp);
        Assert.notNull(data);
        this.data = data;
    }


    public HexDataEvent(Session connection, byte[] data)
    {
        this(connection, fetchServerTime(connection), data);
    }

    public byte[] getData()
    {
        return data;
    }

    public String getName()
    {
        return strings[2];
    }

    public String getParametersString()
    {
        return strings[0] + timestamp +
                strings[1] + new HexFormat().format(data);
    }

    protected void accept(EventHandler handler)
    {
        ((HexDataEventHandler) handler).handleHexData(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 127;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] result = chars;
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            result[i] ^= switch (i % 5) {
                case 0 -> 'M';
                case 1 -> 'L';
                case 2 -> 'm';
                case 3 -> 29;
                default -> 127;
            };
        }
        return new String(result).intern();
    }
}
