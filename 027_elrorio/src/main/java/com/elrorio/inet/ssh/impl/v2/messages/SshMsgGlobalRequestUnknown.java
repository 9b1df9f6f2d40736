package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgGlobalRequestUnknown extends SshMsgGlobalRequest {

    private final byte[] data;

    public SshMsgGlobalRequestUnknown(FtpSession session, byte[] requestName, boolean wantReply, byte[] data) {
        super(session, requestName, wantReply);
        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + label
                + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SshMsgGlobalRequestUnknown$Handler)handler).handle(this);
    }

    private static final String label = unscramble(toScrambledChars(""));

    private static String unscramble(final char[] cryptic)
    {
        char[] normal = cryptic;

        for (int i = 0, j, length = normal.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    j = 60;
                    break;

                case 1:
                    j = 24;
                    break;

                case 2:
                    j = 87;
                    break;

                case 3:
                    j = 79;
                    break;

                default:
                    j = 61;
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
            cryptic[0] ^= 0x3d;

        return cryptic;
    }
}
