package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.messaging.MessageCodec;
import com.elrorio.inet.messaging.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class OptionalStringMessageCodec implements MessageCodec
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
        return StringEvent.class;
    }

    public String getHeader()
    {
        return strings[0];
    }

    public boolean isFramed()
    {
        return false;
    }

    public void write(Message message, OutputStream out) throws IOException
    {
        StringEvent stringEvent = (StringEvent)message;
        FieldIo.writeField(getType(), strings[1], false, false, out);
        FieldIo.writeField(stringEvent.getValue(), strings[1], false, true, out);
    }

    public Message read(Session connection, InputStream in) throws IOException
    {
        String typeString = FieldIo.readField(in, false, strings[1]);
        if (!typeString.equalsIgnoreCase(getType()))
        {
            return null;
        }
        String content = FieldIo.readField(in, true, strings[1]);
        return new StringEvent(connection, content != null ? content : "");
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
                    mask = 0x73;
                    break;
                case 1:
                    mask = 0x26;
                    break;
                case 2:
                    mask = 0x01;
                    break;
                case 3:
                    mask = 0x10;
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
