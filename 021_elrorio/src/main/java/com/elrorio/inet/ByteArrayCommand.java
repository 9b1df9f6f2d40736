package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

public final class ByteArrayCommand extends IdentifiedMessage
{

    private final byte[] bytes;

    public ByteArrayCommand(Session connection, byte[] bytes)
    {
        super(connection);
        Assert.notNull(bytes);
        this.bytes = bytes;
    }

    public byte[] getBytes()
    {
        return bytes;

    }

    public BigInteger toBigInteger()
    {
        return new BigInteger(bytes);

    }

    public String getName()
    {
        return names[2];

    }

    public String getParametersString()
    {
        return names[1] + id + names[0] + new HexFormat().format(bytes);

    }

    protected void accept(EventHandler handler)
    {
        ((ByteArrayCommandHandler)handler).handle(this);

    }

    private static final String[] names;

    private static char[] toXorChars(String value)
    {
        final char[] chars = value.toCharArray();
        if (chars.length < (2 + 0))
            chars[0] ^= (121 + 0);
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
                    crypt = 0x16;
                    break;

                case 1:
                    crypt = 5;
                    break;

                case 2:
                    crypt = 10;
                    break;

                case 3:
                    crypt = 0x11;
                    break;

                default:
                    crypt = 0x79;
                    break;

            }
            cryptedCharArray[cryptedCharIndex] = (char)(cryptedChar ^ crypt);
        }

        return new String(data).intern();

    }

    static
    {
        names = new String[]
                {
                        fromXorChars(toXorChars("")),
                        fromXorChars(toXorChars("")),
                        fromXorChars(toXorChars(""))
                };

    }
}
