package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.inet.ftp.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An {@link com.elrorio.inet.ftp.message.MessageCodec} for {@link LongCommand}.
 */
public final class LongCommandCodec
    implements MessageCodec
{
    private static final String[] labels
        = new String[] { LongCommandCodec.xorDecode (LongCommandCodec.xorEncode ("")),
                         LongCommandCodec.xorDecode (LongCommandCodec.xorEncode ("")),
                         LongCommandCodec.xorDecode (LongCommandCodec.xorEncode ("")) };

    public LongCommandCodec()
    {
    }

    @Override
    public String getName()
    {
        return LongCommandCodec.labels [2];
    }

    @Override
    public Class getCommandClass()
    {
        return LongCommand.class;
    }

    @Override
    public String getPrefix()
    {
        return LongCommandCodec.labels [1];
    }

    @Override
    public boolean isMultiline()
    {
        return false;
    }

    @Override
    public void write(Message2 command_msg, OutputStream stream)
        throws IOException
    {
        final LongCommand command = (LongCommand) command_msg;

        Lexeme.writeValue(getName(), LongCommandCodec.labels [0], false, false, stream);
        Lexeme.writeValue(Long.toString (command.getValue()), LongCommandCodec.labels [0], false, true, stream);
    }

    @Override
    public Message2 read(SessionContext context, InputStream stream)
        throws IOException
    {
        if (!Lexeme.readValue(stream, false, LongCommandCodec.labels [0]).equalsIgnoreCase(getName()))
        {
            return null;
        }

        final long arg = Long.parseLong(Lexeme.readValue(stream, true, LongCommandCodec.labels[0]));

        return new LongCommand(context, arg);
    }

    private static char[] xorEncode (final String labels)
    {
        final char[] chars = labels.toCharArray();
        if (chars.length < 2)
        {
            chars [0] ^= 'd';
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
                    key = '0';
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 'h';
                    break;
                case 3:
                    key = 'd';
                    break;
                default:
                    key = 'd';
                    break;
            }
            chars [i] ^= key;
        }
        return new String (chars).intern();
    }
}
