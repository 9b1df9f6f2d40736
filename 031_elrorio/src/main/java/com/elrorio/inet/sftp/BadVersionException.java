package com.elrorio.inet.sftp;

import com.elrorio.PublicApi;

/**
 * Indicates that the client and the server use incompatible protocol versions.
 */
@PublicApi
public class BadVersionException extends SftpException {
    private final int clientVersion;
    private final int serverVersion;
    private static final String[] parts = {decode(prepare("")),
            decode(prepare(""))};

    public BadVersionException(int clientVersion, int serverVersion) {
        super(parts[1] + clientVersion + parts[0] + serverVersion);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    public BadVersionException(String message, int clientVersion, int serverVersion) {
        super(message);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
