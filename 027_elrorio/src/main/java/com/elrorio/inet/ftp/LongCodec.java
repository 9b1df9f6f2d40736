package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LongCodec
    implements Codec2
{

    public String getTag()
    {
        return strings[2];
    }

    public Class getHandlerClass()
    {
        return LongMessage.class;
    }

    public String getLabel()
    {
        return strings[1];
    }

    public boolean isTextual()
    {
        return false;
    }

    public void writeTo(FtpCommand ftpCommand, OutputStream out)
        throws IOException
    {
        LongMessage message = (LongMessage)ftpCommand;
        TokenIO.writeToken(getTag(), strings[0], false, false, out);
        String line = Long.toString(message.getValue());
        TokenIO.writeToken(line, strings[0], false, true, out);
    }

    public FtpCommand readFrom(FtpSession from, InputStream in)
        throws IOException
    {
        String str = TokenIO.readToken(in, false, strings[0]);
        if(!str.equalsIgnoreCase(getTag()))
        {
            return null;
        } else
        {
            long value = Long.parseLong(TokenIO.readToken(in, true, strings[0]));
            return new LongMessage(from, value);
        }
    }

    // XOR key for the masked constant strings, cycling every five characters.
    private static int keyAt(int i) {
        switch(i % 5) {
            case 0  :
                return 31;
            case 1  :
                return 85;
            case 2  :
                return 77;
            case 3  :
                return 123;
            default  :
                return 15;
        }
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0xf);
        return chars;
    }

    private static String unmask(char chars[]) {
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ keyAt(i));

        return (new String(chars)).intern();
    }

    private static final String strings[] = {
        unmask(toChars("")), unmask(toChars("")), unmask(toChars(""))
    };
}
