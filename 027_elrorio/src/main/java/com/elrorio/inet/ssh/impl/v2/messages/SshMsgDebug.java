package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgDebug extends SshMsg {

    private final boolean alwaysDisplay;
    private final byte[] message;
    private final byte[] tag;

    public SshMsgDebug(FtpSession session, boolean alwaysDisplay, byte[] message, byte[] tag) {
        super(session);
        this.alwaysDisplay = alwaysDisplay;
        Assert.notNull(message);
        this.message = message;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public boolean isAlwaysDisplay() {
        return alwaysDisplay;
    }

    public byte[] getMessage() {
        return message;
    }

    public String getMessageString() {
        return StringTools.decode(message, strings[5]);
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return StringTools.decode(tag, strings[5]);
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[3] + id + strings[2] + alwaysDisplay
                + strings[0] + getMessageString()
                + strings[1] + getTagString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SshMsgDebug$Handler)handler).handle(this);
    }

    private static final String[] strings = new String[] { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), };

    private static String unscramble(final char[] cryptic)
    {
        char[] normal = cryptic;

        for (int i = 0, j, length = normal.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    j = 39;
                    break;

                case 1:
                    j = 35;
                    break;

                case 2:
                    j = 113;
                    break;

                case 3:
                    j = 3;
                    break;

                default:
                    j = 36;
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
            cryptic[0] ^= 0x24;

        return cryptic;
    }
}
