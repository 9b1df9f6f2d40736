package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NameOnlyCodec
        implements MessageCodec
{

    private static final String[] names =
            {
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars(""))
            };

    public String getName()
    {
        return names[1];

    }

    public Class getMessageClass()
    {
        return (Class)EmptyCommand.class;

    }

    public String getDescription()
    {
        return names[0];

    }

    public boolean hasNoParameters()
    {
        return true;

    }

    public void write(Message message, OutputStream out)
            throws IOException
    {
        Assert.areEqual(message.getClass(), getClass(), names[3]);
        StringIo.writeToken(getName(), names[2], false, false, out);

    }

    public Message read(Session connection, InputStream in)
            throws IOException
    {
        String token = StringIo.readToken(in, false, names[2]);
        if (!token.equalsIgnoreCase(getName()))
            return null;
        else
            return new EmptyCommand(connection);

    }

    private static char[] toXorChars(String value)
    {
        final char[] chars = value.toCharArray();
        if (chars.length < (2 + 0))
            chars[0] ^= (127 + 0);
        return chars;

    }


    // Decodes an obfuscated string constant.
    private static String fromXorChars(char[] data)
    {
        for (int i = 0, count = data.length; count > i; i++)
        {
            final char[] cryptedCharArray = data;
            final int cryptedCharIndex = i;
            final char cryptedChar = cryptedCharArray[cryptedCharIndex];
            final int crypt;
            switch (i % 5)
            {

                case 0:
                    crypt = 100;
                    break;

                case 1:
                    crypt = 33;
                    break;

                case 2:
                    crypt = 97;
                    break;

                case 3:
                    crypt = 55;
                    break;

                default:
                    crypt = 127;
                    break;

            }
            cryptedCharArray[cryptedCharIndex] = (char)(cryptedChar ^ crypt);
        }

        return new String(data).intern();

    }

}
