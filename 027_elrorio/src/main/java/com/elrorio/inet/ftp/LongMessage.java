package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class LongMessage extends FtpCommand
{

    public LongMessage(FtpSession ftpsession, long number)
    {
        super(ftpsession);
        Assert.greaterOrEqual(number, 0L, strings[2] + number);
        value = number;
    }

    public long getValue()
    {
        return value;
    }

    @Override
    public String getName()
    {
        return strings[1];
    }

    @Override
    public String getParametersString()
    {
        return strings[0] + value;
    }

    @Override
    protected void accept(EventHandler eventhandler)
    {
        ((IntegerMessageVisitor)eventhandler).handle(this);
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 6;
        return chars;
    }

    // Restores a masked string constant with a repeating five-character key.
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
            chars[index] ^= "&\037zk\006".toCharArray()[index % 5];

        return (new String(chars)).intern();
    }

    private final long value;
    private static final String strings[];

    static 
    {
        String values[] = new String[3];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        strings = values;
    }
}
