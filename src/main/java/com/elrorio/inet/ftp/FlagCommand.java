package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.event.EventHandler;

public final class FlagCommand
    extends Message2
{
    private static final String label
        = FlagCommand.xorDecode (FlagCommand.xorEncode (""));

    public FlagCommand(SessionContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return FlagCommand.label;
    }

    @Override
    public String getParametersString()
    {
        return "";
    }

    @Override
    protected void accept(EventHandler visitor)
    {
        ((FlagCommandVisitor) visitor).handleFlagCommand (this);
    }

    private static char[] xorEncode (final String label)
    {
        final char[] chars = label.toCharArray();
        if (chars.length < 2)
        {
            chars [0] ^= 'E';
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
                    key = 'T';
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = '\\';
                    break;
                default:
                    key = 'E';
                    break;
            }
            chars [i] ^= key;
        }
        return new String (chars).intern();
    }

}
