package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

public final class SshMsgKexdhInit extends SshMsg {

    private final byte[] publicValue;

    public SshMsgKexdhInit(FtpSession session, byte[] publicValue) {
        super(session);
        Assert.notNull(publicValue);
        this.publicValue = publicValue;
    }

    public byte[] getE() {
        return publicValue;
    }

    public BigInteger getEValue() {
        return new BigInteger(publicValue);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[1]
                + new HexFormat().format(publicValue);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SshMsgKexdhInit$Handler)handler).handle(this);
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
                    j = 20;
                    break;

                case 1:
                    j = 8;
                    break;

                case 2:
                    j = 106;
                    break;

                case 3:
                    j = 104;
                    break;

                default:
                    j = 75;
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
            cryptic[0] ^= 0x4b;

        return cryptic;
    }
}
