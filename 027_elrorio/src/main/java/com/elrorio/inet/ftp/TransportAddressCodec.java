package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TransportAddressCodec
    implements Codec2
{

    public String getTag()
    {
        return strings[2];
    }

    public Class getHandlerClass()
    {
        return AddressMessage.class;
    }

    public String getLabel()
    {
        return strings[1];
    }

    public boolean isTextual()
    {
        return true;
    }

    public void writeTo(FtpCommand ftpCommand, OutputStream out)
        throws IOException
    {
        AddressMessage message = (AddressMessage)ftpCommand;
        TokenIO.writeToken(getTag(), strings[0], false, false, out);
        try
        {
            String line = (new AddressFormatter()).format(message.getAddress());
            TokenIO.writeToken(line, strings[0], false, true, out);
        }
        catch(CodecException e)
        {
            throw IOTools.ioException(e);
        }
    }

    public FtpCommand readFrom(FtpSession from, InputStream in)
        throws IOException
    {
        String str = TokenIO.readToken(in, false, strings[0]);
        if(!str.equalsIgnoreCase(getTag()))
            return null;
        try
        {
            String address = TokenIO.readToken(in, true, strings[0]);
            TransportAddress transportAddress = (new AddressFormatter()).parse(address);
            return new AddressMessage(from, transportAddress);
        }
        catch(CodecException e)
        {
            throw IOTools.ioException(e);
        }
    }

    // XOR key for the masked constant strings, cycling every five characters.
    private static int keyAt(int i) {
        switch(i % 5) {
            case 0  :
                return 15;
            case 1  :
                return 88;
            case 2  :
                return 109;
            case 3  :
                return 27;
            default  :
                return 32;
        }
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x20);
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
