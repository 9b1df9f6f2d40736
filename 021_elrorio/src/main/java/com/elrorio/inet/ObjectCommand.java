package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ObjectCommand
        extends Message
{

    private final NetworkAddress target;

    public ObjectCommand(Session connection, NetworkAddress target)
    {
        super(connection);
        Assert.notNull(target);
        this.target = target;

    }

    public NetworkAddress getTarget()
    {
        return target;

    }


    public String getName()
    {
        return names[1];

    }

    public String getParametersString()
    {
        return names[0] + AddressCodec.encode(target);

    }

    protected void accept(EventHandler handler)
    {
        ((ObjectCommandHandler)handler).handle(this);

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
            chars[0] ^= (81 + 0);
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
                    crypt = 0x43;
                    break;

                case 1:
                    crypt = 0x37;
                    break;

                case 2:
                    crypt = 101;
                    break;

                case 3:
                    crypt = 99;
                    break;

                default:
                    crypt = 0x51;
                    break;

            }
            cryptedCharArray[cryptedCharIndex] = (char)(cryptedChar ^ crypt);
        }

        return new String(data).intern();

    }

}
