package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpData extends SshFxp {

    private final byte[] data;

    public SshFxpData(FtpSession session, long id, byte[] data) {
        super(session, id);
        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return strings[0];
    }


    @Override
    public String getParametersString() {
        String str = strings[4] + id;
        str += strings[1] + data.length;
        str += strings[3] + HexFormat.formatData(data, 0, adjustSize(data.length));
        str += strings[2];
        return str;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }

        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
}
