package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelSuccess extends SshMsg {

    private final long channelNo;

    public SshMsgChannelSuccess(FtpSession session, long channelNo) {
        super(session);
        this.channelNo = channelNo;
    }

    public long getChannelNo() {
        return channelNo;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[0] + channelNo;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SshMsgChannelSuccess$Handler)handler).handle(this);
    }

    private static final String[] strings = new String[] { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), };

    private static String unscramble(final char[] cryptic)
    {
        char[] normal = cryptic;

        for (int i = 0, j, length = normal.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    j = 11;
                    break;

                case 1:
                    j = 67;
                    break;

                case 2:
                    j = 35;
                    break;

                case 3:
                    j = 73;
                    break;

                default:
                    j = 115;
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
            cryptic[0] ^= 0x73;

        return cryptic;
    }
}
