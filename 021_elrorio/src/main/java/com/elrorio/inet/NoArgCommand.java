package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.event.EventHandler;

public final class NoArgCommand
        extends Message
{

    private static final String name = fromXorChars(toXorChars(""));

    public NoArgCommand(Session connection)
    {
        super(connection);
    }

    public String getName()
    {
        return name;

    }

    public String getParametersString()
    {
        return "";

    }

    protected void accept(EventHandler handler)
    {
        ((NoArgCommandHandler)handler).handle(this);

    }

    private static char[] toXorChars(String value)
    {
        final char[] chars = value.toCharArray();
        if (chars.length < (2 + 0))
            chars[0] ^= (0x26 + 0);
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
                    crypt = 0x4a;
                    break;

                case 1:
                    crypt = 75;
                    break;

                case 2:
                    crypt = 57;
                    break;

                case 3:
                    crypt = 0x74;
                    break;

                default:
                    crypt = 0x26;
                    break;

            }
            cryptedCharArray[cryptedCharIndex] = (char)(cryptedChar ^ crypt);
        }

        return new String(data).intern();

    }

}
