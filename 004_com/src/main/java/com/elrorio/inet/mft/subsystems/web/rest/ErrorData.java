package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.Internal;
import com.elrorio.Internal;

@Internal
public class ErrorData {

    public ErrorCode code;
    public String message;
    public String details;

    public ErrorData(ErrorCode code, String message, String details) {
        super();
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public ErrorData() {
        super();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[0]).append(code).append('\'')
                .append(labels[1]).append(message).append('\'')
                .append(labels[2]).append(details).append('\'')
                .append('}')
                .toString();
    }

    private static final String[] labels = new String[] {
            xor(unicode("")),
            xor(unicode("")),
            xor(unicode(""))
    };

    private static char[] unicode(String str) {
        char[] unicode = str.toCharArray();
        // Short strings get an extra xor with the key's last char
        if (unicode.length < 2)
            unicode[0] ^= 'd';
        return unicode;
    }

    private static String xor(char[] unicode) {
        for (int i = 0, length = unicode.length; i < length; i++) {
            char ch = unicode[i];
            unicode[i] = (char)(ch ^ (int)new char[] {'l', '\t', '*', '\027', 'd'} [i % 5]);
        }
        return new String(unicode).intern();
    }
}
