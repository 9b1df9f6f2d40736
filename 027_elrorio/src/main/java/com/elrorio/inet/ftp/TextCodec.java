package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextCodec
    implements Codec2
{

    public String getTag()
    {
        return strings[1];
    }

    public Class getHandlerClass()
    {
        return ArgCommandC.class;
    }

    public String getLabel()
    {
        return strings[2];
    }

    public boolean isTextual()
    {
        return true;
    }

    public void writeTo(FtpCommand command, OutputStream out)
        throws IOException
    {
        ArgCommandC argCommand = (ArgCommandC)command;
        TokenIO.writeToken(getTag(), strings[0], false, false, out);
        TokenIO.writeToken(argCommand.getArgument(), strings[0], false, true, out);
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
            str = TokenIO.readToken(in, true, strings[0]);
            return new ArgCommandC(from, str != null ? str : "");
        }
    }

    // XOR key for the masked constant strings, cycling every five characters.
    private static int keyAt(int i) {
        switch(i % 5) {
            case 0  :
                return 108;
            case 1  :
                return 118;
            case 2  :
                return 26;
            case 3  :
                return 29;
            default  :
                return 84;
        }
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x54);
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
