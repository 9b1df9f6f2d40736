package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ParameterCommand extends Command
{
    private final String argument;

    @Override
    public String getName()
    {
        return strings[1];
    }

    @Override
    public String getParametersString()
    {
        return strings[0] + argument;
    }

    /**
     * Creates a command associated with an FTP session.
     *
     * @param  context an FTP session.
     * @param  argument the argument.
     */
    public ParameterCommand(ConnectionContext context, String argument)
    {
        super(context);
        Assert.isValidString(argument);
        this.argument = argument;
    }

    /**
     * @return the command argument.
     */
    public String getArgument()
    {
        return argument;
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((ParameterCommandVisitor)handler).visit(this);
    }

    private static final String[] strings =
    {
        decryptString(
            decodeKeyChars("")),
        decryptString(
            decodeKeyChars("")),
    };

    private static char[] decodeKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (char)1;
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
                    secret = 9;
                    break;
                }
                case 2:
                {
                    secret = 8;
                    break;
                }
                case 1:
                {
                    secret = 74;
                    break;
                }
                case 0:
                {
                    secret = 5;
                    break;
                }
                default:
                {
                    secret = 1;
                }
            }
            c[n] = (char)(c2 ^ secret);
        }
        return new String(validCharArray).intern();
    }
}
