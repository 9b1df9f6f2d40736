package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelWindowAdjust extends SshMsg {

    private final long channelNo;
    private final long bytes;

    public SshMsgChannelWindowAdjust(FtpSession session, long channelNo, long bytes) {
        super(session);
        this.channelNo = channelNo;
        Assert.greaterOrEqual(bytes, 0L, strings[3]);
        this.bytes = bytes;
    }

    public long getChannelNo() {
        return channelNo;
    }

    public long getBytes() {
        return bytes;
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id + strings[1] + channelNo
                + strings[2] + bytes;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SshMsgChannelWindowAdjust$Handler)handler).handle(this);
    }

    private static final String[] strings = new String[] { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), };

    private static String unscramble(final char[] cryptic)
    {
        char[] normal = cryptic;

        for (int i = 0, j, length = normal.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    j = 72;
                    break;

                case 1:
                    j = 121;
                    break;

                case 2:
                    j = 99;
                    break;

                case 3:
                    j = 99;
                    break;

                default:
                    j = 102;
                    break;
            }

            normal[i] ^= j;
        }

        return new String(normal).intern();
    }

    private static char[] toScrambledChars(String s)
    {
        char[] cryptic = s.toCharArray();

        if (cryptic.length < 2)
            cryptic[0] ^= 0x66;

        return cryptic;
    }
}
