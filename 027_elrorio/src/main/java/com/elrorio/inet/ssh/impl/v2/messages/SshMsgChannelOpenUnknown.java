package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenUnknown extends SshMsgChannelOpen
{

    private final byte[] data;

    public SshMsgChannelOpenUnknown(FtpSession session, byte[] type, long senderChannel, long initialWindowSize, long maxPacketSize, byte[] data)
    {
        super(session, type, senderChannel, initialWindowSize, maxPacketSize);

        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData()
    {
        return data;
    }
    
    @Override
    public String getParametersString()
    {
        return super.getParametersString() + suffix + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((SshMsgChannelOpenUnknown$Handler)handler).handle(this);
    }

    private static final String   suffix    = decodeString(prepareChars(""));

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {   
            chars[0] = (char) (chars[0] ^ 0x58);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i++)
        {
            chars[ i ] = (char) (chars[ i ] ^ ((i % 5) == 0 ? (int) 0xC : ((i % 5) == 1 ? (int) 0x40 : ((i % 5) == 2 ? (int) 0x59 : ((i % 5) == 3 ? (int) 0x5D : (int) 0x58)))) );
        }
        return new String(chars).intern();
    }

}
