package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

import java.util.List;

public class SshFxpInit extends SshFxp {

    private final int version;
    private static final String[] strings;

    public SshFxpInit(ConnectionContext session, int version) {
        super(session, 0);

        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[2] + id + strings[1] + version;
    }

    protected void accept(EventHandler eventHandler) {

    }

    protected List getHandlers() {
        return null;
    }

    // first stage of decoding an obfuscated string constant
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 73;
        }

        return chars;
    }

    // second stage of decoding an obfuscated string constant
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for(int i = 0; length > i; ++i) {
            result[i] ^= (char)(i % 5 == 2 ? 56 : (i % 5 == 1 ? 44 : (i % 5 == 3 ? 10 : (i % 5 == 0 ? 106 : 73))));
        }

        return (new String(result)).intern();
    }

    static {
        String[] values = new String[3];
        values[0] = decodeString(xorChars(""));
        values[1] = decodeString(xorChars(""));
        values[2] = decodeString(xorChars(""));
        strings = values;
    }
}
