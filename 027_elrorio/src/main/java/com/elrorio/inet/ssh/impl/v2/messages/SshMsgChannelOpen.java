package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public abstract class SshMsgChannelOpen extends SshMsg
{

    private final byte[] type;
    private final long   senderChannel;
    private final long   initialWindowSize;
    private final long   maxPacketSize;

    protected SshMsgChannelOpen(FtpSession session, byte[] type, long senderChannel, long initialWindowSize, long maxPacketSize)
    {
        super(session);

        Assert.notNull(type);
        this.type = type;
        
        this.senderChannel = senderChannel;

        Assert.greaterOrEqual(initialWindowSize, 0L, strings[1]);
        this.initialWindowSize = initialWindowSize;

        Assert.greater(maxPacketSize, 0L, strings[1]);
        this.maxPacketSize = maxPacketSize;
    }

    public byte[] getType()
    {
        return type;
    }

    public String getTypeString()
    {
        return StringTools.decode(type, strings[2]);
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
            .append(strings[7])
            .append(getTypeString())
            .append(strings[5])
            .append(senderChannel)
            .append(strings[4])
            .append(initialWindowSize)
            .append(strings[3])
            .append(maxPacketSize)
            .toString();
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
            chars[0] = (char) (chars[0] ^ 0xF);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i++)
        {
            chars[ i ] = (char) (chars[ i ] ^ ((i % 5) == 0 ? (int) 0x46 : ((i % 5) == 1 ? (int) 0x7 : ((i % 5) == 2 ? (int) 0x5C : ((i % 5) == 3 ? (int) 0x44 : (int) 0xF)))) );
        }
        return new String(chars).intern();
    }

}
