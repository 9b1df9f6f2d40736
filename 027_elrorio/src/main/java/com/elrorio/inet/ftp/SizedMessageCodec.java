package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SizedMessageCodec
    implements Codec2
{

    public SizedMessageCodec()
    {
    }

    public String getName()
    {
        return strings[0];
    }

    public Class getRequestClass()
    {
        return ChecksumEvent.class;
    }

    public String getKeyword()
    {
        return strings[2];
    }

    public boolean hasValue()
    {
        return true;
    }

    public void write(FtpCommand ftpcommand, OutputStream outputstream)
        throws IOException
    {
        ChecksumEvent checksumevent = (ChecksumEvent)ftpcommand;
        Lexeme.writeValue(getName(), strings[1], false, false, outputstream);
        Lexeme.writeValue(checksumevent.getPath(), strings[1], true, true, outputstream);
        Lexeme.writeValue(checksumevent.getStartPosition().toString(), strings[1], false, true, outputstream);
        Lexeme.writeValue(checksumevent.getEndPosition().toString(), strings[1], false, true, outputstream);
    }

    public FtpCommand read(FtpSession ftpsession, InputStream inputstream)
        throws IOException
    {
        if(!Lexeme.readValue(inputstream, false, strings[1]).equalsIgnoreCase(getName()))
            return null;
        String path = Lexeme.readValue(inputstream, strings[1]);
        String firstNumber = Lexeme.readValue(inputstream, false, strings[1]);
        String secondNumber = Lexeme.readValue(inputstream, false, strings[1]);
        if(firstNumber != null && secondNumber != null)
            return new ChecksumEvent(ftpsession, path, new Long(firstNumber), new Long(secondNumber));
        // A single number is taken as the end position.
        if(firstNumber != null)
            return new ChecksumEvent(ftpsession, path, null, new Long(firstNumber));
        else
            return new ChecksumEvent(ftpsession, path, null, null);
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 'H';
        return chars;
    }

    // Restores a masked string constant with a repeating five-character key.
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
            chars[index] ^= "|/>%H".toCharArray()[index % 5];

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
