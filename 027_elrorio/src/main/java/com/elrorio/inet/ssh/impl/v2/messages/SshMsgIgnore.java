package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgIgnore extends SshMsg {

    private final byte[] data;

    public SshMsgIgnore(FtpSession session, byte[] data) {
        super(session);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SshMsgIgnore$Handler)handler).handle(this);
    }

    private static final String[] strings = new String[] { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), };

    private static String unscramble(final char[] cryptic)
    {
        char[] normal = cryptic;

        for (int i = 0, j, length = normal.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    j = 15;
                    break;

                case 1:
                    j = 25;
                    break;

                case 2:
                    j = 66;
                    break;

                case 3:
                    j = 57;
                    break;

                default:
                    j = 8;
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
            cryptic[0] ^= 8;

        return cryptic;
    }
}
