package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringCommand
        extends Message
{

    private final String text;

    public StringCommand(Session connection, String text)
    {
        super(connection);
        Assert.isValidString(text);
        this.text = text;

    }

    public String getText()
    {
        return text;
    }

    public String getName()
    {
        return names[0];

    }

    public String getParametersString()
    {
        return names[1] + text;

    }

    protected void accept(EventHandler handler)
    {
        ((StringCommandHandler)handler).handle(this);

    }

    private static final String[] names =
            {
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars(""))
            };

    private static char[] toXorChars(String value)
    {
        final char[] chars = value.toCharArray();
        if (chars.length < (2 + 0))
            chars[0] ^= (87 + 0);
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
                    crypt = 9;
                    break;

                case 1:
                    crypt = 10;
                    break;

                case 2:
                    crypt = 13;
                    break;

                case 3:
                    crypt = 10;
                    break;

                default:
                    crypt = 0x57;
                    break;

            }
            cryptedCharArray[cryptedCharIndex] = (char)(cryptedChar ^ crypt);
        }

        return new String(data).intern();

    }

}
