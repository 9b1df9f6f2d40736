package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public final class AddressMessage extends FtpCommand
{

    public AddressMessage(FtpSession ftpsession, TransportAddress transportaddress)
    {
        super(ftpsession);
        Assert.notNull(transportaddress);
        address = transportaddress;
    }

    public TransportAddress getAddress()
    {
        return address;
    }

    @Override
    public String getName()
    {
        return strings[1];
    }

    @Override
    public String getParametersString()
    {
        try
        {
            return strings[0] + (new AddressFormatter()).format(address);
        }
        catch(CodecException e)
        {
            return strings[0] + address.toString();
        }
    }

    @Override
    protected void accept(EventHandler eventhandler)
    {
        ((AddressMessageVisitor)eventhandler).handle(this);
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 'g';
        return chars;
    }

    // Restores a masked string constant with a repeating five-character key.
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
            chars[index] ^= "\005;\177>g".toCharArray()[index % 5];

        return (new String(chars)).intern();
    }

    private final TransportAddress address;
    private static final String strings[];

    static 
    {
        String values[] = new String[2];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        strings = values;
    }
}
