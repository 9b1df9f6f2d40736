package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public final class RestCommand extends AbstractCommand
{
    private final long offset;

    public RestCommand(Session session, long offset)
    {
        super(session);

        this.offset = offset;
    }

    public long getOffset()
    {
        return offset;
    }

    @Override
    public String getName()
    {
        return literals[2];
    }

    @Override
    public String getParametersString()
    {
        return literals[1] + separator + literals[0] + offset;
    }

    @Override
    protected void accept(EventHandler eventHandler)
    {
        ((AuthResultHandler) eventHandler).handle(this);
    }

    private static final String[] literals;

    static
    {
        String[] strings = new String[3];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        literals = strings;
    }

    private static char[] toXorChars(String s)
    {
        char[] arr = s.toCharArray();
        if (arr.length < 2) arr[0] ^= (char) 47;
        return arr;
    }

    private static String xorDecode(char[] arr)
    {
        for (int i = 0, n = arr.length; i < n; i++)
        {
            arr[i] ^= (char) ((i % 5 == 0) ? 74 : (i % 5 == 1) ? 65 : (i % 5 == 2) ? 118 : (i % 5 == 3) ? 107 : 47);
        }
        return new String(arr).intern();
    }
}
