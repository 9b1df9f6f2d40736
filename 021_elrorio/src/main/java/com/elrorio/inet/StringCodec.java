package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringCodec
        implements MessageCodec
{

    public String getName()
    {
        return names[0];

    }

    public Class getMessageClass()
    {
        return (Class)SingleArgumentCommand.class;

    }

    public String getDescription()
    {
        return names[1];

    }

    public boolean hasNoParameters()
    {
        return false;

    }

    public void write(Message message, OutputStream out)
            throws IOException
    {
        SingleArgumentCommand command = (SingleArgumentCommand)message;
        StringIo.writeToken(getName(), names[2], false, false, out);
        StringIo.writeToken(command.getValue(), names[2], false, true, out);

    }

    public Message read(Session connection, InputStream in)
            throws IOException
    {
        String token = StringIo.readToken(in, false, names[2]);
        if (!token.equalsIgnoreCase(getName()))
            return null;
        else
            return new SingleArgumentCommand(connection, StringIo.readToken(in, true, names[2]));

    }

    private static final String[] names =
            {
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars(""))
            };

    private static char[] toXorChars(String value)
    {
        final char[] chars = value.toCharArray();
        if (chars.length < (2 + 0))
            chars[0] ^= (40 + 0);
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
                    crypt = 0x77;
                    break;

                case 1:
                    crypt = 75;
                    break;

                case 2:
                    crypt = 92;
                    break;

                case 3:
                    crypt = 53;
                    break;

                default:
                    crypt = 40;
                    break;

            }
            cryptedCharArray[cryptedCharIndex] = (char)(cryptedChar ^ crypt);
        }

        return new String(data).intern();

    }

}
