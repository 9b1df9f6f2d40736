package com.elrorio.inet;

import com.elrorio.util.event.CommonEventContext;

/**
 * Basic module.
 */
public abstract class BaseModule extends CommonEventContext
{
    /**
     * When set, codec registration stops after the first entry.
     */
    public static boolean stopEarly = false;

    /*=========================================================================*/

    protected void registerCodecs(Connection2 connection, MessageCodec[] codecs)
    {
        boolean quickInstall = stopEarly;
        for (int i = 0;; i++)
        {
            if (codecs.length == i) return;

            final MessageCodec codec = codecs[i];

              // by command id
              connection.setAttribute(new Integer(codec.getCommandId()), codec);

              // by command type
              final Class[] types = codec.getCommandTypes();
              for (int j = 0;;j++)
              {
                if (types.length == j) break;
                connection.setAttribute(types[j], codec);
                if (quickInstall) break;
              }

              if (quickInstall) break;
        }
    }

    protected void sendNameValue(Connection2 connection, int key, String value)
    {
        new NameValueRequest(connection, key, value, name).dispatch();
        connection.disconnect();
    }

    /*-------------------------------------------------------------------------*/

    private static final char[] xorChars(final String text)
    {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x03;
        return chars;
    }


    private static final String xorDecode(final char[] cryptic)
    {
        int mask = 0;
        for (int i = 0; cryptic.length > i; i++) {
            switch (i % 5) {
                case 0: mask = 65; break;
                case 1: mask = 90; break;
                case 2: mask = 94; break;
                case 3: mask = 117; break;
                default: mask = 3; break;
            }

            cryptic[i] = (char)(cryptic[i] ^ mask);
        }

        return (new String(cryptic)).intern();
    }

    private static final String name = xorDecode(xorChars(""));
}
