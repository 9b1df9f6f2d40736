package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.event.EventHandler;

/**
 * Status response (<STRONG>SSH_FXP_STATUS</STRONG>)
 */
public class SshFxpStatus extends SshFxp {

    //
    // STATUS CODES
    //

    public static final int OK = 0;
    public static final int EOF = 1;
    public static final int NO_SUCH_FILE = 2;
    public static final int PERMISSION_DENIED = 3;
    public static final int FAILURE = 4;
    public static final int BAD_MESSAGE = 5;
    public static final int NO_CONNECTION = 6;
    public static final int CONNECTION_LOST = 7;
    public static final int OP_UNSUPPORTED = 8;

    private final int code;

    public SshFxpStatus(FtpSession session, long id, int code) {
        super(session, id);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[2] + code;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {
            // 3 items
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars(""))};

    // Strings shorter than two characters get their single character XOR-ed with a fixed key
    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length >= 2)
            return c;
        int x = 79;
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
                return 8;
            case 1:
                return 91;
            case 2:
                return 119;
            case 3:
                return 68;
            default:
                return 79;
        }
    }
}
