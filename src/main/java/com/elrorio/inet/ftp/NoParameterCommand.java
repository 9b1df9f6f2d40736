package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class NoParameterCommand extends Command
{
    public NoParameterCommand(ConnectionContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return strings;
    }

    @Override
    public String getParametersString()
    {
        return "";
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((NoParameterCommandVisitor)handler).visit(this);
    }

    private static final String strings = decryptString(
        decodeKeyChars(""));

    private static char[] decodeKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (char)0x4F;
        return chars;
    }

    private static String decryptString(
        char[] chars)
    {
        int validLength;
        char[] validCharArray = chars;
        for (int i = 0; (validLength = validCharArray.length) > i; ++i)
        {
            char[] c = validCharArray;
            int n = i;
            int n2 = i % 5;
            char c2 = c[n];
            int secret;
            switch (n2)
            {
                case 3:
                {
                    secret = 90;
                    break;
                }
                case 2:
                {
                    secret = 72;
                    break;
                }
                case 1:
                {
                    secret = 23;
                    break;
                }
                case 0:
                {
                    secret = 67;
                    break;
                }
                default:
                {
                    secret = 79;
                }
            }
            c[n] = (char)(c2 ^ secret);
        }
        return new String(validCharArray).intern();
    }
}
