package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelEof extends SshMsg
{

    private final long channelNo;

    public SshMsgChannelEof(FtpSession session, long channelNo)
    {
        super(session);

        this.channelNo = channelNo;
    }

    public long getChannelNo()
    {
        return channelNo;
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
            .append(strings[2])
            .append(id)
            .append(strings[1])
            .append(channelNo)
            .toString();
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((SshMsgChannelEof$Handler)handler).handle(this);
    }

    private static final String[] strings =
    {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
    };

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {   
            chars[0] = (char) (chars[0] ^ 0x6D);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i++)
        {
            chars[ i ] = (char) (chars[ i ] ^ ((i % 5) == 0 ? (int) 0x65 : ((i % 5) == 1 ? (int) 0x22 : ((i % 5) == 2 ? (int) 0x15 : ((i % 5) == 3 ? (int) 0x12 : (int) 0x6D)))) );
        }
        return new String(chars).intern();
    }

}
