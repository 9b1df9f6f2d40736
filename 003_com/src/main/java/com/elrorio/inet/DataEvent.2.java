package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class DataEvent extends BaseRequest
{
    private final byte[] data;
    private static final String[] strings;

    public DataEvent(Session connection, byte[] data)
    {
        super(connection);
        Assert.notNull(data);
        this.data = data;
    }

    public DataEvent(Session connection, String text)
    {
        this(connection, StringTools.encode(text, strings[0]));
    }

    public byte[] getData()
    {
        return data;
    }

    public String getText()
    {
        return StringTools.decode(data, strings[0]);
    }

    @Override
    public String getName()
    {
        return strings[1];
    }

    @Override
    public String getParametersString()
    {
        return (new StringBuilder()).append(strings[2]).append(id).append(strings[3]).append(getText()).toString();
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((DataEventHandler)handler).handle(this);
    }

    private static char[] toChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 49;
        return ca;
    }

    // Reverses the XOR masking of an embedded string
    private static String decode(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
            switch (i % 5)
            {
            case 0: // '\0'
                ca[i] ^= 8;
                break;

            case 1: // '\001'
                ca[i] ^= 99;
                break;

            case 2: // '\002'
                ca[i] ^= 99;
                break;

            case 3: // '\003'
                ca[i] ^= 72;
                break;

            default:
                ca[i] ^= 49;
                break;
            }
        return (new String(ca)).intern();
    }

    static 
    {
        String astring[] = new String[4];
        astring[0] = decode(toChars(""));
        astring[1] = decode(toChars(""));
        astring[2] = decode(toChars(""));
        astring[3] = decode(toChars(""));
        strings = astring;
    }
}
