package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class DataCommand extends AbstractCommand
{
    private final byte[] data;

    public DataCommand(Session session, byte[] data)
    {
        super(session);
        Assert.notNull(data);

        this.data = data;
    }

    public DataCommand(Session session, String data)
    {
        this(session, StringTools.encode(data, literals[1]));
    }

    public byte[] getData()
    {
        return data;
    }

    public String getText()
    {
        return StringTools.decode(data, literals[1]);
    }

    @Override
    public String getName()
    {
        return literals[0];
    }

    @Override
    public String getParametersString()
    {
        return literals[2] + separator + literals[3] + getText();
    }

    @Override
    protected void accept(EventHandler eventHandler)
    {
        ((DataVisitor) eventHandler).handle(this);
    }

    private static final String[] literals;

    static
    {
        String[] strings = new String[4];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        literals = strings;
    }

    private static char[] toXorChars(String s)
    {
        char[] arr = s.toCharArray();
        if (arr.length < 2) arr[0] ^= (char) 90;
        return arr;
    }

    private static String xorDecode(char[] arr)
    {
        for (int i = 0, n = arr.length; i < n; i++)
        {
            arr[i] ^= (char) ((i % 5 == 0) ? 120 : (i % 5 == 1) ? 60 : (i % 5 == 2) ? 68 : (i % 5 == 3) ? 110 : 90);
        }
        return new String(arr).intern();
    }
}
