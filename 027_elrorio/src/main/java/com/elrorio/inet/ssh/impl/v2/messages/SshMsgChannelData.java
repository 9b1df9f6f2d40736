package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelData extends SshMsg
{
    
    private final long   channelNo;
    private final byte[] data;

    public SshMsgChannelData(FtpSession session, long channelNo, byte[] data)
    {
        super(session);

        this.channelNo = channelNo;

        Assert.notNull(data);
        this.data = data;
    }

    public long getChannelNo()
    {
        return channelNo;
    }

    public byte[] getData()
    {
        return data;
    }

    @Override
    public String getName()
    {
        return strings[0];
    }

    @Override
    public String getParametersString()
    {
        return new StringBuilder()
            .append(strings[1])
            .append(id)
            .append(strings[4])
            .append(channelNo)
            .append(strings[3])
            .append(data.length)
            .append(strings[5])
            .append(HexFormat.formatData(data, 0, adjustSize(data.length)))
            .append(strings[2])
            .toString();
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((SshMsgChannelData$Handler)handler).handle(this);
    }

    private static final String[] strings =
    {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
    };

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {   
            chars[0] = (char) (chars[0] ^ 0x1C);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i++)
        {
            chars[ i ] = (char) (chars[ i ] ^ ((i % 5) == 0 ? (int) 0xA : ((i % 5) == 1 ? (int) 0x41 : ((i % 5) == 2 ? (int) 0x4D : ((i % 5) == 3 ? (int) 0x3A : (int) 0x1C)))) );
        }
        return new String(chars).intern();
    }

}
