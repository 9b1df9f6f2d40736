package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public abstract class SshMsgGlobalRequest extends SshMsg {

    private final byte[] requestName;
    private final boolean wantReply;

    protected SshMsgGlobalRequest(FtpSession session, byte[] requestName, boolean wantReply) {
        super(session);
        Assert.notNull(requestName);
        this.requestName = requestName;
        this.wantReply = wantReply;
    }

    public byte[] getRequestName() {
        return requestName;
    }

    public String getRequestNameString() {
        return StringTools.decode(requestName, strings[4]);
    }

    public boolean isWantReply() {
        return wantReply;
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id
                + strings[2] + getRequestNameString()
                + strings[1] + wantReply;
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
                    j = 42;
                    break;

                case 1:
                    j = 113;
                    break;

                case 2:
                    j = 81;
                    break;

                case 3:
                    j = 109;
                    break;

                default:
                    j = 54;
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
            cryptic[0] ^= 0x36;

        return cryptic;
    }
}
