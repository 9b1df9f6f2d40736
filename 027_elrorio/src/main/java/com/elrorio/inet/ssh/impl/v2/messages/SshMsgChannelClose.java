package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelClose extends SshMsg
{
    private final long channelNo;

    public SshMsgChannelClose(FtpSession session, long channelNo)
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
        ((SshMsgChannelClose$Handler)handler).handle(this);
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
            chars[0] = (char) (chars[0] ^ 0x30);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i++)
        {
            chars[ i ] = (char) (chars[ i ] ^ ((i % 5) == 0 ? (int) 0x26 : ((i % 5) == 1 ? (int) 0x60 : ((i % 5) == 2 ? (int) 0x67 : ((i % 5) == 3 ? (int) 0x71 : (int) 0x30)))) );
        }
        return new String(chars).intern();
    }

}
