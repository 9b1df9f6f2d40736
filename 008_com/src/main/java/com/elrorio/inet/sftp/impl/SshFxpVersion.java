package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SshFxpVersion extends SshFxp {

    private final int version;
    private final Map extensions;
    private static final String[] strings;

    public SshFxpVersion(ConnectionContext session, int version, Map extensions) {
        super(session, 0);

        this.version = version;
        this.extensions = new HashMap(extensions);
    }

    public int getVersion() {
        return version;
    }

    public Map getExtensions() {
        return extensions;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        StringBuffer buffer = new StringBuffer(strings[2]).append(id);

        buffer.append(strings[4]).append(version);
        buffer.append(strings[3]);

        int index = 0;

        for (Iterator iterator = extensions.entrySet().iterator(); iterator.hasNext(); ) {
            if (index++ > 0) {
                buffer.append(strings[1]);
            }

            Map.Entry entry = (Map.Entry) iterator.next();

            buffer.append(entry.getKey()).append("").append(entry.getValue());
        }

        buffer.append("");

        return buffer.toString();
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
            chars[0] ^= 116;
        }

        return chars;
    }

    // second stage of decoding an obfuscated string constant
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for(int i = 0; length > i; ++i) {
            result[i] ^= (char)(i % 5 == 2 ? 77 : (i % 5 == 1 ? 119 : (i % 5 == 3 ? 59 : (i % 5 == 0 ? 118 : 116))));
        }

        return (new String(result)).intern();
    }

    static {
        String[] values = new String[5];
        values[0] = decodeString(xorChars(""));
        values[1] = decodeString(xorChars(""));
        values[2] = decodeString(xorChars(""));
        values[3] = decodeString(xorChars(""));
        values[4] = decodeString(xorChars(""));
        strings = values;
    }
}
