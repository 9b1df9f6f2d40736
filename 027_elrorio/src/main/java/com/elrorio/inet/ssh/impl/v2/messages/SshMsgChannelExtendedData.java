package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelExtendedData extends SshMsg
{

    public static final long STDERR = 1L;

    private final long   channelNo;
    private final long   dataTypeCode;
    private final byte[] data;

    public SshMsgChannelExtendedData(FtpSession session, long channelNo, long dataTypeCode, byte[] data)
    {
        super(session);

        this.channelNo = channelNo;
        this.dataTypeCode = dataTypeCode;

        Assert.notNull(data);
        this.data = data;
    }

    public long getChannelNo()
    {
        return channelNo;
    }

    public long getDataTypeCode()
    {
        return dataTypeCode;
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
            .append(strings[3])
            .append(id)
            .append(strings[4])
            .append(channelNo)
            .append(strings[2])
            .append(dataTypeCode)
            .append(strings[5])
            .append(data.length)
            .append(strings[6])
            .append(HexFormat.formatData(data, 0, adjustSize(data.length)))
            .append(strings[1])
            .toString();
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((SshMsgChannelExtendedData$Handler)handler).handle(this);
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
    };

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {   
            chars[0] = (char) (chars[0] ^ 0x27);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i++)
        {
            chars[ i ] = (char) (chars[ i ] ^ ((i % 5) == 0 ? (int) 0x4E : ((i % 5) == 1 ? (int) 0x48 : ((i % 5) == 2 ? (int) 0x2 : ((i % 5) == 3 ? (int) 0x48 : (int) 0x27)))) );
        }
        return new String(chars).intern();
    }

}
