package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpUnknown extends SshFxp {

    private final int type;
    private final byte[] data;
    private static final String[] strings;

    public SshFxpUnknown(ConnectionContext session, long id, int type, byte[] data, int offset, int length) {
        super(session, id);

        this.type = type;
        this.data = new byte[length];

        System.arraycopy(data, offset, this.data, 0, this.data.length);
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return Integer.toString(type);
    }

    public String getParametersString() {
        return strings[1] + id + strings[0] + HexFormat.formatData(data, 0, adjustSize(data.length));
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SshFxpUnknown result);
    }

    // first stage of decoding an obfuscated string constant
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }

        return chars;
    }

    // second stage of decoding an obfuscated string constant
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for(int i = 0; length > i; ++i) {
            result[i] ^= (char)(i % 5 == 2 ? 2 : (i % 5 == 1 ? 81 : (i % 5 == 3 ? 40 : (i % 5 == 0 ? 5 : 25))));
        }

        return (new String(result)).intern();
    }

    static {
        String[] values = new String[2];
        values[0] = decodeString(xorChars(""));
        values[1] = decodeString(xorChars(""));
        strings = values;
    }
}
