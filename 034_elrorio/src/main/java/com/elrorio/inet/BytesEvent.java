package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public final class BytesEvent extends Message
{
    public BytesEvent(final Session session, final byte[] bytes)
    {
        super(session);
        data = bytes;
    }

    public byte[] getData()
    {
        return data;
    }

    public String getName()
    {
        return messages[1];
    }

    public String getParametersString()
    {
        return messages[0] + code;
    }

    protected void accept(final EventHandler eventHandler)
    {
        ((BytesEventHandler)eventHandler).handle(this);
    }

    private final byte data[];
    private static final String messages[];
    private static char[] prepare(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7e;
        return chars;
    }

    // Reverses the XOR obfuscation of string constants
    private static String decode(final char[] chars)
    {
        for(int j = 0, i = chars.length; i > j; j++)
        {
            final char[] c = chars;
            final int k = j;
            final char c1 = c[k];
            final int l;
            switch (j % 5)
            {
                case 0:
                    l = 93;
                    break;
                case 1:
                    l = 15;
                    break;
                case 2:
                    l = 38;
                    break;
                case 3:
                    l = 62;
                    break;
                default:
                    l = 126;
                    break;
            }
            c[k] = (char)(c1 ^ l);
        }
        return (new String(chars)).intern();
    }

    static 
    {
        final String as[] = new String[2];
        as[0] = decode(prepare(""));
        as[1] = decode(prepare(""));
        messages = as;
    }
}
