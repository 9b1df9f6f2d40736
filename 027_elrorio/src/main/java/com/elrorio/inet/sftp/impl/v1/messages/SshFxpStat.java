package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * Stat request (<STRONG>SSH_FXP_STAT</STRONG>)
 */
public class SshFxpStat extends SshFxp {

    private final byte[] path;

    public SshFxpStat(FtpSession session, long id, byte[] path) {
        super(session, id);
        Assert.notNull(path);
        this.path = path;
    }

    public SshFxpStat(FtpSession session, String path) {
        this(session, getId(session), StringTools.encode(path, strings[3]));
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, strings[3]);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[2] + getPathString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {
            // 4 items
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars(""))};

    // Strings shorter than two characters get their single character XOR-ed with a fixed key
    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length >= 2)
            return c;
        int x = 31;
        c[0] = (char) (c[0] ^ x);
        return c;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] = (char) (c[i] ^ decodeChar(i));
        }
        return (new String(c)).intern();
    }

    private static int decodeChar(int i) {
        switch (i % 5) {
            case 0:
                return 123;
            case 1:
                return 74;
            case 2:
                return 99;
            case 3:
                return 4;
            default:
                return 31;
        }
    }
}
