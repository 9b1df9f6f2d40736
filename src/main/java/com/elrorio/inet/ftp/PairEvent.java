package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PairEvent extends FtpCommand
{

    public PairEvent(FtpSession from, String first, String second)
    {
        super(from);
        Assert.notNull(first);
        this.first = first;
        Assert.notNull(second);
        this.second = second;
    }

    public String getFirst()
    {
        return first;
    }

    public String getSecond()
    {
        return second;
    }

    public String getName()
    {
        return strings[2];
    }

    public String getParametersString()
    {
        return strings[1] + first + strings[0] + second;
    }

    protected void accept(EventHandler handler)
    {
        ((PairHandler)handler).handle(this);
    }

    // XOR key for the masked constant strings, cycling every five characters.
    private static int keyAt(int i) {
        switch(i % 5) {
            case 0  :
                return 34;
            case 1  :
                return 7;
            case 2  :
                return 76;
            case 3  :
                return 106;
            default  :
                return 89;
        }
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x59);
        return chars;
    }

    private static String unmask(char chars[]) {
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ keyAt(i));

        return (new String(chars)).intern();
    }

    private final String first;
    private final String second;
    private static final String strings[] = {
        unmask(toChars("")), unmask(toChars("")), unmask(toChars(""))
    };
}
