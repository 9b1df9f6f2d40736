package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCommandCodec
    implements Codec2
{

    public FileCommandCodec()
    {
    }

    public String getCodeName()
    {
        return strings[2];
    }

    public Class getMessageClass()
    {
        return FileCommand2.class;
    }

    public String getAlias()
    {
        return strings[1];
    }

    public boolean isCompound()
    {
        return false;
    }

    public void write(FtpCommand ftpcommand, OutputStream outputstream)
        throws IOException
    {
        FileCommand2 filecommand2 = (FileCommand2)ftpcommand;
        Lexeme.writeValue(getCodeName(), strings[0], false, false, outputstream);
        Lexeme.writeValue(filecommand2.getFileName(), strings[0], false, true, outputstream);
    }

    public FtpCommand read(FtpSession ftpsession, InputStream inputstream)
        throws IOException
    {
        if(!Lexeme.readValue(inputstream, false, strings[0]).equalsIgnoreCase(getCodeName()))
            return null;
        else
            return new FileCommand2(ftpsession, Lexeme.readValue(inputstream, true, strings[0]));
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 'x';
        return chars;
    }

    // Restores a masked string constant with a repeating five-character key.
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
            chars[index] ^= "\004/\010-x".toCharArray()[index % 5];

        return (new String(chars)).intern();
    }

    private static final String strings[];

    static 
    {
        String values[] = new String[3];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        strings = values;
    }
}
