package com.elrorio.inet;

import com.elrorio.inet.protocol.SessionEvent;
import com.elrorio.util.event.EventHandler;

public final class NamedEvent extends SessionEvent
{
    private final String value;
    private static final String[] strings = {
        decode(toChars("")), decode(toChars(""))
    };

    public NamedEvent(Session connection, String value)
    {
        super(connection);
        this.value = value;
    }

    public NamedEvent(Session connection, ChannelKind channelKind)
    {
        this(connection, channelKind.toString());
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String getName()
    {
        return strings[0];
    }

    @Override
    public String getParametersString()
    {
        return (new StringBuilder()).append(strings[1]).append(value).toString();
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((NamedEventHandler)handler).handle(this);
    }

    private static char[] toChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 77;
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
                ca[i] ^= 27;
                break;

            case 1: // '\001'
                ca[i] ^= 25;
                break;

            case 2: // '\002'
                ca[i] ^= 56;
                break;

            case 3: // '\003'
                ca[i] ^= 89;
                break;

            default:
                ca[i] ^= 77;
                break;
            }
        }

        return (new String(ca)).intern();
    }
}
