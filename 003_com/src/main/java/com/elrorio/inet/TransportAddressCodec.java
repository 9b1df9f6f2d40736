package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for transport addresses.
 */
public final class TransportAddressCodec implements CommandCodec
{
    public String getTag() { return strings[2]; }
    public Class getMessageClass() { return TransportAddressCommand.class;   }
    public String getDescription() { return strings[1]; }
    public boolean isTextual() { return true; }


    public void write(Message event, OutputStream stream) throws IOException
    {
        final TransportAddressCommand command = (TransportAddressCommand)event;
        Lexeme.writeValue(getTag(), strings[0],
                     false,
                     false, stream);
        try
        {
            final String text = (new TransportAddressFormat()).format(command.getAddress());
            Lexeme.writeValue(text, strings[0],
                         false,
                         true,
                         stream);
        }
        catch (AddressFormatException formatExc) { throw IOTools.ioException(formatExc); }
    }


    public Message read(Connection2 connection, InputStream stream) throws IOException
    {
        final String id;
        id = Lexeme.readValue(stream, false, strings[0]);
        if (! id.equalsIgnoreCase(getTag())) return null;

        try
        {
            final String text;
            text = Lexeme.readValue(stream, true, strings[0]);

            final TransportAddress address;
            address = (new TransportAddressFormat()).parse(text);

            return (new TransportAddressCommand(connection, address));
        }
        catch (AddressFormatException formatExc) { throw IOTools.ioException(formatExc); }
    }

    /*=========================================================================*/


    private static final char[] xorChars(final String text)
    {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x02;
        return chars;
    }


    private static final String xorDecode(final char[] cryptic)
    {
        int mask = 0;
        for (int i = 0; cryptic.length > i; i++) {
            switch (i % 5) {
                case 0: mask = 62; break;
                case 1: mask = 118; break;
                case 2: mask = 19; break;
                case 3: mask = 123; break;
                default: mask = 2; break;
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
