package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SshFxpAttrs extends SshFxp {

    private final Attrs attrs;

    public SshFxpAttrs(FtpSession session, long id, Attrs attrs) {
        super(session, id);
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public Attrs getAttrs() {
        return attrs;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        String str = strings[1] + id;
        str += strings[0] + attrs;
        str += "";
        return str;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }

        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 40;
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
