package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpClose extends SshFxp {

    private final byte[] handle;

    public SshFxpClose(FtpSession session, long id, byte[] handle) {
        super(session, id);
        Assert.notNull(handle);
        this.handle = handle;
    }

    public SshFxpClose(FtpSession session, byte[] handle) {
        this(
                session, getId(session), handle);
    }

    public byte[] getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        String str = strings[1] + id;
        str += strings[2] + new HexFormat().format(handle);
        return str;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }

        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
}
