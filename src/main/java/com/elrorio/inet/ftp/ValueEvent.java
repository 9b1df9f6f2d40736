package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueEvent extends FtpCommand
{

    public ValueEvent(FtpSession from, String value)
    {
        super(from);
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
        ((ValueHandler)handler).handle(this);
    }

    // XOR key for the masked constant strings, cycling every five characters.
    private static int keyAt(int i) {
        switch(i % 5) {
            case 0  :
                return 110;
            case 1  :
                return 9;
            case 2  :
                return 56;
            case 3  :
                return 60;
            default  :
                return 62;
        }
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x3e);
        return chars;
    }

    private static String unmask(char chars[]) {
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ keyAt(i));

        return (new String(chars)).intern();
    }

    private final String value;
    private static final String strings[] = {
        unmask(toChars("")), unmask(toChars(""))
    };
}
