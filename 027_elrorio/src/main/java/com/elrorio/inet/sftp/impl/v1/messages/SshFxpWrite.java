package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * Write request (<STRONG>SSH_FXP_WRITE</STRONG>)
 */
public class SshFxpWrite extends SshFxp {

    private final byte[] handle;
    private final long offset;
    private final byte[] data;

    public SshFxpWrite(FtpSession session, long id, byte[] handle, long offset, byte[] data) {
        super(session, id);
        Assert.notNull(handle);
        this.handle = handle;
        Assert.greaterOrEqual(offset, 0L, strings[7]);
        this.offset = offset;
        Assert.notNull(data);
        this.data = data;
    }

    public SshFxpWrite(FtpSession session, byte[] handle, long offset, byte[] data) {
        this(session, getId(session), handle, offset, data);
    }

    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return strings[6];
    }

    @Override
    public String getParametersString() {
        return strings[5] + id +
                strings[1] + HexFormat.formatData(handle) +
                strings[0] + offset +
                strings[2] + data.length +
                strings[4] + HexFormat.formatData(data, 0, adjustSize(data.length)) +
                strings[3];
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {
            // 8 items
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars(""))};

    // Strings shorter than two characters get their single character XOR-ed with a fixed key
    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length >= 2)
            return c;
        int x = 10;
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
                return 9;
            case 1:
                return 8;
            case 2:
                return 80;
            case 3:
                return 100;
            default:
                return 10;
        }
    }
}
