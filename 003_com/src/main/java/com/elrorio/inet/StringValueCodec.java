package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * See {@link StringValueEventB}.
 */
public final class StringValueCodec implements CommandCodec
{
    public String getTag() { return strings[1]; }
    public Class getMessageClass() { return StringValueEventB.class;  }
    public String getDescription() { return strings[2]; }
    public boolean isTextual() { return false; }


    public void write(Message event, OutputStream out) throws IOException
    {
        final StringValueEventB command = (StringValueEventB)event;

        Lexeme.writeValue(getTag(), strings[0],
                     false,
                     false, out);

        Lexeme.writeValue(command.getValue(), strings[0],
                     false,
                     true,
                     out);
    }

    public Message read(Connection2 connection, InputStream in) throws IOException
    {
        final String id;
        id = Lexeme.readValue(in, false, strings[0]);
        if (! id.equalsIgnoreCase(getTag())) return null;

        final String value;
        value = Lexeme.readValue(in, true, strings[0]);

        final StringValueEventB event;
        event = new StringValueEventB(connection, value);
        return event;
    }

    /*=========================================================================*/


    /**
     * XORed chars.
     */
    private static final char[] xorChars(final String text)
    {
        final char[] chars;
        chars = text.toCharArray();

        if (chars.length < 2) chars[0] ^= 0x25;

        return chars;
    }


    private static final String xorDecode(final char[] cryptic)
    {
        int mask = 0;

        for (int i = 0; cryptic.length > i; i++)
        {
            switch (i % 5)
            {
                case 0: mask = 101; break;
                case 1: mask = 33; break;
                case 2: mask = 93; break;
                case 3: mask = 25; break;
                default: mask = 37; break;
            }

            cryptic[i] = (char)(cryptic[i] ^ mask);
        }

        return (new String(cryptic)).intern();
    }

    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

}
