package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * Remove request (<STRONG>SSH_FXP_REMOVE</STRONG>)
 */
public class SshFxpRemove extends SshFxp {

    private final byte[] filename;

    public SshFxpRemove(FtpSession session, long id, byte[] filename) {
        super(session, id);
        Assert.notNull(filename);
        this.filename = filename;
    }

    public SshFxpRemove(FtpSession session, String filename) {
        this(session, getId(session), StringTools.encode(filename, strings[1]));
    }

    public byte[] getFilename() {
        return filename;
    }

    public String getFilenameString() {
        return StringTools.decode(filename, strings[1]);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[3] + getFilenameString();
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
        int x = 91;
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
                return 31;
            case 1:
                return 71;
            case 2:
                return 54;
            case 3:
                return 4;
            default:
                return 91;
        }
    }
}
