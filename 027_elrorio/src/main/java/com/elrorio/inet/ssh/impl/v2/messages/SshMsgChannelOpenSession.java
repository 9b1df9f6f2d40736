package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenSession extends SshMsgChannelOpen
{

    public static final String TYPE_STRING =  decodeString(prepareChars(""));

    public static final byte[] TYPE        = StringTools.encode(TYPE_STRING,  decodeString(prepareChars("")));

    public SshMsgChannelOpenSession(FtpSession session, long senderChannel, long initialWindowSize, long maxPacketSize)
    {
        super(session, TYPE, senderChannel, initialWindowSize, maxPacketSize);
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((SshMsgChannelOpenSession$Handler)handler).handle(this);
    }

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {   
            chars[0] = (char) (chars[0] ^ 0x28);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i++)
        {
            chars[ i ] = (char) (chars[ i ] ^ ((i % 5) == 0 ? (int) 0x5E : ((i % 5) == 1 ? (int) 0x76 : ((i % 5) == 2 ? (int) 0x7A : ((i % 5) == 3 ? (int) 0x16 : (int) 0x28)))) );
        }
        return new String(chars).intern();
    }

}
