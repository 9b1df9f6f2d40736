package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.CommandCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PlainCommandCodec implements CommandCodec
{
    public String getKeyword()
    {
        return strings[1];
    }

    public Class getCommandClass()
    {
        return StringArgumentCommand.class;
    }

    public String getAlias()
    {
        return strings[2];
    }

    public boolean isExtended()
    {
        return false;
    }

    public void write(com.elrorio.inet.ftp.protocol.Command c,
                      OutputStream out)
        throws IOException
    {
        StringArgumentCommand command = (StringArgumentCommand)c;
        TokenStreams.writeToken(
            getKeyword(),
            strings[0],
            false,
            false,
            out);
        TokenStreams.writeToken(
            command.getValue(),
            strings[0],
            false,
            true,
            out);
    }

    public com.elrorio.inet.ftp.protocol.Command read(ConnectionContext session, InputStream in)
        throws IOException
    {
        String action = TokenStreams.readToken(
            in,
            false,
            strings[0]
        );
        if (!action.equalsIgnoreCase(getKeyword()))
            return null;

        String value = TokenStreams.readToken(
            in,
            true,
            strings[0]
        );
        return new StringArgumentCommand(session, value);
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
            chars[0] ^= (char)0x4E;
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
                    secret = 85;
                    break;
                }
                case 2:
                {
                    secret = 9;
                    break;
                }
                case 1:
                {
                    secret = 71;
                    break;
                }
                case 0:
                {
                    secret = 26;
                    break;
                }
                default:
                {
                    secret = 78;
                }
            }
            c[n] = (char)(c2 ^ secret);
        }
        return new String(validCharArray).intern();
    }
}
