package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.Codec2;
import com.elrorio.inet.ftp.command.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ValueCodec
    implements Codec2
{

    public ValueCodec()
    {
    }

    public String getName()
    {
        return strings[2];
    }

    public Class getRequestClass()
    {
        return ArgCommandB.class;
    }

    public String getKeyword()
    {
        return strings[0];
    }

    public boolean hasValue()
    {
        return false;
    }

    public void write(FtpCommand ftpcommand, OutputStream outputstream)
        throws IOException
    {
        ArgCommandB argcommandb = (ArgCommandB)ftpcommand;
        Lexeme.writeValue(getName(), strings[1], false, false, outputstream);
        Lexeme.writeValue(argcommandb.getArgument(), strings[1], false, true, outputstream);
    }

    public FtpCommand read(FtpSession ftpsession, InputStream inputstream)
        throws IOException
    {
        String s = Lexeme.readValue(inputstream, false, strings[1]);
        if(!s.equalsIgnoreCase(getName()))
            return null;
        String s1 = Lexeme.readValue(inputstream, true, strings[1]);
        return new ArgCommandB(ftpsession, s1);
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x66;
        return ac;
    }

    private static String decodeString(char ac[])
    {
        int i;
        for(int j = 0; (i = ac.length) > j; j++)
        {
            int key;
            switch(j % 5)
            {
            case 0:
                key = 29;
                break;
            case 1:
                key = 109;
                break;
            case 2:
                key = 52;
                break;
            case 3:
                key = 105;
                break;
            default:
                key = 102;
                break;
            }
            ac[j] ^= key;
        }

        return (new String(ac)).intern();
    }

    private static final String strings[] = {
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
    };

}
