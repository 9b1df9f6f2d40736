package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgDisconnect extends SshMsg {

    public static final int HOST_NOT_ALLOWED_TO_CONNECT = 1;
    public static final int PROTOCOL_ERROR = 2;
    public static final int KEY_EXCHANGE_FAILED = 3;
    public static final int RESERVED = 4;
    public static final int MAC_ERROR = 5;
    public static final int COMPRESSION_ERROR = 6;
    public static final int SERVICE_NOT_AVAILABLE = 7;
    public static final int PROTOCOL_VERSION_NOT_SUPPORTED = 8;
    public static final int HOST_KEY_NOT_VERIFIABLE = 9;
    public static final int CONNECTION_LOST = 10;
    public static final int BY_APPLICATION = 11;
    public static final int TOO_MANY_CONNECTIONS = 12;
    public static final int AUTH_CANCELLED_BY_USER = 13;
    public static final int NO_MORE_AUTH_METHODS_AVAILABLE = 14;
    public static final int ILLEGAL_USER_NAME = 15;

    private final int reasonCode;
    private final byte[] description;
    private final byte[] tag;

    public SshMsgDisconnect(FtpSession session, int reasonCode, byte[] description, byte[] tag) {
        super(session);
        this.reasonCode = reasonCode;
        Assert.notNull(description);
        this.description = description;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgDisconnect(FtpSession session, int reasonCode, String description, String tag) {
        this(session, reasonCode, StringTools.encode(description, strings[0]), StringTools.encode(tag, strings[0]));
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public byte[] getDescription() {
        return description;
    }

    public String getDescriptionString() {
        return StringTools.decode(description, strings[0]);
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return StringTools.decode(tag, strings[0]);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[5] + id + strings[2] + reasonCode
                + strings[4] + getDescriptionString()
                + strings[3] + getTagString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SshMsgDisconnect$Handler)handler).handle(this);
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
                    j = 1;
                    break;

                case 2:
                    j = 3;
                    break;

                case 3:
                    j = 11;
                    break;

                default:
                    j = 107;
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
            cryptic[0] ^= 0x6b;

        return cryptic;
    }
}
