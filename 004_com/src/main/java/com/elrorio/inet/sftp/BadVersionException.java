package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;
import com.elrorio.Internal;

@Internal
public class BadVersionException extends SftpException {
    private final int clientVersion;
    private final int serverVersion;

    public BadVersionException(int clientVersion, int serverVersion) {
        super(labels[0] + clientVersion + labels[1] + serverVersion);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    public BadVersionException(String s, int clientVersion, int serverVersion) {
        super(s);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    private static final String[] labels = new String[] {
        xor(unicode("")),
        xor(unicode(""))
    };

    private static char[] unicode(String str) {
        char[] unicode = str.toCharArray();
        // Short strings get an extra xor with the key's last char
        if (unicode.length < 2)
            unicode[0] ^= 'O';
        return unicode;
    }

    private static String xor(char[] unicode) {
        for (int i = 0, length = unicode.length; i < length; i++) {
            char ch = unicode[i];
            unicode[i] = (char)(ch ^ (int)new char[] {'a', '\t', ';', 'P', 'O'} [i % 5]);
        }
        return new String(unicode).intern();
    }
}
