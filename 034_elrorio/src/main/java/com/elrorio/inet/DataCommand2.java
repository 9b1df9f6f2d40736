package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class DataCommand2 extends TimestampedEvent
{
    private final byte[] data;
    private static final String[] strings = new String[] {
            DataCommand2.xorToString(DataCommand2.toXorChars("")),
            DataCommand2.xorToString(DataCommand2.toXorChars("")),
            DataCommand2.xorToString(DataCommand2.toXorChars(""))

    };

    public DataCommand2(Session session, long timestamp, byte[] data)
    {
        super(session, timestamp);
        Assert.notNull(data);
        this.data = data;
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
        return strings[1] + timestamp + strings[0] + (new HexFormat()).format(data);
    }

    protected void accept(EventHandler eventHandler) {
        ((DataCommandHandler)eventHandler).onDataCommand(this);
    }

    private static char[] toXorChars(final String value) {
        final char[] chars = value.toCharArray();
        if(chars.length < 2) chars[0] ^= '(';
        return chars;
    }

    private static String xorToString(final char[] chars) {
        for(int len = chars.length, i = 0; i < len; i++)
            switch (i % 5) {
                case 0:
                    chars[i] ^= 35;
                    break;
                case 1:
                    chars[i] ^= 72;
                    break;
                case 2:
                    chars[i] ^= 47;
                    break;
                case 3:
                    chars[i] ^= 95;
                    break;
                default:
                    chars[i] ^= 40;
                    break;
            }
        return new String(chars).intern();
    }
}
