package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.event.EventHandler;

public final class SimpleEvent extends FtpCommand
{

    public SimpleEvent(FtpSession from)
    {
        super(from);
    }

    public String getName()
    {
        return name;
    }

    public String getParametersString()
    {
        return "";
    }

    protected void accept(EventHandler handler)
    {
        ((RequestEvent)handler).handle(this);
    }

    // XOR key for the masked constant strings, cycling every five characters.
    private static int keyAt(int i) {
        switch(i % 5) {
            case 0  :
                return 98;
            case 1  :
                return 97;
            case 2  :
                return 15;
            case 3  :
                return 3;
            default  :
                return 17;
        }
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x11);
        return chars;
    }

    private static String unmask(char chars[]) {
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ keyAt(i));

        return (new String(chars)).intern();
    }

    private static final String name;

    static
    {
        name = unmask(toChars(""));
    }
}
