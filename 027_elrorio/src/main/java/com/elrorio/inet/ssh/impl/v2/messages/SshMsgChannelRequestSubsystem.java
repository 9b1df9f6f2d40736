package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelRequestSubsystem extends SshMsgChannelRequest {

    public static final String TYPE_STRING;

    public static final byte[] TYPE;

    private final byte[] subsystem;

    private static final String[] strings;

    static
    {
        String[] values = new String[2];
        TYPE_STRING = unscramble(toScrambledChars(""));
        values[0] = unscramble(toScrambledChars(""));
        values[1] = unscramble(toScrambledChars(""));
        strings = values;

        TYPE = StringTools.encode(TYPE_STRING, strings[0]);
    }

    public SshMsgChannelRequestSubsystem(FtpSession session, long recipientChannel, boolean wantReply, byte[] subsystem) {
        super(session, recipientChannel, TYPE, wantReply);
        Assert.notNull(subsystem);
        this.subsystem = subsystem;
    }

    public SshMsgChannelRequestSubsystem(FtpSession session, long recipientChannel, boolean wantReply, String subsystem) {
        this(session, recipientChannel, wantReply, StringTools.encode(subsystem, strings[0]));
    }

    public byte[] getSubsystem() {
        return subsystem;
    }

    public String getSubsystemString() {
        return StringTools.decode(subsystem, strings[0]);
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + strings[1] + getSubsystemString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SshMsgChannelRequestSubsystem$Handler)handler).handle(this);
    }

    private static String unscramble(final char[] cryptic)
    {
        char[] normal = cryptic;

        for (int i = 0, j, length = normal.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    j = 62;
                    break;

                case 1:
                    j = 90;
                    break;

                case 2:
                    j = 53;
                    break;

                case 3:
                    j = 82;
                    break;

                default:
                    j = 3;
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
            cryptic[0] ^= 3;

        return cryptic;
    }
}
