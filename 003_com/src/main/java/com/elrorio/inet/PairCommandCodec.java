package com.elrorio.inet;

import com.elrorio.inet.protocol.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.protocol.SessionEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PairCommandCodec
    implements CommandCodec
{
    private static final String strings[];

    public String getName()
    {
        return strings[0];
    }

    public Class getType()
    {
        return PairCommand.class;
    }

    public String getLabel()
    {
        return strings[1];
    }

    public boolean isSupported()
    {
        return true;
    }

    public void write(SessionEvent e, OutputStream out)
        throws IOException
    {
        PairCommand pairCommand = (PairCommand)e;
        Lexeme.writeValue(getName(), strings[2], false, false, out);
        Lexeme.writeValue(pairCommand.getFirst(), strings[2], true, true, out);
        Lexeme.writeValue(pairCommand.getSecond(), strings[2], true, true, out);
    }

    public SessionEvent read(Session connection, InputStream in)
        throws IOException
    {
        // The command name spans two tokens
        if (!(new StringBuilder()).append(Lexeme.readValue(in, false, strings[2])).append(' ').append(Lexeme.readValue(in, false, strings[2])).toString().equalsIgnoreCase(getName()))
            return null;
        String first = Lexeme.readValue(in, strings[2]);
        String second = Lexeme.readValue(in, strings[2]);
        return new PairCommand(connection, first, second);
    }

    private static char[] toChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 114;
        return ca;
    }

    // Reverses the XOR masking of an embedded string
    private static String decode(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
        {
            switch (i % 5)
            {
            case 0: // '\0'
                ca[i] ^= 57;
                break;

            case 1: // '\001'
                ca[i] ^= 5;
                break;

            case 2: // '\002'
                ca[i] ^= 112;
                break;

            case 3: // '\003'
                ca[i] ^= 52;
                break;

            default:
                ca[i] ^= 114;
                break;
            }
        }

        return (new String(ca)).intern();
    }

    static 
    {
        String astring[] = new String[3];
        astring[0] = decode(toChars(""));
        astring[1] = decode(toChars(""));
        astring[2] = decode(toChars(""));
        strings = astring;
    }
}
