package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TwoStringCodec
        implements MessageCodec
{

    public String getName()
    {
        return names[2];

    }

    public Class getMessageClass()
    {
        return (Class)TwoArgumentCommand.class;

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
        TwoArgumentCommand command = (TwoArgumentCommand)message;
        StringIo.writeToken(getName(), names[0], false, false, out);
        String twoStringName = command.getOption();
        if (StringTools.isValidString(twoStringName))
            StringIo.writeToken((new StringBuilder(String.valueOf(twoStringName))).toString(), names[0], false, true, out);
        StringIo.writeToken(command.getArgument(), names[0], false, true, out);

    }

    public Message read(Session connection, InputStream in)
            throws IOException
    {
        String token = StringIo.readToken(in, false, names[0]);
        if (!token.equalsIgnoreCase(getName()))
            return null;
        String firstString;
        String secondString;
        firstString = StringIo.readOptionalToken(in, names[0]);
        secondString = StringIo.readOptionalToken(in, names[0]);
        if (firstString != null && firstString.startsWith(EMPTY))
            return new TwoArgumentCommand(connection, secondString != null ? secondString : EMPTY, firstString);
        else
            return new TwoArgumentCommand(connection, firstString != null ? firstString : EMPTY, EMPTY);

    }

    private static final String EMPTY = "";
    private static final String names[] =
            {
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars(""))
            };

    private static char[] toXorChars(String value)
    {
        final char[] chars = value.toCharArray();
        if (chars.length < (2 + 0))
            chars[0] ^= (82 + 0);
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
                    crypt = 0x7d;
                    break;

                case 1:
                    crypt = 77;
                    break;

                case 2:
                    crypt = 32;
                    break;

                case 3:
                    crypt = 112;
                    break;

                default:
                    crypt = 82;
                    break;

            }
            cryptedCharArray[cryptedCharIndex] = (char)(cryptedChar ^ crypt);
        }

        return new String(data).intern();

    }

}
