package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public abstract class SshMsgChannelRequest extends SshMsg {

    private final long recipientChannel;
    private final byte[] type;
    private final boolean wantReply;

    protected SshMsgChannelRequest(FtpSession session, long recipientChannel, byte[] type, boolean wantReply) {
        super(session);
        this.recipientChannel = recipientChannel;
        Assert.notNull(type);
        this.type = type;
        this.wantReply = wantReply;
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public byte[] getType() {
        return type;
    }

    public String getTypeString() {
        return StringTools.decode(type, strings[4]);
    }

    public boolean isWantReply() {
        return wantReply;
    }

    @Override
    public String getName() {
        return strings[5];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id
                + strings[2] + recipientChannel
                + strings[0] + getTypeString()
                + strings[3] + wantReply;
    }

    private static String unscramble(final char[] cryptic)
    {
        char[] normal = cryptic;

        for (int i = 0, length = normal.length; i < length; i++)
        {
            int j;

            switch (i % 5)
            {
                case 0:
                    j = 71;
                    break;

                case 1:
                    j = 26;
                    break;

                case 2:
                    j = 116;
                    break;

                case 3:
                    j = 50;
                    break;

                default:
                    j = 117;
                    break;
            }

            normal[i] ^= j;
        }

        return new String(normal).intern();
    }

    private static final String[] strings;

    static
    {
        strings = new String[] {
                unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
        };
    }

    private static char[] toScrambledChars(String s)
    {
        char[] cryptic = s.toCharArray();

        if (cryptic.length < 2)
            cryptic[0] ^= 0x75;

        return cryptic;
    }
}
