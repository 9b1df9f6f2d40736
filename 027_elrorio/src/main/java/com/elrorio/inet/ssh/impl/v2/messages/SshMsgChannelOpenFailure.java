package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenFailure extends SshMsg
{

    public static final int ADMINISTRATIVELY_PROHIBITED = 1;
    public static final int CONNECT_FAILED              = 2;
    public static final int UNKNOWN_CHANNEL_TYPE        = 3;
    public static final int RESOURCE_SHORTAGE           = 4;

    private final long   channelNo;
    private final long   reasonCode;
    private final byte[] message;
    private final byte[] tag;

    public SshMsgChannelOpenFailure(FtpSession session, long channelNo, long reasonCode, byte[] message, byte[] tag)
    {
        super(session);

        this.channelNo = channelNo;

        Assert.greaterOrEqual(reasonCode, 0L, strings[2]);
        this.reasonCode = reasonCode;

        Assert.notNull(message);
        this.message = message;

        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgChannelOpenFailure(FtpSession session, long channelNo, long reasonCode, String message, String tag)
    {
        this(session, channelNo, reasonCode, StringTools.encode(message, strings[1]), StringTools.encode(tag, strings[1]));
    }

    public long getChannelNo()
    {
        return channelNo;
    }

    public long getReasonCode()
    {
        return reasonCode;
    }

    public byte[] getMessage()
    {
        return message;
    }

    public byte[] getTag()
    {
        return tag;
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
            .append(strings[3])
            .append(id)
            .append(strings[5])
            .append(channelNo)
            .append(strings[4])
            .append(reasonCode)
            .toString();
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((SshMsgChannelOpenFailure$Handler)handler).handle(this);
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
            chars[0] = (char) (chars[0] ^ 0x32);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i++)
        {
            chars[ i ] = (char) (chars[ i ] ^ ((i % 5) == 0 ? (int) 0xE : ((i % 5) == 1 ? (int) 0x42 : ((i % 5) == 2 ? (int) 0x6A : ((i % 5) == 3 ? (int) 0x10 : (int) 0x32)))) );
        }
        return new String(chars).intern();
    }

}
