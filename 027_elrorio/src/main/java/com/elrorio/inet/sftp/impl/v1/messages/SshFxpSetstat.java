package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * Set file attributes request (<STRONG>SSH_FXP_SETSTAT</STRONG>)
 */
public class SshFxpSetstat extends SshFxp {

    private final byte[] path;
    private final Attrs attrs;

    public SshFxpSetstat(FtpSession session, long id, byte[] path, Attrs attrs) {
        super(session, id);
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public SshFxpSetstat(FtpSession session, String path, Attrs attrs) {
        this(session, getId(session), StringTools.encode(path, strings[0]), attrs);
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, strings[0]);
    }

    public Attrs getAttrs() {
        return attrs;
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[2] + getPathString() + strings[3] + attrs + "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {
            // 5 items
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars(""))};

    // Strings shorter than two characters get their single character XOR-ed with a fixed key
    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length >= 2)
            return c;
        int x = 106;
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
                return 57;
            case 1:
                return 75;
            case 2:
                return 43;
            case 3:
                return 7;
            default:
                return 106;
        }
    }

}
