/*
 * Encodes and decodes a command that has no parameters, matched only by its name. Writing emits
 * the name as a single lexeme. Reading accepts the input only when the lexeme read equals the
 * name, ignoring case, and then builds a NoParameterEvent for the session. The name, type name and
 * the other text arguments come from the STRINGS table, which is built once when the class loads.
 */
package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

/**
 * {@link Codec2} implementation for a {@link NoParameterEvent}.
 *
 */

public final class PacketCodec2 implements Codec2
{
    /**
     * Index 2 is the name and index 3 the type name. Index 0 is the assertion message, and index 1
     * is the lexeme argument used for both reading and writing.
     */
    private final static String[] STRINGS = {
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
    };

    public String getName()
    {
        return STRINGS[2];
    }


    public Class getPacketClass()
    {
        return NoParameterEvent.class;
    }


    public String getTypeName()
    {
        return STRINGS[3];
    }


    public boolean isReplyable()
    {
        return true;
    }


    public void writePacket(Command packet, OutputStream out) throws IOException
    {
        Assert.areEqual(packet.getClass(), getClass(), STRINGS[0]);
        Lexeme.writeValue(getName(), STRINGS[1], false, false, out);
    }


    public Command readPacket(Session cn, InputStream in) throws IOException
    {
        // Case is ignored, so input that differs from getName() only in letter case still produces
        // an event.
        boolean match = Lexeme.readValue(in, true, STRINGS[1]).equalsIgnoreCase(getName());
        if (!match)
        {
            // A null result, not an exception, tells the caller that the input is not this
            // command.
            return null;
        }

        return new NoParameterEvent(cn);
    }

    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7F;
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, so the key repeats every
     * five characters, and the result is interned.
     */
    private static String xorDecode(char[] chars)
    {
        for (int i = 0, end = chars.length; i < end; i++)
        {
            chars[i] ^= (switch (i % 5) {
                case 0 -> 0x05;
                case 1 -> 0x5D;
                case 2 -> 0x43;
                case 3 -> 0x07;
                default -> 0x7F;
            });
        }
        return new String(chars).intern();
    }

}
