package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NamedValueCommand
    extends Message2
{
    private final String argument;

    private static final String[] labels
        = { NamedValueCommand.xorDecode (NamedValueCommand.xorEncode ("")),
            NamedValueCommand.xorDecode (NamedValueCommand.xorEncode ("")) };

    public NamedValueCommand(SessionContext context, String argument)
    {
        super(context);

        Assert.isValidString(argument);

        this.argument = argument;
    }

    public String getArgument()
    {
        return argument;
    }

    @Override
    public String getName()
    {
        return NamedValueCommand.labels [0];
    }

    @Override
    public String getParametersString()
    {
        return NamedValueCommand.labels [1] + argument;
    }

    @Override
    protected void accept(EventHandler visitor)
    {
        ((ValueCommandVisitor) visitor).handleNamedValueCommand (this);
    }

    private static char[] xorEncode (final String label) {
        final char[] chars = label.toCharArray();
        if (chars.length < 2)
        {
            chars [0] ^= '5';
        }
        return chars;
    }

    private static String xorDecode (final char[] chars)
    {
        for (int i = 0, length = chars.length; length > i; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = '7';
                    break;
                case 2:
                    key = '5';
                    break;
                case 3:
                    key = 'y';
                    break;
                default:
                    key = '5';
                    break;
            }
            chars [i] ^= key;
        }
        return new String (chars).intern();
    }
}
