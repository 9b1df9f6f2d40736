package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenConfirmation extends SshMsg
{

    private final long   recipientChannel;
    private final long   senderChannel;
    private final long   initialWindowSize;
    private final long   maxPacketSize;
    private final byte[] data;

    public SshMsgChannelOpenConfirmation(FtpSession session, long recipientChannel, long senderChannel, long initialWindowSize, long maxPacketSize, byte[] data)
    {
        super(session);

        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;

        Assert.greaterOrEqual(initialWindowSize, 0L, strings[7]);
        this.initialWindowSize = initialWindowSize;

        Assert.greater(maxPacketSize, 0L, strings[7]);
        this.maxPacketSize = maxPacketSize;

        Assert.notNull(data);
        this.data = data;
    }

    public long getRecipientChannel()
    {
        return recipientChannel;
    }

    public long getSenderChannel()
    {
        return senderChannel;
    }

    public long getInitialWindowSize()
    {
        return initialWindowSize;
    }

    public long getMaxPacketSize()
    {
        return maxPacketSize;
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
            .append(strings[6])
            .append(id)
            .append(strings[3])
            .append(recipientChannel)
            .append(strings[5])
            .append(senderChannel)
            .append(strings[4])
            .append(initialWindowSize)
            .append(strings[2])
            .append(maxPacketSize)
            .append(strings[1])
            .append(new HexFormat().format(data, 0, adjustSize(data.length)))
            .toString();
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((SshMsgChannelOpenConfirmation$Handler)handler).handle(this);
    }

    private static final String[] strings =
    {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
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
            chars[0] = (char) (chars[0] ^ 0xB);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i++)
        {
            chars[ i ] = (char) (chars[ i ] ^ ((i % 5) == 0 ? (int) 0x44 : ((i % 5) == 1 ? (int) 0x1 : ((i % 5) == 2 ? (int) 0x4A : ((i % 5) == 3 ? (int) 0x1B : (int) 0xB)))) );
        }
        return new String(chars).intern();
    }

}
