package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.messaging.MessageCodec;
import com.elrorio.inet.messaging.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The <code>StringMessageCodec</code> class is used to transmit/receive path commands.
 */
public final class StringMessageCodec implements MessageCodec
{
    private static final String[] strings =
    {
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars(""))
    };

    public String getType()
    {
        return strings[2];
    }

    public Class getMessageClass()
    {
        return PathCommand2.class;
    }

    public String getHeader()
    {
        return strings[1];
    }

    public boolean isFramed()
    {
        return true;
    }

    public void write(Message message, OutputStream out) throws IOException
    {
        PathCommand2 pathCommand = (PathCommand2)message;
        FieldIo.writeField(getType(), strings[0], false, false, out);
        FieldIo.writeField(pathCommand.getArgument(), strings[0], false, true, out);
    }

    public Message read(Session connection, InputStream in) throws IOException
    {
        String typeString = FieldIo.readField(in, false, strings[0]);
        if (!typeString.equalsIgnoreCase(getType()))
        {
            return null;
        }
        String path = FieldIo.readField(in, true, strings[0]);
        return new PathCommand2(connection, path);
    }

    private static char[] prepareChars(String str)
    {
        char[] chars = str.toCharArray();

        if (chars.length < 2)
        {
            chars[0] ^= (char)0x56;
        }

        return chars;
    }

    private static String decryptString(char[] bytes)
    {
        for (int i = 0, n = bytes.length; i < n; i++)
        {
            int mask;

            switch (i % 5)
            {
                case 0:
                    mask = 0x02;
                    break;
                case 1:
                    mask = 0x02;
                    break;
                case 2:
                    mask = 0x1F;
                    break;
                case 3:
                    mask = 0x44;
                    break;
                default:
                    mask = 0x56;
                    break;
            }

            bytes[i] = (char)(bytes[i] ^ mask);
        }

        return new String(bytes).intern();
    }
}
