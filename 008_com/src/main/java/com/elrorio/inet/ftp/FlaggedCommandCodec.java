package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.CommandCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FlaggedCommandCodec implements CommandCodec
{
    public String getKeyword()
    {
        return strings[0];
    }

    public Class getCommandClass()
    {
        return StringArgCommand.class;
    }

    public String getAlias()
    {
        return strings[1];
    }

    public boolean isExtended()
    {
        return true;
    }

    public void write(Command c,
                      OutputStream out)
        throws IOException
    {
        StringArgCommand command = (StringArgCommand)c;
        TokenStreams.writeToken(
            getKeyword(),
            strings[2],
            false,
            false,
            out);
        TokenStreams.writeToken(
            command.getValue(),
            strings[2],
            false,
            true,
            out);
    }

    public Command read(ConnectionContext session, InputStream in)
        throws IOException
    {
        String action = TokenStreams.readToken(
            in,
            false,
            strings[2]
        );
        if (!action.equalsIgnoreCase(getKeyword()))
            return null;

        String value = TokenStreams.readToken(
            in,
            true,
            strings[2]
        );
        return new StringArgCommand(session, ((value != null) ? value : ""));
    }

    private static final String[] strings =
    {
        decryptString(
            decodeKeyChars("")),
        decryptString(
            decodeKeyChars("")),
        decryptString(
            decodeKeyChars("")),
    };

    private static char[] decodeKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (char)0x69;
        return chars;
    }

    private static String decryptString(
        char[] chars)
    {
        int validLength;
        char[] validCharArray = chars;
        for (int i = 0; (validLength = validCharArray.length) > i; ++i)
        {
            char[] c = validCharArray;
            int n = i;
            int n2 = i % 5;
            char c2 = c[n];
            int secret;
            switch (n2)
            {
                case 3:
                {
                    secret = 51;
                    break;
                }
                case 2:
                {
                    secret = 114;
                    break;
                }
                case 1:
                {
                    secret = 33;
                    break;
                }
                case 0:
                {
                    secret = 118;
                    break;
                }
                default:
                {
                    secret = 105;
                }
            }
            c[n] = (char)(c2 ^ secret);
        }
        return new String(validCharArray).intern();
    }
}
