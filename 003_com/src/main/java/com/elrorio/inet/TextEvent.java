package com.elrorio.inet;

import com.elrorio.inet.protocol.SessionEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class TextEvent extends SessionEvent
{
    private final String text;
    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };

    public TextEvent(Session connection, String text)
    {
        super(connection);
        Assert.isValidString(text);
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    @Override
    public String getName()
    {
        return strings[0];
    }

    @Override
    public String getParametersString()
    {
        return (new StringBuilder()).append(strings[1]).append(text).toString();
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((TextEventHandler)handler).handle(this);
    }

    private static char[] toChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 69;
        return ca;
    }

    // Reverses the XOR masking of an embedded string
    private static String decode(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
        {
            switch (i % 5)
            {
            case 0: // '\0'
                ca[i] ^= 51;
                break;

            case 1: // '\001'
                ca[i] ^= 73;
                break;

            case 2: // '\002'
                ca[i] ^= 37;
                break;

            case 3: // '\003'
                ca[i] ^= 99;
                break;

            default:
                ca[i] ^= 69;
                break;
            }
        }

        return (new String(ca)).intern();
    }
}
